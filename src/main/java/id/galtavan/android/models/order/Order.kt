/*
 * Holds one order-style row from the server with nullable, defaulted fields, and json()
 * re-serializes it through Gson.
 */
package id.galtavan.android.models.order

import com.google.gson.Gson

import java.io.Serializable

class Order : Serializable {
    var id_order: Int? = 0
    var title: String? = ""
    var detail: String? = ""
    var desc: String? = ""
    var img: String? = ""
    var status: String? = ""
    var type: String? = ""
    var departure: String? = ""

    fun json() : String {
        return Gson().toJson(this)
    }
}
