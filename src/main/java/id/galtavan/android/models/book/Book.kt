/*
 * Holds one booking's trip, price, parcel, payment and status values as nullable strings that
 * default to "". It is the element type that the BookRestInterface transaction calls return, and
 * it can go through Java serialization or json().
 */
package id.galtavan.android.models.book

import com.google.gson.Gson
import java.io.Serializable
import java.util.ArrayList
import java.util.HashMap

class Book : Serializable {

    /**
     * Stays null until something assigns it. Gson's default toJson leaves out null fields, so
     * json() has no routes key until a list is set. Each entry is a string-to-string map.
     */
    var routes: ArrayList<HashMap<String, String>>? = null
    var name_pickup: String? = ""
    var name_dest: String? = ""
    var add_pickup: String? = ""
    var add_dest: String? = ""
    var duration: String? = ""
    var distance: String? = ""
    var distancemeter: String? = ""
    var subtotal: String? = ""
    var admin: String? = ""
    var price: String? = ""
    var totaldriver: String? = ""
    var id_store: String? = ""
    var discount: String? = ""
    var type: String? = ""
    var balance: String? = ""
    var sender: String? = ""
    var phonesender: String? = ""
    var receiver: String? = ""
    var phonereceiver: String? = ""
    var name_goods: String? = ""
    var name_weigth: String? = ""
    var fee: String? = ""
    var service: String? = ""
    var latitude: String? = ""
    var longitude: String? = ""
    var no_invoice: String? = ""
    var status: String? = ""
    var detailstat: String? = ""

    var payment: String? = ""

    var terdekat: String? = ""
    var driver: String? = ""

    /**
     * Creates a new Gson on every call. Fields still at "" come out as "", while fields set to
     * null are dropped from the output.
     */
    fun json(): String {
        return Gson().toJson(this)
    }
}
