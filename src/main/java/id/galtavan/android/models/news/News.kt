/*
 * Holds one news entry from the server, all fields nullable with defaults, and json()
 * re-serializes it through Gson.
 */
package id.galtavan.android.models.news

import com.google.gson.Gson

import java.io.Serializable

class News : Serializable {
    var id_news: Int? = 0
    var title: String? = ""
    var detail: String? = ""
    var desc: String? = ""
    var img: String? = ""

    fun json() : String {
        return Gson().toJson(this)
    }
}
