package id.galtavan.android.models.addOn

import com.google.gson.Gson
import java.io.Serializable

/**
 * An add-on of a product (extra topping, bigger size...) with its price (nominal).
 */
class AddOn : Serializable {
    var id: String? = null
    var id_product: String? = null
    var name: String? = null
    var name_addon: String? = null
    var nominal: String? = null

    fun json(): String {
        return Gson().toJson(this)
    }
}
