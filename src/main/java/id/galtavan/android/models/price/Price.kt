/*
 * A serializable price record whose nullable fields, mostly empty strings by default, can be
 * written out as JSON.
 */
package id.galtavan.android.models.price

import com.google.gson.Gson

import java.io.Serializable

class Price : Serializable {
    var id: String? =  null
    var id_price: String? = null
    var name_price: String? = ""

    var nominal: String? = ""
    var basic_price: String? = ""

    var initial: String? = ""


    var service_fee: String? = ""

    var distance: Int? = 0

    /**
     * Builds a new Gson on every call.
     */
    fun json(): String {
        return Gson().toJson(this)
    }
}
