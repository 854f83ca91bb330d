/*
 * Each request reads the session token, subscribes through one observer factory, and adds the
 * subscription to a CompositeDisposable, so onDestroy cancels all pending ones at once.
 */
package id.galtavan.android.feature.food.main

import android.content.Context
import id.galtavan.android.models.addOn.AddOn
import id.galtavan.android.models.addOn.AddOnRestModel
import id.galtavan.android.models.user.User
import id.galtavan.android.models.user.UserRestModel
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.utils.AppSession
import id.galtavan.android.utils.renew
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver

/**
 * The cart's requests: a product's add-ons, the buyer's profile and the store's profile. Errors
 * become a code and a message for onFailedAPI.
 */
class OrderInteractor(var output: OrderContract.InteractorOutput?) : OrderContract.Interactor {
    /**
     * A var because onRestartDisposable replaces it.
     */
    private var disposable = CompositeDisposable()
    private val appSession = AppSession()

    override fun callGetAddOnAPI(context: Context, restModel: AddOnRestModel, id_product: String, position: Int) {
        // A missing token throws here, before any request is made.
        val token = appSession.getToken(context)!!
        disposable.add(restModel.gets(token, id_product, position).subscribeWith(observer<List<AddOn>> {
            output?.onSuccessGetAddOn(it, position)
        }))
    }

    override fun callGetUserAPI(context: Context, restModel: UserRestModel) {
        val token = appSession.getToken(context)!!
        disposable.add(restModel.getProfileUser(token).subscribeWith(observer<List<User>> {
            output?.onSuccessGetUser(it)
        }))
    }

    override fun callGetStoreAPI(context: Context, restModel: UserRestModel, id_store: String) {
        val token = appSession.getToken(context)!!
        disposable.add(restModel.getProfileStore(token, id_store).subscribeWith(observer<List<User>> {
            output?.onSuccessGetStore(it)
        }))
    }

    /**
     * Every emission goes to next, so a source that emits twice reports twice; completion does
     * nothing.
     */
    private fun <T> observer(next: (T) -> Unit) = object : DisposableObserver<T>() {
        override fun onNext(t: T) = next(t)

        override fun onComplete() {}

        override fun onError(e: Throwable) {
            e.printStackTrace()
            // Other errors get code 999 and their message text, which reads "null" when there is
            // none.
            var errorCode = 999
            var errorMessage = e.message.toString()
            if (e is RestException) {
                errorCode = e.errorCode
                // A RestException keeps its own code, with a fixed text when it has no message.
                errorMessage = e.message ?: "There is an error"
            }
            // With output null, the failure is only printed.
            output?.onFailedAPI(errorCode, errorMessage)
        }
    }

    override fun onRestartDisposable() {
        // Later calls are added to the container that renew returns.
        disposable = disposable.renew()
    }

    override fun onDestroy() {
        disposable.dispose()
    }
}
