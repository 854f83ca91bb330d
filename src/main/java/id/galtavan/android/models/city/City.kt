/*
 * Holds one city's id and name for the city REST calls and renders itself as JSON with Gson, which
 * leaves out the null id by default.
 */
package id.galtavan.android.models.city

import com.google.gson.Gson

import java.io.Serializable

class City () : Serializable {
    var id_city: String? = null
    var name_city: String? = ""
    fun json(): String {
        return Gson().toJson(this)
    }
}
