/*
 * Wraps CategoryRestInterface, built by RestClient.create, so callers get store categories with
 * the request run on the io scheduler and the reply delivered on the Android main thread.
 */
package id.galtavan.android.models.category

import android.content.Context
import id.galtavan.android.rest.RestClient
import id.galtavan.android.rest.RestModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CategoryRestModel(context: Context) : RestModel<CategoryRestInterface>(context) {
    override fun createRestInterface(): CategoryRestInterface {
        return RestClient.create(CategoryRestInterface::class.java)
    }

    /**
     * Passes key and id through unchanged; Retrofit sends nothing until the returned Observable is
     * subscribed.
     */
    fun getCategoryStore(key: String, id: String): Observable<MutableList<Category>> {
        return restInterface.getCategoryStore(key, id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
