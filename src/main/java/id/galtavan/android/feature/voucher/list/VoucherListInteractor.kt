/*
 * Fetches the discount list through DiscountRestModel.gets, using the session token. Each list the
 * request delivers goes to output.onSuccessGetDiscount, and any error goes to output.onFailedAPI.
 * Each call's observer is kept in disposable so that onDestroy can end every request started here,
 * and onRestartDisposable replaces that holder with a new one.
 */
package id.galtavan.android.feature.voucher.list

import android.content.Context
import id.galtavan.android.models.discount.Discount
import id.galtavan.android.models.discount.DiscountRestModel
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.utils.AppSession
import id.galtavan.android.utils.renew
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver

class VoucherListInteractor(var output: VoucherListContract.InteractorOutput?) : VoucherListContract.Interactor {
    private var disposable = CompositeDisposable()
    private val appSession = AppSession()

    override fun callGetDiscountAPI(context: Context, restModel: DiscountRestModel) {
        // The token is read from the session on every call, so the next request picks up a changed
        // login.
        val token = appSession.getToken(context)
        val observer = object : DisposableObserver<List<Discount>>() {
            override fun onComplete() {
            }

            override fun onNext(response: List<Discount>) {
                output?.onSuccessGetDiscount(response)
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
                // An error that is not a RestException gets code 999 and its own message text. A
                // RestException keeps its own code and falls back to a fixed message when it has
                // none.
                var errorCode = 999
                var message = e.message.toString()

                if (e is RestException) {
                    errorCode = e.errorCode
                    message = e.message ?: "There is an error"
                }
                output?.onFailedAPI(errorCode, message)
            }
        }
        // subscribe, then keep the subscription so onDestroy can dispose it
        restModel.gets(token = token!!).subscribe(observer)
        disposable.add(observer)
    }

    override fun onRestartDisposable() {
        disposable = disposable.renew()
    }

    override fun onDestroy() {
        // dispose all running subscriptions
        disposable.dispose()
    }
}
