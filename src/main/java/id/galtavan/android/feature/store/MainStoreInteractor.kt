/*
 * Runs the two store requests, the product list and the store profile, and turns their results
 * into InteractorOutput calls. Each call reads the session token and subscribes an observer to the
 * rest model's stream for the store id. It keeps that observer in one CompositeDisposable, so
 * onDestroy can cancel every pending request at once. A success passes the list on; any error
 * becomes onFailedAPI with a code and text.
 */
package id.galtavan.android.feature.store


import android.content.Context

import io.reactivex.disposables.CompositeDisposable
import id.galtavan.android.models.productFood.Product
import id.galtavan.android.models.productFood.ProductRestModel
import id.galtavan.android.models.user.User
import id.galtavan.android.models.user.UserRestModel
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.utils.AppSession
import io.reactivex.observers.DisposableObserver
import id.galtavan.android.utils.renew

/**
 * Every report goes through output?., so a null output drops results without error.
 */
class MainStoreInteractor(var output: MainStoreContract.InteractorOutput?) : MainStoreContract.Interactor {
    private val appSession = AppSession()
    /**
     * A var so onRestartDisposable can swap it out. After dispose(), RxJava's CompositeDisposable
     * disposes anything added later, so requests made after onDestroy are cancelled at once.
     */
    private var disposable = CompositeDisposable()

    /**
     * Replaces the held disposable with the one returned by renew().
     */
    override fun onRestartDisposable() {
        disposable = disposable.renew()
    }

    override fun callGetProductAPI(context: Context, restModel: ProductRestModel, id_store: String) {
        val token = appSession.getToken(context)
        val observer = object : DisposableObserver<List<Product>>() {
            override fun onError(e: Throwable) {
                e.printStackTrace()

                // Errors that are not RestException get code 999 and the throwable's message. A
                // RestException supplies its own errorCode and falls back to "There is an error"
                // when its message is null.
                var code = 999
                var message = e.message.toString()

                if (e is RestException) {
                    code = e.errorCode
                    message = e.message ?: "There is an error"
                }
                output?.onFailedAPI(code, message)
            }

            // All data arrives in onNext, so completion needs no action.
            override fun onComplete() {}
            override fun onNext(response: List<Product>) {
                output?.onSuccessGetProduct(response)
            }
        }
        // Needs a stored session token; the store id goes straight into the request.
        restModel.getProduct(token!!, id_store).subscribe(observer)
        disposable.add(observer)
    }
    override fun callGetUserAPI(context: Context, restModel: UserRestModel, id_store: String) {
        val token = appSession.getToken(context)
        val observer = object : DisposableObserver<List<User>>() {
            override fun onError(e: Throwable) {
                e.printStackTrace()

                // Same error mapping as the product request.
                var code = 999
                var message = e.message.toString()

                if (e is RestException) {
                    code = e.errorCode
                    message = e.message ?: "There is an error"
                }
                output?.onFailedAPI(code, message)
            }

            override fun onComplete() {}
            override fun onNext(response: List<User>) {
                output?.onSuccessGetUser(response)
            }
        }
        restModel.getProfileStore(token!!, id_store).subscribe(observer)
        disposable.add(observer)
    }


    /**
     * Cancels pending product and profile requests alike.
     */
    override fun onDestroy() {
        disposable.dispose()
    }
}
