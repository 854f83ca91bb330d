package id.galtavan.android.models.pulsaPpob

import com.google.gson.Gson

import java.io.Serializable

/**
 * A prepaid product (phone credit, data or SMS/call package, electricity token) as the PPOB
 * endpoints give it; buyer_sku_code names it in an order.
 */
class PulsaPpob : Serializable {
    var buyer_sku_code: String? = null
    var product_name: String? = null
    var category: String? = null
    var brand: String? = null
    var desc: String? = null
    var price: String? = null
    var buyer_product_status: String? = null
    var seller_product_status: String? = null
    var gbr: String? = null

    fun json(): String {
        return Gson().toJson(this)
    }
}
