/*
 * Holds one type entry from getType or getTypes, with its id, name and code, and renders itself as
 * JSON through Gson.
 */
package id.galtavan.android.models.city

import com.google.gson.Gson

import java.io.Serializable

class Type () : Serializable {
    var id_type: String? = null
    var name_type: String? = ""
    var code_type: String? = ""

    fun json(): String {
        return Gson().toJson(this)
    }
}
