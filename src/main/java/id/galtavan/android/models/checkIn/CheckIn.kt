/*
 * Carries one check-in record, as returned in lists by the check-in REST calls, and turns itself
 * back into JSON with Gson.
 */
package id.galtavan.android.models.checkIn

import com.google.gson.Gson

import java.io.Serializable

class CheckIn(): Serializable {
    /**
     * Null by default, unlike the other fields, so Gson's default toJson leaves this key out until
     * it is set, while the rest are written as empty strings.
     */
    var id_customer: String? = null
    var name_customer: String? = ""
    var no_invoice: String? = ""
    var route: String? = ""
    var operator: String? = ""
    var date: String? = ""
    var location: String? = ""
    var pax: String? = ""
    var img: String? = ""
    var status: String? = ""
    fun json(): String {
        return Gson().toJson(this)
    }

}
