/*
 * Exposes the four BankRestInterface calls with the same arguments. Each call is subscribed on the
 * io scheduler and observed on the Android main thread, so Bank lists reach callers on the UI
 * thread. The service comes from the inherited getRestInterface(), and createRestInterface()
 * supplies the RestClient.createService implementation.
 */
package id.galtavan.android.models.bank

import android.content.Context
import id.galtavan.android.rest.RestClient
import id.galtavan.android.rest.RestModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class BankRestModel(context: Context) : RestModel<BankRestInterface>(context) {

    fun getBank(key: String): Observable<List<Bank>> {
        return getRestInterface().getBank(key)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun getBankAdmin(key: String): Observable<List<Bank>> {
        return getRestInterface().getBankAdmin(key)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun getStokis(key: String): Observable<List<Bank>> {
        return getRestInterface().getStokis(key)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * search is passed to the interface parameter named id, which goes out as the search query
     * field. An empty string is still sent, as search= with no value.
     */
    fun searchBank(key: String, search: String): Observable<List<Bank>> {
        return getRestInterface().searchBank(key, search)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    override fun createRestInterface(): BankRestInterface {
        return RestClient.createService(BankRestInterface::class.java)
    }

}
