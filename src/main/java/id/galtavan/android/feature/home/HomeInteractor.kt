/*
 * Routes every dashboard request through one generic helper. The helper subscribes, keeps the
 * observer in a CompositeDisposable and forwards each emission to one output callback. All
 * requests except banner and news carry the stored session token, or an empty string when none is
 * stored. onDestroy disposes the container, and onRestartDisposable replaces it through renew.
 */
package id.galtavan.android.feature.home

import android.content.Context

import id.galtavan.android.models.checkIn.CheckInRestModel
import id.galtavan.android.models.news.NewsRestModel
import id.galtavan.android.models.order.OrderRestModel
import id.galtavan.android.models.store.StoreRestModel
import id.galtavan.android.models.user.RequestLogout
import id.galtavan.android.models.user.UserRestModel
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.utils.AppSession
import id.galtavan.android.utils.renew

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver

/**
 * The home dashboard's calls: each result goes to its output callback, every failure to
 * onFailedAPI (a RestException keeps its code, anything else is 999).
 */
class HomeInteractor(var output: HomeContract.InteractorOutput?) : HomeContract.Interactor {

    /**
     * This is a var only so onRestartDisposable can swap in a new container. All calls share this
     * one instance.
     */
    private var disposable = CompositeDisposable()
    private val appSession = AppSession()

    /**
     * subscribeWith returns the observer itself, which goes straight into the container. The
     * lambda reads output when a value arrives, so a null output at that moment drops the result.
     */
    private fun <T> call(source: Observable<T>, onNext: (T) -> Unit) {
        disposable.add(source.subscribeWith(object : DisposableObserver<T>() {
            override fun onNext(response: T) = onNext(response)

            override fun onComplete() {
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
                if (e is RestException) output?.onFailedAPI(e.errorCode, e.message ?: "There is an error")
                else output?.onFailedAPI(999, e.message.toString())
            }
        }))
    }

    /**
     * Banner and news need no session token, and neither call uses context.
     */
    override fun callGetBannerAPI(context: Context, newsRestModel: NewsRestModel) =
        call(newsRestModel.getBanner("home")) { output?.onSuccessGetBanner(it) }

    override fun callGetNewsAPI(context: Context, newsRestModel: NewsRestModel) =
        call(newsRestModel.getNewsHome()) { output?.onSuccessGetNews(it) }

    /**
     * An unset token becomes "" rather than throwing, so token-based requests are still sent.
     */
    override fun getToken(context: Context) = appSession.getToken(context) ?: ""

    override fun callGetStoreAPI(context: Context, storeRestModel: StoreRestModel) =
        call(storeRestModel.getStore(getToken(context))) { output?.onSuccessGetStore(it) }

    /**
     * Reports through onSuccessGetStore, the same callback callGetStoreAPI uses.
     */
    override fun callGetUserAPI(context: Context, userRestModel: StoreRestModel) =
        call(userRestModel.getUser(getToken(context))) { output?.onSuccessGetStore(it) }

    /**
     * The session token goes first and the passed token second.
     */
    override fun callGetActionAPI(context: Context, storeRestModel: StoreRestModel, token: String) =
        call(storeRestModel.getAction(getToken(context), token)) { output?.onSuccessGetAction(it) }

    override fun callGetNotifAPI(context: Context, orderRestModel: OrderRestModel) =
        call(orderRestModel.getNotif(getToken(context))) { output?.onSuccessGetNotif(it) }

    override fun callGetDriverAPI(context: Context, orderRestModel: OrderRestModel) =
        call(orderRestModel.getDriver(getToken(context))) { output?.onSuccessGetDriver(it) }

    override fun callGetPromoAPI(context: Context, orderRestModel: OrderRestModel) =
        call(orderRestModel.getPromo(getToken(context))) { output?.onSuccessGetPromo(it) }

    override fun callGetOrderAPI(context: Context, orderRestModel: OrderRestModel) =
        call(orderRestModel.getOrder(getToken(context))) { output?.onSuccessGetOrder(it) }

    /** token is the scanned code. */
    override fun callScanAPI(context: Context, checkInRestModel: CheckInRestModel, token: String) =
        call(checkInRestModel.searchByBarcode(getToken(context), token)) { output?.onSuccessScan(it) }

    /** Sends the device token with the position in token; the reply needs no action. */
    override fun getDeviceToken(context: Context, userRestModel: UserRestModel, token: RequestLogout) {
        // Fills the caller's RequestLogout in place, so that object keeps the session key and
        // device token after the call.
        token.key = getToken(context)
        token.token = appSession.getDeviceToken(context)
        // Errors from this request still reach onFailedAPI through the helper.
        call(userRestModel.getTokenDevice(token)) { }
    }

    /**
     * The stored package and level both fall back to an empty string when unset.
     */
    override fun getUserPackage(context: Context) = appSession.getPackage(context) ?: ""

    override fun getUserLevel(context: Context) = appSession.getLevel(context) ?: ""

    override fun callChangeAutoBidAPI(context: Context, userRestModel: UserRestModel) =
        call(userRestModel.getChangeAuto(getToken(context))) { output?.onSuccessChangeAuto(it) }

    override fun onRestartDisposable() {
        disposable = disposable.renew()
    }

    override fun onDestroy() {
        // A disposed CompositeDisposable disposes anything added later at once, so
        // onRestartDisposable must run before new calls.
        disposable.dispose()
    }
}
