/*
 * Defines the roles for the affiliate management screen: the presenter is bound to the view and
 * acts as the interactor's output, and its onDestroy is where the interactor's onDestroy gets
 * triggered.
 */
package id.galtavan.android.feature.afiliate.mains

import android.content.Intent

import id.galtavan.android.base.BaseInteractorImpl
import id.galtavan.android.base.BaseInteractorOutputImpl
import id.galtavan.android.base.BasePresenterImpl
import id.galtavan.android.base.BaseViewImpl

interface ManageAfiliateContract {
    interface View : BaseViewImpl {

    }

    interface Interactor : BaseInteractorImpl {
        fun onDestroy()

        fun onRestartDisposable()

    }

    interface InteractorOutput : BaseInteractorOutputImpl {

    }

    interface Presenter : BasePresenterImpl<View> {
        fun onDestroy()
        fun onViewCreated(intent: Intent)
    }
}
