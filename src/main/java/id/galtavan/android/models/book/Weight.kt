/*
 * Holds one weight option with its fee, is Serializable, and can serialize itself to JSON through
 * Gson.
 */
package id.galtavan.android.models.book

import com.google.gson.Gson

import java.io.Serializable

class Weight: Serializable {
    var id_weight: String? = null
    var name_weight: String? = ""
    var detail: String? = ""
    var fee: String? = ""

    fun json(): String {
        return Gson().toJson(this)
    }
}
