/*
 * Holds one history entry that can be passed as Serializable or rendered with Gson; stock and
 * nominal default to "0" and unit to an empty string, the rest null.
 */
package id.galtavan.android.models.transaction

import com.google.gson.Gson

import java.io.Serializable

class DetailHistory : Serializable {

    var detail: String? = null
    var date: String? = null
    var by: String? = null
    var status: String? = null
    var stock: String = "0"
    var nominal: String = "0"
    var img:String? = null
    var name_product:String? = null
    var name_store:String? = null
    var unit: String = ""

    fun json(): String = Gson().toJson(this)

}
