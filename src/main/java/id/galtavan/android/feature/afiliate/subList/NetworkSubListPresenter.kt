/*
 * Calls NetworkRestModel.sub directly, with no interactor, using the stored token and the key held
 * by the view. Each subscription goes into one CompositeDisposable, which onDestroy disposes.
 */
package id.galtavan.android.feature.afiliate.subList

import android.content.Context
import id.galtavan.android.base.BasePresenter
import id.galtavan.android.models.network.Network
import id.galtavan.android.models.network.NetworkRestModel
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.utils.AppSession
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver

/** Loads the network of the member whose key the view holds. */
class NetworkSubListPresenter(val context: Context, val view: NetworkSubListContract.View) :
    BasePresenter<NetworkSubListContract.View>(), NetworkSubListContract.Presenter {

    private val restModel = NetworkRestModel(context)
    private val disposable = CompositeDisposable()

    override fun onViewCreated() = view.reloadData()

    override fun loadDatas() {
        val observer = object : DisposableObserver<MutableList<Network>>() {
            override fun onNext(t: MutableList<Network>) = view.setData(t)
            override fun onError(e: Throwable) {
                // A RestException keeps its own code. Any other error is shown with 999 and its
                // message, or with a default text when it has no message.
                view.showErrorMessage(if (e is RestException) e.errorCode else 999, e.message ?: "There is an error")
            }
            override fun onComplete() {}
        }
        // A missing key is sent as an empty string; a token must be stored, because the !! throws
        // when getToken returns null.
        restModel.sub(AppSession().getToken(context)!!, view.getKey() ?: "").subscribe(observer)
        // The observer is tracked so that onDestroy can cancel a request that is still running.
        disposable.add(observer)
    }

    override fun onDestroy() = disposable.dispose()
}
