/*
 * Waits 4000 ms through SplashInteractor, then opens the login screen when no token is stored, or
 * restarts the main activity otherwise.
 */
package id.galtavan.android.feature.splash

import android.content.Context

import id.galtavan.android.base.BasePresenter

class SplashPresenter(val context: Context, val view: SplashContract.View):
    SplashContract.InteractorOutput, BasePresenter<SplashContract.View>(),
    SplashContract.Presenter {

    private var interactor: SplashInteractor = SplashInteractor(this)
    override fun onViewCreated() {
        interactor.delayScreen(context, 4000)
    }

    override fun delaySuccess(tokenEmpty: Boolean) {
        // tokenEmpty is true for a null or empty token.
        if (tokenEmpty) {
            view.openLoginScreen()
        } else {
            view.restartMainActivity()
        }
    }
}
