/*
 * Fetches the verification list from VerifyRestModel using the stored session token and reports
 * each emitted list or error to output. Every observer is added to disposable so onDestroy can
 * release all pending requests together.
 */
package id.galtavan.android.feature.verify.list

import id.galtavan.android.utils.renew

import android.content.Context

import id.galtavan.android.models.verify.Verify
import id.galtavan.android.models.verify.VerifyRestModel
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.utils.AppSession
import io.reactivex.observers.DisposableObserver

class VerifyListInteractor(var output: VerifyListContract.InteractorOutput?) : VerifyListContract.Interactor {

    private var disposable = io.reactivex.disposables.CompositeDisposable()
    private val appSession = AppSession()

    override fun callGetProductsAPI(context: Context, restModel: VerifyRestModel){
        // A stored token is required; the !! below throws if getToken returns null.
        val token = appSession.getToken(context)
        val observer = object : DisposableObserver<List<Verify>>(){
            override fun onComplete() {

            }

            override fun onNext(t: List<Verify>) {
                output?.onSuccessGetProducts(t)
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()

                // A RestException keeps its own code and message, falling back to a default text.
                // Any other error gets code 999 and the text of its message, so an exception with
                // no message yields "null".
                val code: Int
                val message: String

                if (e is RestException) {
                    code = e.errorCode
                    message = e.message ?: "There is an error"
                } else {
                    code = 999
                    message = e.message.toString()
                }
                output?.onFailedAPI(code, message)
            }
        }
        // subscribe, then keep the observer so it is disposed together with the others
        restModel.gets(token!!).subscribe(observer)
        disposable.add(observer)
    }

    override fun onRestartDisposable() {
        disposable = disposable.renew()
    }

    override fun onDestroy() {
        disposable.dispose()
    }
}
