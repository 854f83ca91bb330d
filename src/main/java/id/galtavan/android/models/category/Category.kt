/*
 * A product category with its image; json() renders its fields as Gson JSON text.
 */
package id.galtavan.android.models.category

import com.google.gson.Gson
import java.io.Serializable

class Category : Serializable {
    var id_category: String? = null
    var name_category: String? = null
    var img: String? = null

    fun json(): String {
        return Gson().toJson(this)
    }
}
