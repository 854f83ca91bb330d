package id.galtavan.android.models.cartFood

import id.galtavan.android.models.addOn.AddOn
import id.galtavan.android.models.productFood.Product
import java.io.Serializable

/**
 * One line of the food cart: a product, how many, a note for the store and an optional add-on.
 */
class Cart : Serializable {
    var product: Product? = null
    var count: Int = 1
    var note: String? = null
    var addon: AddOn? = null
}
