/*
 * Serializable object posted as the body of the token calls; json renders it with Gson, which by
 * default leaves out fields still null.
 */
package id.galtavan.android.models.user

import com.google.gson.Gson

import java.io.Serializable

class RequestLogout : Serializable {
    var type: String? = null
    var id: String? = null
    var latitude: Double? = null
    var longitude: Double? = null
    var device: String? = null
    var key: String? = null
    var token: String? = null

    fun json(): String {
        return Gson().toJson(this)
    }
}
