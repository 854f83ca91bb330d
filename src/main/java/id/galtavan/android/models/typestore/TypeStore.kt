/*
 * Serializable holder of id, name, detail and inc strings; the set operator fills all but detail,
 * and json renders every field with Gson.
 */
package id.galtavan.android.models.typestore

import com.google.gson.Gson

import java.io.Serializable

class TypeStore : Serializable {
    var id_typestore: String? = null
    var name: String? = ""
    var detail: String? = ""
    var inc:String?="0"
    operator fun set(id_typestore: String, name: String, increment: String) {
        this.id_typestore = id_typestore
        this.name = name
        this.inc = increment
    }
    fun json(): String {
        return Gson().toJson(this)
    }

}
