/*
 * Describes one route returned by CityRestInterface.getRoute: car, plate, departure and
 * destination with their details and hours, driver and seat. All of these are nullable strings,
 * and the route can be written out as JSON with Gson.
 */
package id.galtavan.android.models.city

import com.google.gson.Gson

import java.io.Serializable

class Route () : Serializable {
    /**
     * Left null so that Gson's default output omits it until it is set.
     */
    var id_route: String? = null
    var name_car: String? = ""
    var plate: String? = ""
    var departure: String? = ""
    var destination: String? = ""
    var id_car: String? = ""
    var departure_detail: String? = ""
    var destination_detail: String? = ""
    var departure_hour: String? = ""
    var destination_hour: String? = ""
    var driver: String? = ""
    var seat: String? = ""

    fun json(): String {
        return Gson().toJson(this)
    }
}
