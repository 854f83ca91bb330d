/*
 * Runs the food home screen's network requests and turns each outcome into an InteractorOutput
 * callback. Each call* method builds a one-off observer for a rest model call and passes it to
 * that call's b. It then adds the observer to the shared disposable field, so onDestroy and
 * onRestartDisposable act on every request made so far. Token-based calls read the session token
 * first. Success lists go straight to the matching onSuccessGet* method, and every error is mapped
 * to a code and message for onFailedAPI. Because output is nullable and always called with ?., a
 * null output drops results without notice.
 */
package id.galtavan.android.feature.food.home


import android.content.Context

import io.reactivex.disposables.CompositeDisposable
import id.galtavan.android.models.news.News
import id.galtavan.android.models.news.NewsRestModel
import id.galtavan.android.models.productFood.Product
import id.galtavan.android.models.productFood.ProductRestModel
import id.galtavan.android.models.store.Store
import id.galtavan.android.models.store.StoreRestModel
import id.galtavan.android.models.user.User
import id.galtavan.android.models.user.UserRestModel
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.utils.AppSession
import io.reactivex.observers.DisposableObserver
import id.galtavan.android.utils.renew

class MainFoodInteractor(
    output: MainFoodContract.InteractorOutput?
) : MainFoodContract.Interactor {

    /**
     * A var because onRestartDisposable swaps in the instance returned by renew(); each observer is
     * added to whichever instance is current.
     */
    private var disposable = CompositeDisposable()
    private val appSession = AppSession()
    /**
     * Public and mutable so it can be replaced or cleared after construction; while it is null,
     * every callback is skipped.
     */
    var output: MainFoodContract.InteractorOutput? = output

    override fun callGetUserAPI(context: Context, restModel: UserRestModel) {
        // Requires a saved token: !! throws NullPointerException before any request is made if
        // getToken returns null.
        val token = appSession.getToken(context)!!

        val observer = object : DisposableObserver<List<User>>() {
            override fun onNext(list: List<User>) {
                output?.onSuccessGetUser(list.toMutableList())
            }

            // Empty: the list was already delivered in onNext.
            override fun onComplete() {

            }

            override fun onError(throwable: Throwable) {
                throwable.printStackTrace()
                // Worked example: an IOException with a null message gives code 999 and the
                // message "null", since toString on a null String? yields "null". A RestException
                // keeps its own errorCode and falls back to "There is an error" when its message
                // is null.
                var errorCode = 999
                var errorMessage = throwable.message.toString()

                if (throwable is RestException) {
                    errorCode = throwable.errorCode
                    errorMessage = throwable.message ?: "There is an error"
                }

                output?.onFailedAPI(errorCode, errorMessage)
            }
        }
        restModel.getProfileUser(token).subscribe(observer)
        // Added after being passed to b, so this observer sits in the container that onDestroy and
        // onRestartDisposable act on.
        disposable.add(observer)
    }

    /**
     * Same getProfileUser request and same onSuccessGetUser callback as callGetUserAPI.
     */
    override fun getDeviceToken(context: Context, restModel: UserRestModel) {
        val token = appSession.getToken(context)!!

        val observer = object : DisposableObserver<List<User>>() {
            override fun onNext(list: List<User>) {
                output?.onSuccessGetUser(list.toMutableList())
            }

            override fun onComplete() {

            }

            override fun onError(throwable: Throwable) {
                throwable.printStackTrace()
                var errorCode = 999
                var errorMessage = throwable.message.toString()

                if (throwable is RestException) {
                    errorCode = throwable.errorCode
                    errorMessage = throwable.message ?: "There is an error"
                }

                output?.onFailedAPI(errorCode, errorMessage)
            }
        }
        restModel.getProfileUser(token).subscribe(observer)
        disposable.add(observer)
    }

    override fun callGetBannerAPI(
        context: Context,
        restModel: NewsRestModel,
        location: String
    ) {
        // context is unused here: banners need no token, only the location string.
        val observer = object : DisposableObserver<List<News>>() {
            override fun onNext(list: List<News>) {
                output?.onSuccessGetBanner(list.toMutableList())
            }

            override fun onComplete() {

            }

            override fun onError(throwable: Throwable) {
                throwable.printStackTrace()
                var errorCode = 999
                var errorMessage = throwable.message.toString()

                if (throwable is RestException) {
                    errorCode = throwable.errorCode
                    errorMessage = throwable.message ?: "There is an error"
                }

                output?.onFailedAPI(errorCode, errorMessage)
            }
        }
        restModel.getBanner(location).subscribe(observer)
        disposable.add(observer)
    }

    override fun callGetProductAPI(context: Context, restModel: ProductRestModel) {
        // Same token rule as callGetUserAPI: no saved token means a NullPointerException.
        val token = appSession.getToken(context)!!

        val observer = object : DisposableObserver<MutableList<Product>>() {
            override fun onNext(list: MutableList<Product>) {
                output?.onSuccessGetProduct(list)
            }

            override fun onComplete() {

            }

            override fun onError(throwable: Throwable) {
                throwable.printStackTrace()
                var errorCode = 999
                var errorMessage = throwable.message.toString()

                if (throwable is RestException) {
                    errorCode = throwable.errorCode
                    errorMessage = throwable.message ?: "There is an error"
                }

                output?.onFailedAPI(errorCode, errorMessage)
            }
        }
        // The getsFood result is delivered through onSuccessGetProduct.
        restModel.getsFood(token).subscribe(observer)
        disposable.add(observer)
    }

    override fun callGetRestoAPI(context: Context, restModel: StoreRestModel) {
        val token = appSession.getToken(context)!!

        val observer = object : DisposableObserver<MutableList<Store>>() {
            override fun onNext(list: MutableList<Store>) {
                output?.onSuccessGetResto(list)
            }

            override fun onComplete() {

            }

            override fun onError(throwable: Throwable) {
                throwable.printStackTrace()
                var errorCode = 999
                var errorMessage = throwable.message.toString()

                if (throwable is RestException) {
                    errorCode = throwable.errorCode
                    errorMessage = throwable.message ?: "There is an error"
                }

                output?.onFailedAPI(errorCode, errorMessage)
            }
        }
        // The getResto result is delivered through onSuccessGetResto.
        restModel.getResto(token).subscribe(observer)
        disposable.add(observer)
    }

    override fun onRestartDisposable() {
        // The returned object replaces the field, so observers added afterwards go to it and not
        // to the old one.
        disposable = disposable.renew()
    }

    override fun onDestroy() {
        // Calls d on the current container only; an instance already replaced by
        // onRestartDisposable is not touched here.
        disposable.dispose()
    }
}
