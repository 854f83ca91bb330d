/*
 * Runs the mart home screen's network requests and hands each result to the presenter through the
 * output interface. Each call method subscribes a DisposableObserver to the Observable returned by
 * a rest model and adds it to one shared CompositeDisposable, so onDestroy can reach every request
 * at once. A success passes its list to its own output method, while every failure ends in the
 * single onFailedAPI callback. Every request except the banner reads the session token first.
 * output is nullable and checked in each callback, so a result that arrives after it is set to
 * null is dropped.
 */
package id.galtavan.android.feature.mart.home

import android.content.Context
import io.reactivex.disposables.CompositeDisposable
import id.galtavan.android.models.category.Category
import id.galtavan.android.models.category.CategoryRestModel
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

class MainMartInteractor(var output: MainMartContract.InteractorOutput?) : MainMartContract.Interactor {

    /**
     * Holds every subscription made by the call methods. It is a var because onRestartDisposable
     * swaps in the container that renew() returns.
     */
    private var disposable: CompositeDisposable = CompositeDisposable()
    private val appSession = AppSession()

    /**
     * Fetches banners for a location key and, unlike the other calls, never reads the session
     * token.
     */
    override fun callGetBannerAPI(context: Context, restModel: NewsRestModel, location: String) {
        disposable.add(restModel.getBanner(location).subscribeWith(object : DisposableObserver<List<News>>() {

            override fun onNext(response: List<News>) {
                output?.onSuccessGetBanner(response)
            }

            // Errors become a code and a text. A RestException keeps its own errorCode and falls
            // back to "There is an error" when it has no message. Any other throwable gets code
            // 999 and its message string, which is the text "null" when the throwable has none.
            // Every observer below repeats this same mapping.
            override fun onError(e: Throwable) {
                e.printStackTrace()
                var errorCode = 999
                var errorDescription = ""
                if (e is RestException) {
                    errorCode = e.errorCode
                    errorDescription = e.message ?: "There is an error"
                } else {
                    errorDescription = e.message.toString()
                }
                output?.onFailedAPI(errorCode, errorDescription)
            }

            override fun onComplete() {}
        }))
    }

    override fun callGetCategoryAPI(context: Context, restModel: CategoryRestModel, id: String) {
        // The !! means a missing session token throws NullPointerException here, before any
        // request is made or any callback reaches the presenter.
        val token = appSession.getToken(context)!!

        // The id goes straight to the category endpoint, and the presenter passes a store-type
        // name as this id.
        disposable.add(restModel.getCategoryStore(token, id).subscribeWith(object : DisposableObserver<List<Category>>() {

            override fun onNext(response: List<Category>) {
                output?.onSuccessGetCategory(response)
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
                var errorCode = 999
                var errorDescription = ""
                if (e is RestException) {
                    errorCode = e.errorCode
                    errorDescription = e.message ?: "There is an error"
                } else {
                    errorDescription = e.message.toString()
                }
                output?.onFailedAPI(errorCode, errorDescription)
            }

            override fun onComplete() {

            }
        }))
    }

    override fun callGetProductAPI(context: Context, restModel: ProductRestModel) {
        val token = appSession.getToken(context)!!
        // Each list the request emits is forwarded whole, so every onNext produces its own
        // onSuccessGetProduct call.
        disposable.add(restModel.getsMart(token).subscribeWith(object : DisposableObserver<List<Product>>() {

            override fun onNext(response: List<Product>) {
                output?.onSuccessGetProduct(response)
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
                var errorCode = 999
                var errorDescription = ""
                if (e is RestException) {
                    errorCode = e.errorCode
                    errorDescription = e.message ?: "There is an error"
                } else {
                    errorDescription = e.message.toString()
                }
                output?.onFailedAPI(errorCode, errorDescription)
            }

            override fun onComplete() {}
        }))
    }

    override fun callGetRestoAPI(context: Context, restModel: StoreRestModel) {
        val token = appSession.getToken(context)!!
        // Fetches the mart store list, which is reported through the output's Resto-named
        // callback.
        disposable.add(restModel.getMart(token).subscribeWith(object : DisposableObserver<List<Store>>() {

            override fun onNext(response: List<Store>) {
                output?.onSuccessGetResto(response)
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
                var errorCode = 999
                var errorDescription = ""
                if (e is RestException) {
                    errorCode = e.errorCode
                    errorDescription = e.message ?: "There is an error"
                } else {
                    errorDescription = e.message.toString()
                }
                output?.onFailedAPI(errorCode, errorDescription)
            }

            override fun onComplete() {}
        }))
    }

    override fun callGetUserAPI(context: Context, restModel: UserRestModel) {
        val token = appSession.getToken(context)!!
        // The profile endpoint answers with a list of users for the one token, and that list is
        // forwarded unchanged.
        disposable.add(restModel.getProfileUser(token).subscribeWith(object : DisposableObserver<List<User>>() {

            override fun onNext(response: List<User>) {
                output?.onSuccessGetUser(response)
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
                var errorCode = 999
                var errorDescription = ""
                if (e is RestException) {
                    errorCode = e.errorCode
                    errorDescription = e.message ?: "There is an error"
                } else {
                    errorDescription = e.message.toString()
                }
                output?.onFailedAPI(errorCode, errorDescription)
            }

            override fun onComplete() {}
        }))
    }

    /**
     * Makes the same profile request as callGetUserAPI and reports through the same
     * onSuccessGetUser path. The presenter calls it once a location fix arrives.
     */
    override fun getDeviceToken(context: Context, restModel: UserRestModel) {
        val token = appSession.getToken(context)!!
        disposable.add(restModel.getProfileUser(token).subscribeWith(object : DisposableObserver<List<User>>() {

            override fun onNext(response: List<User>) {
                output?.onSuccessGetUser(response)
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
                var errorCode = 999
                var errorDescription = ""
                if (e is RestException) {
                    errorCode = e.errorCode
                    errorDescription = e.message ?: "There is an error"
                } else {
                    errorDescription = e.message.toString()
                }
                output?.onFailedAPI(errorCode, errorDescription)
            }

            override fun onComplete() {}
        }))
    }

    /**
     * Requests started after this call are added to the container returned by renew(), not to the
     * old one.
     */
    override fun onRestartDisposable() {
        disposable = disposable.renew()
    }

    /**
     * Calls dispose on the shared container that every call method adds its observer to.
     */
    override fun onDestroy() {
        disposable.dispose()
    }
}
