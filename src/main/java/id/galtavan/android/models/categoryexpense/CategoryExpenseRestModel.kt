/*
 * Wraps CategoryExpenseRestInterface so callers pass plain strings and get back a d_2. Each method
 * passes its arguments unchanged to the matching endpoint. It then chains .d(n7.a_2.a) and
 * .a(a_2.a()) in that order, so every request here is set up the same way. A new method should
 * keep both calls in the same order.
 */
package id.galtavan.android.models.categoryexpense

import a7.a_2

import android.content.Context

import id.galtavan.android.models.Message
import id.galtavan.android.rest.RestClient
import id.galtavan.android.rest.RestModel

import z6.d_2

class CategoryExpenseRestModel(context: Context) :
    RestModel<CategoryExpenseRestInterface>(context) {
    /**
     * Gives the base RestModel an interface instance built by RestClient.create. The methods below
     * reach it through the inherited restInterface.
     */
    override fun createRestInterface(): CategoryExpenseRestInterface =
        RestClient.create(CategoryExpenseRestInterface::class.java)

    fun getCategories(key: String): d_2<List<CategoryExpense>> = restInterface
        .getCategories(key)
        .d(n7.a_2.a)
        .a(a_2.a())

    fun searchCategory(key: String, search: String): d_2<List<CategoryExpense>> =
        restInterface.searchCategory(key, search)
            .d(n7.a_2.a)
            .a(a_2.a())


    fun addCategory(key: String, name: String): d_2<Message> =
        restInterface
            .addCategory(key, name)
            .d(n7.a_2.a)
            .a(a_2.a())

    fun updateCategory(key: String, id: String, name: String): d_2<Message> =
        restInterface
            .updateCategory(key, id, name)
            .d(n7.a_2.a)
            .a(a_2.a())

    fun deleteCategory(key: String, id: String): d_2<Message> =
        restInterface
            .deleteCategory(key, id)
            .d(n7.a_2.a)
            .a(a_2.a())


}
