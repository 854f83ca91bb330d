/*
 * Runs the top-up detail screen's network calls and turns each reply into a call on the output it
 * was built with. Each call method reads the session token through AppSession and builds a
 * DisposableObserver. The observer's onNext passes the result to a matching onSuccess method, and
 * its onError reduces any failure to a code and message for onFailedAPI. The observer is then
 * registered with the shared CompositeDisposable, which onDestroy and onRestartDisposable also
 * work on. Every result goes through output?., so while output is null, replies and errors are
 * dropped.
 */
package id.galtavan.android.feature.topup.data

import android.content.Context

import io.reactivex.disposables.CompositeDisposable

import id.galtavan.android.models.bank.Bank
import id.galtavan.android.models.bank.BankRestModel
import id.galtavan.android.models.transaction.DetailTransaction
import id.galtavan.android.models.transaction.Order
import id.galtavan.android.models.transaction.RequestTransaction
import id.galtavan.android.models.transaction.TransactionRestModel
import id.galtavan.android.models.user.User
import id.galtavan.android.models.user.UserRestModel
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.utils.AppSession

import io.reactivex.observers.DisposableObserver
import id.galtavan.android.utils.renew

/**
 * output is a public var, so the receiver of results can be changed or cleared after construction;
 * DetailPresenter passes itself here.
 */
class DetailInteractor(var output: DetailContract.InteractorOutput?) : DetailContract.Interactor {

    /**
     * A var because onRestartDisposable assigns it the result of renew applied to the current
     * instance.
     */
    private var disposable: CompositeDisposable = CompositeDisposable()
    /**
     * Source of the stored token, user level and package; each read needs a Context.
     */
    private val appSession = AppSession()

    override fun callGetBankAPI(context: Context, restModel: BankRestModel) {
        // Read on every call rather than cached, so the next request picks up a token that has
        // changed in the session.
        val token = appSession.getToken(context)
        val observer = object : DisposableObserver<List<Bank>>() {
            override fun onComplete() {

            }

            // A RestException keeps its errorCode and its message, or "There is an error" when
            // that message is null. Anything else gets code 999 and message.toString(), so an
            // exception without a message arrives as the text "null".
            override fun onError(e: Throwable) {
                e.printStackTrace()
                val code: Int
                val msg: String
                if (e is RestException) {
                    code = e.errorCode
                    msg = e.message ?: "There is an error"
                } else {
                    code = 999
                    msg = e.message.toString()
                }
                output?.onFailedAPI(code, msg)
            }

            override fun onNext(response: List<Bank>) {
                output?.onSuccessGetBank(response)
            }
        }
        // Requires a stored token: with none, the !! throws NullPointerException here and no
        // request is made.
        restModel.getBankAdmin(token!!)
                .subscribe(observer)
        // Registering the observer with the composite ties it to onDestroy and
        // onRestartDisposable, which act on this same field.
        disposable.add(observer)
    }

    override fun callGetDetailAPI(context: Context, restModel: TransactionRestModel, code: String) {
        val token = appSession.getToken(context)
        val observer = object : DisposableObserver<DetailTransaction>() {
            override fun onComplete() {

            }

            // Same error mapping as in callGetBankAPI, reported through the same onFailedAPI.
            override fun onError(e: Throwable) {
                e.printStackTrace()
                val code: Int
                val msg: String
                if (e is RestException) {
                    code = e.errorCode
                    msg = e.message ?: "There is an error"
                } else {
                    code = 999
                    msg = e.message.toString()
                }
                output?.onFailedAPI(code, msg)
            }

            override fun onNext(response: DetailTransaction) {
                output?.onSuccessGetDetail(response)
            }
        }
        // The top-up code is sent with the token to pick which transaction's detail comes back.
        restModel.getDetailTopup(token!!, code)
                .subscribe(observer)
        disposable.add(observer)
    }

    /**
     * Not part of the Interactor interface and, unlike the other calls, it sends the given key
     * instead of the stored session token.
     */
    fun callGetProfileAPI(context: Context, restModel: UserRestModel, key: String) {
        val observer = object : DisposableObserver<List<User>>() {
            override fun onComplete() {

            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
                val code: Int
                val msg: String
                if (e is RestException) {
                    code = e.errorCode
                    msg = e.message ?: "There is an error"
                } else {
                    code = 999
                    msg = e.message.toString()
                }
                output?.onFailedAPI(code, msg)
            }

            // Delivers the whole list; the presenter's onSuccessGetUser reads only its first
            // element.
            override fun onNext(response: List<User>) {
                output?.onSuccessGetUser(response)
            }
        }
        restModel.getProfileUser(key)
                .subscribe(observer)
        disposable.add(observer)
    }

    /**
     * Uses BankRestModel like callGetBankAPI and also yields a List<Bank>, but reports through
     * onSuccessGetStokis, so the two lists reach the output separately.
     */
    override fun callGetStokisAPI(context: Context, restModel: BankRestModel) {
        val token = appSession.getToken(context)
        val observer = object : DisposableObserver<List<Bank>>() {
            override fun onComplete() {

            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
                val code: Int
                val msg: String
                if (e is RestException) {
                    code = e.errorCode
                    msg = e.message ?: "There is an error"
                } else {
                    code = 999
                    msg = e.message.toString()
                }
                output?.onFailedAPI(code, msg)
            }

            override fun onNext(response: List<Bank>) {
                output?.onSuccessGetStokis(response)
            }
        }
        restModel.getStokis(token!!)
                .subscribe(observer)
        disposable.add(observer)
    }

    override fun callPayOrderAPI(context: Context, restModel: TransactionRestModel, req: RequestTransaction, id: String, bank: String, image: String?) {
        val token = appSession.getToken(context)
        // The token is written into req itself, so the caller's RequestTransaction carries it
        // after this call.
        req.key = token
        val observer = object : DisposableObserver<Order>() {
            override fun onComplete() {

            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
                val code: Int
                val msg: String
                if (e is RestException) {
                    code = e.errorCode
                    msg = e.message ?: "There is an error"
                } else {
                    code = 999
                    msg = e.message.toString()
                }
                output?.onFailedAPI(code, msg)
            }

            override fun onNext(response: Order) {
                output?.onSuccessOrder(response)
            }
        }
        // The invoice id sent is req.id, which must be set; the presenter fills it from the loaded
        // detail. The image path may be null.
        restModel.payOrder(token!!, req.id!!, bank, image)
                .subscribe(observer)
        disposable.add(observer)
    }

    override fun getToken(context: Context): String {
        // Throws NullPointerException when no token is stored, so the returned value is never
        // null.
        return appSession.getToken(context)!!
    }

    override fun onRestartDisposable() {
        disposable = disposable.renew()
    }

    override fun getUserLevel(context: Context): String {
        // Returned as stored; the presenter compares it with "waiter" and "kitchen".
        return appSession.getLevel(context) ?: ""
    }

    override fun getUserPaket(context: Context): String {
        // The presenter treats a value of "1" as a premium package.
        return appSession.getPackage(context) ?: ""
    }

    override fun onDestroy() {
        disposable.dispose()
    }
}
