/*
 * Wraps the news Retrofit interface so each request runs on the RxJava IO scheduler and its result
 * arrives on the Android main thread. Callers subscribe to the returned Observable. restInterface
 * comes from the RestModel base class, which this class supplies through createRestInterface.
 */
package id.galtavan.android.models.news

import android.content.Context

import id.galtavan.android.rest.RestClient
import id.galtavan.android.rest.RestModel

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class NewsRestModel(context: Context) : RestModel<NewsRestInterface>(context) {
    /**
     * Supplies the base class with a concrete NewsRestInterface built by RestClient.
     */
    override fun createRestInterface() : NewsRestInterface {
        return RestClient.create(NewsRestInterface::class.java)
    }

    fun getNewsHome(
    ) : Observable<List<News>> {
        // The !! throws NullPointerException if the interface returns null instead of an
        // Observable. subscribeOn keeps the network work off the main thread, and observeOn lets
        // subscribers touch views.
        return restInterface.getNewsHome()!!
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun getBanner(
        location: String
    ) : Observable<List<News>> {
        return restInterface.getBanner(
            location
        )!!
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun getNews(
        location: String
    ) : Observable<List<News>> {
        return restInterface.getNews(
            location
        )!!
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
