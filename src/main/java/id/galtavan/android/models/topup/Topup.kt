/*
 * Serializable topup record whose json() converts all its fields to a string with a new Gson.
 */
package id.galtavan.android.models.topup

import com.google.gson.Gson
import java.io.Serializable

class Topup : Serializable {

    var id_topup: String ?= null
    var code: String? = ""
    var date: String? = ""
    var customer: String? = ""
    var status: String? = ""

    fun json(): String{
        return Gson().toJson(this)
    }

}
