/*
 * Holds one expense category as two nullable strings, and json() turns it into a JSON string with
 * Gson.
 */
package id.galtavan.android.models.categoryexpense

import com.google.gson.Gson

import java.io.Serializable

class CategoryExpense : Serializable {
    var id_expense_category: String? = null
    var name_expense_category: String? = ""

    fun json(): String {
        val gson = Gson()
        return gson.toJson(this)
    }
}
