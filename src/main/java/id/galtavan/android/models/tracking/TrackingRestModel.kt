/*
 * Wraps the tracking Retrofit interface so callers get Observables that run the HTTP request on
 * the IO scheduler and deliver the parsed list on the Android main thread.
 */
package id.galtavan.android.models.tracking

import android.content.Context

import id.galtavan.android.rest.RestClient
import id.galtavan.android.rest.RestModel

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class TrackingRestModel(context: Context) : RestModel<TrackingRestInterface?>(context) {

    override fun createRestInterface(): TrackingRestInterface? {
        return RestClient.create(TrackingRestInterface::class.java)
    }

    fun getTrack(
        driver: String,
        type: String
    ): Observable<List<Tracking>> {
        // The !! throws NullPointerException if restInterface is null, because createRestInterface
        // is typed to allow null; subscribeOn puts the request on the IO pool and observeOn moves
        // emissions to the main thread.
        return restInterface!!.getTrack(driver, type)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
    fun getTracking(
        driver: String
    ): Observable<List<Tracking>> {
        // Same scheduling as getTrack, but only the driver query parameter is sent.
        return restInterface!!.getTracking(driver)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

}
