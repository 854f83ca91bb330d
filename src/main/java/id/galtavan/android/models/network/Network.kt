package id.galtavan.android.models.network

import java.io.Serializable

/** A member of the user's affiliate network (downline); key opens the member's own network. */
class Network : Serializable {
    var key: String? = null
    var full_name: String? = null
    var phone_number: String? = null
    var date: String? = null
    var total: String? = null
}
