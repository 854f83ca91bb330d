package id.galtavan.android.models

import java.io.Serializable

/**
 * A plain reply of the backend.
 */
class Message : Serializable {
    var status: String? = null
    var message: String? = null
}
