/*
 * A serializable bag of nullable strings, which json() turns into a Gson JSON string. Field names
 * become the keys unchanged, and because Gson skips nulls by default, unset fields are left out.
 */
package id.galtavan.android.models.user

import com.google.gson.Gson

import java.io.Serializable

/**
 * A user's profile as the profile and settings endpoints give it.
 */
class User : Serializable {
    var id: String? = null
    var full_name: String? = null
    var username: String? = null
    var email: String? = null
    var phone_number: String? = null
    var address: String? = null
    var img: String? = null
    var level: String? = null
    var name_store: String? = null
    var id_store: String? = null
    var location: String? = null
    var saldo: String? = null
    var subdomain: String? = null
    var id_staff: String? = null
    var userpanel: String? = null
    var date: String? = null

    fun json(): String {
        return Gson().toJson(this)
    }
}
