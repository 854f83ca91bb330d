/*
 * Reads the token once, then after the given delay tells the output whether it was null or empty.
 */
package id.galtavan.android.feature.splash

import android.content.Context
import android.os.Handler

import id.galtavan.android.utils.AppSession

class SplashInteractor(var output: SplashContract.InteractorOutput?): SplashContract.Interactor {
    private val appSession: AppSession = AppSession()
    override fun delayScreen(context: Context, delay: Long) {
        val token = appSession.getToken(context)
        // A missing token sends the user to the login screen
        Handler().postDelayed({
            output?.delaySuccess(token == null || token.isEmpty())
        }, delay)
    }
}
