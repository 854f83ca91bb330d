/*
 * Holds one post or comment, and json() serializes it with Gson. Gson skips nulls, so a fresh Chat
 * leaves out id and name but writes the empty strings and mylike 0.
 */
package id.galtavan.android.models.chat

import com.google.gson.Gson

import java.io.Serializable

class Chat : Serializable {
    var id: String? = null
    var name: String? = null
    var detail: String? = ""
    var img: String? = ""
    var detail_images: String? = ""
    var date: String? = ""
    var status:String? =""
    var like: String? = ""
    var coment: String? = ""
    var mylike: Int? = 0
    fun json(): String {
        val gson = Gson()
        return gson.toJson(this)
    }
}
