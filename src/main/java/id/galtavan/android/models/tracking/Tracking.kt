/*
 * Holds one tracking record as a Serializable set of mutable string properties, so it can be
 * passed between Android components and turned back into JSON with Gson.
 */
package id.galtavan.android.models.tracking

import com.google.gson.Gson

import java.io.Serializable

class Tracking : Serializable {
    var phone_number:String = ""
    var img:String = ""
    var imguser:String = ""
    /**
     * Only full_name and routes start as null; every other field defaults to an empty string.
     */
    var full_name: String? = null
    var date_update:String = ""
    var latlong:String = ""
    var latitude:String = ""
    var longitude:String = ""
    var locpicka:String = ""
    var locpickb:String = ""
    var locdesa:String = ""
    var locdesb:String = ""
    var route:String = ""
    var plate:String = ""
    var date:String = ""
    var status:String = ""
    var type:String = ""
    var name_pickup:String = ""
    var name_dest:String = ""
    var add_pickup:String = ""
    var add_dest:String = ""
    /**
     * Each map in the list is one route entry with string keys and values; the list stays null
     * until assigned.
     */
    var routes: ArrayList<HashMap<String, String>>? = null
    var duration:String = ""
    var distance:String = ""
    var distancemeter:String = ""
    var subtotal:String = ""
    var admin:String = ""
    var price:String = ""
    var balance:String = ""
    var sender:String = ""
    var phonesender:String = ""
    var chat:String = ""
    var receiver:String = ""
    var phonereceiver:String = ""
    var name_goods:String = ""
    var name_weigth:String = ""
    var fee:String = ""
    var no_invoice:String = ""
    var totaldriver:String = ""
    var phone_merchant:String = ""
    var name_merchant:String = ""
    var imgtext_merchant:String = ""
    var chatmerchant:String = ""

    /**
     * Creates a fresh Gson on each call; with Gson's default settings, null fields such as
     * full_name and routes are left out of the output.
     */
    fun json(): String = Gson().toJson(this)

}
