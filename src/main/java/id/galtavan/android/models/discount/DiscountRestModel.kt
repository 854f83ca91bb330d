/*
 * Gives callers the voucher list and voucher creation from DiscountRestInterface, each request
 * subscribed on the io scheduler and its reply observed on the Android main thread.
 */
package id.galtavan.android.models.discount

import android.content.Context
import id.galtavan.android.models.Message
import id.galtavan.android.rest.RestClient
import id.galtavan.android.rest.RestModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class DiscountRestModel(context: Context) : RestModel<DiscountRestInterface>(context) {
    override fun createRestInterface(): DiscountRestInterface {
        return RestClient.create(DiscountRestInterface::class.java)
    }

    /**
     * The token argument is sent as the key query parameter.
     */
    fun gets(token: String): Observable<MutableList<Discount>> {
        return restInterface.gets(token)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Arguments pass in the interface's order, and the server's verdict comes back as one Message.
     */
    fun add(key: String, code: String, desc: String, jenis: String, nominal: String): Observable<Message> {
        return restInterface.add(key, code, desc, jenis, nominal)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
