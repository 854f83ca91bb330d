/*
 * Models a chat thread as an Info header plus a list of Data messages, and each level can
 * serialize itself with Gson. set() replaces both halves in one call. json() on the outer object
 * nests the info and data objects and drops any field left null.
 */
package id.galtavan.android.models.chat

import com.google.gson.Gson

import java.io.Serializable

class DetailChat : Serializable {
    var data: List<Data>? = null
    var info: Info? = null

    /**
     * Assigns info and data in one call. Both arguments must be non-null here, although the
     * properties themselves stay nullable.
     */
    fun set(info: Info, data: List<Data>) {
        this.info = info
        this.data = data
    }

    fun json(): String {
        val gson = Gson()
        return gson.toJson(this)
    }


    class Data : Serializable {
        var id: String? = null
        var no_invoice: String? = null
        var date: String? = null
        var active: String? = null
        var chat: String? = null
        var detail: String? = null
        var name: String? = null
        var chat_images: String? = null
        var status: String? = null
        var read: String? = null
        var img:String? =null
        var photo: String? =null

        fun json(): String {
            val gson = Gson()
            return gson.toJson(this)
        }
    }


    class Info : Serializable {
        var id: String? = null
        var no_invoice: String? = null
        var chat: String? = null
        /**
         * date is the only non-null field and defaults to "0", as detail and status do. A fresh
         * Info therefore serializes date, detail and status as "0" and name as "", and leaves out
         * id, no_invoice and chat.
         */
        var date: String = "0"
        var name: String? = ""
        var detail: String? = "0"
        var status: String? = "0"

        fun json(): String {
            val gson = Gson()
            return gson.toJson(this)
        }
    }
}
