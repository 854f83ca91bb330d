/*
 * Runs the service home screen's network requests and passes each result to an output callback.
 * Every call method subscribes a DisposableObserver to an observable from the given rest model and
 * adds it to one shared CompositeDisposable. It forwards the emitted list to the matching success
 * callback and turns any error into a code and message for onFailedAPI. onDestroy disposes the
 * shared container, so onRestartDisposable has to run before requests are issued again.
 */
package id.galtavan.android.feature.service.home

import android.content.Context
import id.galtavan.android.utils.renew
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
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver

/**
 * The constructor argument is copied into the mutable output field by init; with a null output
 * every result and error is dropped, because all callbacks use safe calls.
 */
class MainServiceInteractor(output: MainServiceContract.InteractorOutput?) : MainServiceContract.Interactor {
    var output: MainServiceContract.InteractorOutput? = null
    /**
     * Holds every subscription started here; it is a var so onRestartDisposable can swap in the
     * instance returned by renew.
     */
    private var disposable = CompositeDisposable()
    private val appSession = AppSession()

    init {
        this.output=output
    }

    /**
     * Banner loading needs no token, and each list the source emits goes to onSuccessGetBanner, so
     * repeated emissions update the banner repeatedly.
     */
    override fun callGetBannerAPI(context: Context, restModel: NewsRestModel, location: String) {
        disposable.add(restModel.getBanner(location).subscribeWith(object : DisposableObserver<List<News>>() {
            override fun onNext(response: List<News>) {
                output?.onSuccessGetBanner(response)
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
                // Non-REST failures keep code 999, while a RestException supplies its own code;
                // for example a RestException with code 401 and no message reports (401, "There is
                // an error").
                var errorCode = 999
                var errorMsg: String
                if (e is RestException) {
                    errorCode = e.errorCode
                    errorMsg = e.message ?: "There is an error"
                } else {
                    // Calling toString on a null message gives the text "null", so a plain
                    // exception without a message is reported as (999, "null").
                    errorMsg = e.message.toString()
                }
                output?.onFailedAPI(errorCode, errorMsg)
            }

            override fun onComplete() {

            }

        }))
    }

    override fun callGetCategoryAPI(context: Context, restModel: CategoryRestModel, id: String) {
        // The token is read on every call, and the non-null assertion below throws a
        // NullPointerException before any request starts when the session has no token; the
        // product, store and user calls behave the same way.
        val token = appSession.getToken(context)
        // The id argument goes unchanged to getCategoryStore; the error mapping matches the banner
        // call.
        disposable.add(restModel.getCategoryStore(token!!, id).subscribeWith(object : DisposableObserver<List<Category>>() {
            override fun onNext(response: List<Category>) {
                output?.onSuccessGetCategory(response)
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
                var errorCode = 999
                var errorMsg: String
                if (e is RestException) {
                    errorCode = e.errorCode
                    errorMsg = e.message ?: "There is an error"
                } else {
                    errorMsg = e.message.toString()
                }
                output?.onFailedAPI(errorCode, errorMsg)

            }

            override fun onComplete() {

            }

        }))
    }

    override fun callGetProductAPI(context: Context, restModel: ProductRestModel) {
        val token = appSession.getToken(context)
        disposable.add(restModel.getsService(token!!).subscribeWith(object : DisposableObserver<List<Product>>() {
            override fun onNext(response: List<Product>) {
                output?.onSuccessGetProduct(response)
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
                var errorCode = 999
                var errorMsg: String
                if (e is RestException) {
                    errorCode = e.errorCode
                    errorMsg = e.message ?: "There is an error"
                } else {
                    errorMsg = e.message.toString()
                }
                output?.onFailedAPI(errorCode, errorMsg)

            }

            override fun onComplete() {

            }

        }))
    }

    override fun callGetRestoAPI(context: Context, restModel: StoreRestModel) {
        val token = appSession.getToken(context)
        disposable.add(restModel.getService(token!!).subscribeWith(object : DisposableObserver<List<Store>>() {
            override fun onNext(response: List<Store>) {
                output?.onSuccessGetResto(response)
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
                var errorCode = 999
                var errorMsg: String
                if (e is RestException) {
                    errorCode = e.errorCode
                    errorMsg = e.message ?: "There is an error"
                } else {
                    errorMsg = e.message.toString()
                }
                output?.onFailedAPI(errorCode, errorMsg)

            }

            override fun onComplete() {

            }

        }))
    }

    override fun callGetUserAPI(context: Context, restModel: UserRestModel) {
        val token = appSession.getToken(context)
        disposable.add(restModel.getProfileUser(token!!).subscribeWith(object : DisposableObserver<List<User>>() {
            override fun onNext(response: List<User>) {
                output?.onSuccessGetUser(response)
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
                var errorCode = 999
                var errorMsg: String
                if (e is RestException) {
                    errorCode = e.errorCode
                    errorMsg = e.message ?: "There is an error"
                } else {
                    errorMsg = e.message.toString()
                }
                output?.onFailedAPI(errorCode, errorMsg)

            }

            override fun onComplete() {

            }

        }))
    }

    /**
     * Fetches the user profile with getProfileUser, as callGetUserAPI does, and reports through
     * onSuccessGetUser; the presenter calls this on every location fix.
     */
    override fun getDeviceToken(context: Context, restModel: UserRestModel) {
        val token = appSession.getToken(context)
        disposable.add(restModel.getProfileUser(token!!).subscribeWith(object : DisposableObserver<List<User>>() {
            override fun onNext(response: List<User>) {
                output?.onSuccessGetUser(response)
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
                var errorCode = 999
                var errorMsg: String
                if (e is RestException) {
                    errorCode = e.errorCode
                    errorMsg = e.message ?: "There is an error"
                } else {
                    errorMsg = e.message.toString()
                }
                output?.onFailedAPI(errorCode, errorMsg)

            }

            override fun onComplete() {

            }

        }))
    }

    /**
     * New subscriptions are added to the instance returned here from then on.
     */
    override fun onRestartDisposable() {
        disposable = disposable.renew()
    }


    /**
     * Stops delivery for every request added so far; an RxJava CompositeDisposable that is already
     * disposed disposes anything added later at once, so no results arrive until
     * onRestartDisposable runs.
     */
    override fun onDestroy() {
        disposable.dispose()
    }


}
