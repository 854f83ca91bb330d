/*
 * Contract for the splash screen. The presenter starts in onViewCreated, the interactor waits the
 * given delay in milliseconds and answers delaySuccess with a tokenEmpty flag, and the view can
 * open the login screen or play a sound.
 */
package id.galtavan.android.feature.splash

import android.content.Context

import id.galtavan.android.base.BaseInteractorImpl
import id.galtavan.android.base.BaseInteractorOutputImpl
import id.galtavan.android.base.BasePresenterImpl
import id.galtavan.android.base.BaseViewImpl

interface SplashContract {

    interface View : BaseViewImpl {
        fun openLoginScreen()
        fun playSound()
    }

    interface Presenter : BasePresenterImpl<View> {
        fun onViewCreated()
    }

    interface Interactor : BaseInteractorImpl {
        fun delayScreen(context: Context, delay: Long)
    }

    interface InteractorOutput : BaseInteractorOutputImpl {
        fun delaySuccess(tokenEmpty: Boolean)
    }
}
