package id.galtavan.android.models.supplier

import java.io.Serializable

/**
 * A supplier record, with the fields its endpoints send.
 */
class Supplier : Serializable {
    var id: String? = null
    var name_supplier: String? = null
    var telephone: String? = null
    var email: String? = null
    var address: String? = null
}
