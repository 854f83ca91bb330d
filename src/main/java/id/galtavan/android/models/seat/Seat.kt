/*
 * Seat record parsed from the seat endpoints; json serializes it with Gson, which by default omits
 * null fields such as id_car.
 */
package id.galtavan.android.models.seat

import com.google.gson.Gson
import java.io.Serializable

class Seat : Serializable {
    var id_car: String? = null
    var id_seat: String? = null
    var name_seat: String? = ""
    var status: String? = ""
    var price: String? = "0"
    var session: String = ""

    fun json(): String{
        return Gson().toJson(this)
    }
}
