/*
 * Wraps CategoryExpenseRestInterface so callers pass plain strings and get back an Observable. Each method
 * passes its arguments unchanged to the matching endpoint. It then chains .subscribeOn(Schedulers.io()) and
 * .observeOn(AndroidSchedulers.mainThread()) in that order, so every request here is set up the same way. A new method should
 * keep both calls in the same order.
 */
package id.galtavan.android.models.categoryexpense

import io.reactivex.android.schedulers.AndroidSchedulers

import android.content.Context

import id.galtavan.android.models.Message
import id.galtavan.android.rest.RestClient
import id.galtavan.android.rest.RestModel

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

class CategoryExpenseRestModel(context: Context) :
    RestModel<CategoryExpenseRestInterface>(context) {
    /**
     * Gives the base RestModel an interface instance built by RestClient.create. The methods below
     * reach it through the inherited restInterface.
     */
    override fun createRestInterface(): CategoryExpenseRestInterface =
        RestClient.create(CategoryExpenseRestInterface::class.java)

    fun getCategories(key: String): Observable<List<CategoryExpense>> = restInterface
        .getCategories(key)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

    fun searchCategory(key: String, search: String): Observable<List<CategoryExpense>> =
        restInterface.searchCategory(key, search)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())


    fun addCategory(key: String, name: String): Observable<Message> =
        restInterface
            .addCategory(key, name)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    fun updateCategory(key: String, id: String, name: String): Observable<Message> =
        restInterface
            .updateCategory(key, id, name)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    fun deleteCategory(key: String, id: String): Observable<Message> =
        restInterface
            .deleteCategory(key, id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())


}
