/*
 * Holds one bank entry and renders its fields as JSON with Gson.
 */
package id.galtavan.android.models.bank

import com.google.gson.Gson
import java.io.Serializable

class Bank : Serializable {
    var id_bank: String? = null
    var name_bank: String? = ""
    var detail: String? = ""
    var img: String? = ""

    fun json(): String {
        return Gson().toJson(this)
    }
}
