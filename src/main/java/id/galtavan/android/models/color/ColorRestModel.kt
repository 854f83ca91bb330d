/*
 * The colour list of the colour picker (color/list.php); replies arrive on the main thread.
 */
package id.galtavan.android.models.color

import android.content.Context

import id.galtavan.android.rest.RestClient
import id.galtavan.android.rest.RestModel

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.http.GET
import retrofit2.http.Query

class ColorRestModel(context: Context) : RestModel<ColorRestModel.ColorRestInterface>(context) {

    /**
     * Retrofit builds the HTTP call from this declaration, with the key sent as a query parameter.
     */
    interface ColorRestInterface {
        @GET("color/list.php")
        fun gets(@Query("key") key: String): Observable<List<Color>>
    }

    override fun createRestInterface(): ColorRestInterface = RestClient.create(ColorRestInterface::class.java)

    /**
     * Subscribing on the io scheduler keeps the network call off the main thread, and observeOn
     * hands the colour list back on the main thread, so a subscriber can update views directly.
     */
    fun gets(key: String): Observable<List<Color>> =
        restInterface.gets(key).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}
