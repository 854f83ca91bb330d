/*
 * Holds one commission entry convertible to JSON; amount defaults to "0" while the other fields
 * start null.
 */
package id.galtavan.android.models.transaction

import com.google.gson.Gson

import java.io.Serializable

class DetailCOmmision : Serializable {
    var date:String? = null
    var amount:String = "0"
    var status:String? = null
    var detail:String? = null
    var type:String? = null

    fun json(): String = Gson().toJson(this)

}
