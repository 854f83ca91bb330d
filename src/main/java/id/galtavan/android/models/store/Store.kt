/*
 * Holds one store or profile record as nullable Strings, with json() rendering it through a
 * default Gson that keys each value by its field name and drops the null ones.
 */
package id.galtavan.android.models.store

import com.google.gson.Gson
import java.io.Serializable

/**
 * A store (restaurant, mart, pharmacy, service) or the signed-in store's own profile, as the
 * store endpoints give it.
 */
class Store : Serializable {
    var id_store: String? = null
    var name_store: String? = null
    var img: String? = null
    var photo: String? = null
    var category_resto: String? = null
    /**
     * distance and every field after it are text too, so numbers must be parsed before use, and a
     * value that the reply lacks stays null.
     */
    var distance: String? = null
    var type: String? = null
    var verify: String? = null
    var address: String? = null
    var nohp: String? = null
    var omset: String? = null
    var number_store: String? = null
    var transaksi: String? = null
    var order: String? = null
    var level: String? = null
    var chat: String? = null
    var status: String? = null
    var location: String? = null
    var autobid: String? = null
    var car: String? = null
    var motorbike: String? = null
    var food: String? = null
    var send: String? = null
    var mart: String? = null
    var health: String? = null
    var service: String? = null
    var ppob: String? = null

    fun json(): String {
        return Gson().toJson(this)
    }
}
