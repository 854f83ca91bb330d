package id.galtavan.android.models.discount

import com.google.gson.Gson
import java.io.Serializable

/**
 * A voucher: its code, what it gives (nominal), the least order it needs and its last day
 * (date, "yyyy-MM-dd").
 */
class Discount : Serializable {
    var id_discount: String? = null
    var code: String? = null
    var name_discount: String? = null
    var note: String? = null
    var date: String? = null
    var min_order: String? = null
    var nominal: String? = null

    fun json(): String {
        return Gson().toJson(this)
    }
}
