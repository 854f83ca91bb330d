/*
 * Declares the four roles of the maintenance screen, wiring View, Presenter, Interactor and
 * InteractorOutput on top of the shared base interfaces; only View and Presenter add members of
 * their own.
 */
package id.galtavan.android.feature.maintenance

import id.galtavan.android.base.BaseInteractorImpl
import id.galtavan.android.base.BaseInteractorOutputImpl
import id.galtavan.android.base.BasePresenterImpl
import id.galtavan.android.base.BaseViewImpl

/**
 * Maintenance Contract
 */
interface MaintenanceContract {

    interface View: BaseViewImpl {
        /**
         * Implementations finish the screen, as MainMartActivity's onClose does with setResult and
         * finish.
         */
        fun onClose()
    }

    interface Presenter: BasePresenterImpl<View> {

        fun onViewCreated()
    }

    interface Interactor: BaseInteractorImpl {

    }

    interface InteractorOutput: BaseInteractorOutputImpl {

    }
}
