package id.galtavan.android.models.transaction

import java.io.Serializable

/**
 * A food order on its way to delivery; Gson-serialized and sent as the form field "data".
 */
class RequestTransactionFood : Serializable {
    var name_store: String? = null
    var address_store: String? = null
    var total_order: Double = 0.0
    var product: List<Product>? = null

    class Product : Serializable {
        var id_store: String? = null
        var id_product: String? = null
        var name_product: String? = null
        var price: String? = null
        var amount: String? = null
        var note: String? = null
        var receiver: String? = null
        var phonereceiver: String? = null
        var latitude: String? = null
        var longitude: String? = null
    }
}
