/*
 * A serializable price-variant record whose number-like fields (id_product, minimal, price) are
 * strings that start as "0"; json renders it with Gson.
 */
package id.galtavan.android.models.priceVariant

import com.google.gson.Gson

import java.io.Serializable

class PriceVariant : Serializable {
    var id_pricevariant: String? =  null

    var id_product: String? = "0"

    var name: String? = ""
    var detail: String?= ""
    var minimal : String? = "0"
    var price : String? = "0"


    fun json(): String {
        return Gson().toJson(this)
    }
}
