package id.galtavan.android.models.user

import com.google.gson.Gson

import java.io.Serializable

/**
 * A sign-in reply: the phone it was for, the session key and the store settings of the account.
 */
class Login : Serializable {
    var user: String? = null
    var key: String? = null
    var currency: String? = null
    var typestore: String? = null
    var decimal: String? = null
    var id_store: String? = null

    fun json(): String {
        return Gson().toJson(this)
    }
}
