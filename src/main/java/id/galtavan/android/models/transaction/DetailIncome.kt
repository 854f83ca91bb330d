/*
 * Models an income detail as a receipt header, Struk, plus a list of Data lines, with nominal and
 * total amounts kept as strings defaulting to "0".
 */
package id.galtavan.android.models.transaction

import com.google.gson.Gson

import java.io.Serializable

class DetailIncome : Serializable {


    var info: Struk? = null
    var data: List<Data>? = null

    fun json(): String = Gson().toJson(this)

    /**
     * Each Data, Struk and the outer class can render itself to JSON separately.
     */
    class Data : Serializable {
        var nominal: String = "0"
        var name_income:String? = null


        fun json(): String = Gson().toJson(this)

    }
    class Struk : Serializable {
        var date: String? = null
        var no_invoice: String? = null
        var oleh: String? = null
        var totalnominal: String = "0"

        fun json(): String = Gson().toJson(this)


    }

}
