/*
 * Holds one job entry with nullable note, date, invoice number, operator and status, convertible
 * to JSON through Gson.
 */
package id.galtavan.android.models.transaction

import com.google.gson.Gson

import java.io.Serializable

class DetailJob : Serializable {
    var note: String? = null
    var date: String? = null
    var no_invoice:String? = null
    var operator:String? = null
    var status:String? = null

    fun json(): String = Gson().toJson(this)

}
