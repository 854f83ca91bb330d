/*
 * Runs the pharmacy home screen's network requests and turns each outcome into a call on the
 * output. Every method except the banner one reads the session token first. Each one subscribes to
 * a stream from the given rest model and adds the subscription to one shared CompositeDisposable.
 * A success list goes to the matching onSuccess callback, and any error is reduced to a code and
 * message and sent to onFailedAPI. onDestroy disposes that shared container and
 * onRestartDisposable swaps in the one returned by renew, so requests made after a destroy should
 * follow a restart.
 */
package id.galtavan.android.feature.pharmacy.home

import android.content.Context
import io.reactivex.disposables.CompositeDisposable
import id.galtavan.android.utils.renew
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

class MainPharmacyInteractor(output: MainPharmacyContract.InteractorOutput?) : MainPharmacyContract.Interactor{

    /**
     * Nullable and reassignable, and every callback reaches it through a safe call, so setting it
     * to null silently drops the results of requests still in flight.
     */
    var output: MainPharmacyContract.InteractorOutput? = output
    private val appSession = AppSession()

    /**
     * Shared by all requests; it is replaced only through onRestartDisposable, which is why it is
     * a var.
     */
    private var disposable: CompositeDisposable = CompositeDisposable()

    override fun callGetProductAPI(context: Context, restModel: ProductRestModel) {
        // The non-null assertion means a missing session token throws here, before any request is
        // subscribed; the user and device-token calls have the same precondition.
        val token = appSession.getToken(context)!!
        disposable.add(restModel.getsDrugs(token)
                .subscribeWith(object : DisposableObserver<List<Product>>() {
                    override fun onComplete() {

                    }

                    override fun onNext(value: List<Product>) {

                        output?.onSuccessGetProduct(value)


                    }

                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        // Error mapping, repeated in every method: 999 is the default code and is
                        // kept for anything that is not a RestException. A RestException supplies
                        // its own code, and the fixed text below stands in when its message is
                        // null. Other errors use message.toString(), so a null message becomes the
                        // text "null"; for example, an IOException with message "timeout" ends up
                        // as onFailedAPI(999, "timeout").
                        var errorCode = 999
                        var msg = when (e) {
                            is RestException -> {
                                errorCode = e.errorCode
                                e.message ?: "There is an error"
                            }
                            else -> {
                                e.message.toString()
                            }
                        }

                        output?.onFailedAPI(errorCode, msg)
                    }
                })
        )
    }



    /**
     * Loads the store list from getPharmacy and reports it through onSuccessGetResto; errors
     * follow the same mapping as the product call.
     */
    override fun callGetRestoAPI(context: Context, restModel: StoreRestModel) {
        val token = appSession.getToken(context)!!
        disposable.add(restModel.getPharmacy(token)
                .subscribeWith(object : DisposableObserver<List<Store>>() {
                    override fun onComplete() {

                    }

                    override fun onNext(value: List<Store>) {

                        output?.onSuccessGetResto(value)


                    }

                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        var errorCode = 999
                        var msg = when (e) {
                            is RestException -> {
                                errorCode = e.errorCode
                                e.message ?: "There is an error"
                            }
                            else -> {
                                e.message.toString()
                            }
                        }

                        output?.onFailedAPI(errorCode, msg)
                    }
                })
        )
    }

    /**
     * Fetches the profile via getProfileUser; the result arrives as a list and is passed on
     * unchanged to onSuccessGetUser.
     */
    override fun callGetUserAPI(context: Context, restModel: UserRestModel) {
        val token = appSession.getToken(context)!!


        disposable.add(restModel.getProfileUser(token)
                .subscribeWith(object : DisposableObserver<List<User>>() {
                    override fun onComplete() {

                    }

                    override fun onNext(value: List<User>) {

                        output?.onSuccessGetUser(value)
                    }

                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        var errorCode = 999
                        var msg = when (e) {
                            is RestException -> {
                                errorCode = e.errorCode
                                e.message ?: "There is an error"
                            }
                            else -> {
                                e.message.toString()
                            }
                        }

                        output?.onFailedAPI(errorCode, msg)
                    }
                })
        )
    }



    /**
     * Sends the same getProfileUser request as callGetUserAPI and reports through the same
     * onSuccessGetUser callback, so results of either call reach the output the same way. The
     * presenter calls it once a location fix arrives.
     */
    override fun getDeviceToken(context: Context, restModel: UserRestModel) {
        val token = appSession.getToken(context)!!


        disposable.add(restModel.getProfileUser(token)
            .subscribeWith(object : DisposableObserver<List<User>>() {
                override fun onComplete() {

                }

                override fun onNext(value: List<User>) {

                    output?.onSuccessGetUser(value)
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    var errorCode = 999
                    var msg = when (e) {
                        is RestException -> {
                            errorCode = e.errorCode
                            e.message ?: "There is an error"
                        }
                        else -> {
                            e.message.toString()
                        }
                    }

                    output?.onFailedAPI(errorCode, msg)
                }
            })
        )
    }

    /**
     * Unlike the other calls it needs no session token; location is passed straight to getBanner,
     * and the presenter uses "health".
     */
    override fun callGetBannerAPI(context: Context, restModel: NewsRestModel, location:String) {
        disposable.add(restModel.getBanner(location)
            .subscribeWith(object : DisposableObserver<List<News>>() {
                override fun onComplete() {

                }

                override fun onNext(value: List<News>) {

                    output?.onSuccessGetBanner(value)
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    var errorCode = 999
                    var msg = when (e) {
                        is RestException -> {
                            errorCode = e.errorCode
                            e.message ?: "There is an error"
                        }
                        else -> {
                            e.message.toString()
                        }
                    }

                    output?.onFailedAPI(errorCode, msg)
                }
            })
        )
    }


    override fun onDestroy() {
        // Disposes every subscription held so far, which ends delivery of their results to output.
        disposable.dispose()
    }

    override fun onRestartDisposable() {
        // Replaces the container with whatever renew returns; later calls add their subscriptions
        // to that new instance.
        disposable = disposable.renew()
    }
}
