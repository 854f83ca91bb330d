package id.galtavan.android.models.product

import com.google.gson.Gson

import java.io.Serializable

/**
 * A car or product of the car and product endpoints, as BottomProductDialog shows it.
 */
class Product : Serializable {
    var id: String? = null
    var name_product: String? = null
    var year: String? = null
    var capacity: String? = null
    var travel: String? = null
    var transition: String? = null
    var plate: String? = null
    var img: String? = null

    fun json(): String {
        return Gson().toJson(this)
    }
}
