/*
 * Declares the contract for the update screen. It has a view with close and store-opening
 * callbacks, a presenter with one creation hook, and empty interactor and output interfaces.
 */
package id.galtavan.android.feature.update

import id.galtavan.android.base.BaseInteractorImpl
import id.galtavan.android.base.BaseInteractorOutputImpl
import id.galtavan.android.base.BasePresenterImpl
import id.galtavan.android.base.BaseViewImpl

interface UpdateContract {
    interface View : BaseViewImpl {
        fun onClose()
        fun openPlaystore()
    }

    interface Presenter : BasePresenterImpl<View> {
        fun onViewCreated()
    }

    interface Interactor : BaseInteractorImpl
    interface InteractorOutput : BaseInteractorOutputImpl
}
