package id.galtavan.android.models.role

import java.io.Serializable

/**
 * A role record, with the fields its update endpoint sends.
 */
class Role : Serializable {
    var id: String? = null
    var name: String? = null
    var value: String? = null
}
