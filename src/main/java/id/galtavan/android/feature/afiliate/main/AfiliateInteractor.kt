/*
 * Fetches the user's profile through the REST model and passes the result or the failure to the
 * contract's output. It also reads the token, level and package from an AppSession.
 * callGetProfileAPI adds its subscription to a CompositeDisposable. onDestroy disposes that
 * container, and onRestartDisposable replaces it with whatever renew returns.
 */
package id.galtavan.android.feature.afiliate.main

import id.galtavan.android.utils.renew

import android.content.Context

import io.reactivex.disposables.CompositeDisposable

import id.galtavan.android.models.user.User
import id.galtavan.android.models.user.UserRestModel
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.utils.AppSession

import io.reactivex.observers.DisposableObserver

class AfiliateInteractor(var output:AfiliateContract.InteractorOutput?):AfiliateContract.Interactor {
    private val appSession = AppSession()
    private var disposable = CompositeDisposable()

    override fun callGetProfileAPI(context: Context,restModel: UserRestModel) {
        // The token is read before the request is built, so a missing token throws here and no
        // request is made.
        disposable.add(restModel.getProfile(getToken(context))
                .subscribeWith(object: DisposableObserver<List<User>>(){
                    override fun onComplete() {

                    }

                    override fun onNext(response: List<User>) {
                        // output is nullable, so results are dropped once it has been set to null.
                        output?.onSuccessGetProfile(response)
                    }

                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        // 999 stays for every error that is not a RestException. A RestException
                        // supplies its own errorCode, and a fixed message is used when it has
                        // none.
                        var codeError = 999
                        val message = if(e is RestException){
                            codeError = e.errorCode
                            e.message ?: "Terjadi kesalahan"
                        }else{
                            // toString on a null message yields the text "null".
                            e.message.toString()
                        }
                        output?.onFailedAPI(codeError, message)
                    }
                }))
    }

    override fun onDestroy() {
        disposable.dispose()
    }

    override fun onRestartDisposable() {
        disposable = disposable.renew()
    }

    override fun getToken(context: Context): String {
        // The !! throws NullPointerException when the session holds no token.
        return appSession.getToken(context)!!
    }

    override fun getUserLevel(context: Context): String {
        return appSession.getLevel(context) ?: ""
    }

    override fun getUserPaket(context: Context): String {
        return appSession.getPackage(context) ?: ""
    }

    override fun saveUser(user: User) {
        // Saved under the key "user" as the user's JSON, replacing any earlier value.
        appSession.setSharedPreferenceString("user",user.json())
    }
}
