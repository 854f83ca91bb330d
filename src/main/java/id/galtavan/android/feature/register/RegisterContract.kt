/*
 * Declares the four roles of the sign-up feature and the direction calls take between them. The
 * View (RegisterActivity) calls the Presenter, and the Presenter calls the Interactor for network
 * work. The Interactor reports back through InteractorOutput, which the presenter also implements
 * and turns into View calls.
 */
package id.galtavan.android.feature.register

import android.content.Context
import id.galtavan.android.base.BaseInteractorImpl
import id.galtavan.android.base.BaseInteractorOutputImpl
import id.galtavan.android.base.BasePresenterImpl
import id.galtavan.android.base.BaseViewImpl
import id.galtavan.android.models.DialogModel
import id.galtavan.android.models.city.City
import id.galtavan.android.models.city.CityRestModel
import id.galtavan.android.models.user.UserRestModel

interface RegisterContract {
    interface Interactor : BaseInteractorImpl {
        fun callGetAreaAPI(context: Context, restModel: CityRestModel)
        /**
         * Takes the form values in the same order as Presenter.onCheck, plus the selected area id
         * as the last argument.
         */
        fun callRegisterAPI(context: Context, restModel: UserRestModel, name: String, username: String, email: String, phone: String, address: String, nik: String, ahliwaris: String, reff: String, password: String, idArea: String)
        fun onRestartDisposable()
        fun onDestroy()
    }

    interface InteractorOutput : BaseInteractorOutputImpl {
        fun onSuccessAPI(message: String)
        fun onSuccessGetArea(data: List<City>)
        /**
         * code holds either the server error code or 999 for failures that are not REST errors,
         * and is passed to View.showMessage unchanged.
         */
        fun onFailedAPI(code: Int, message: String)
    }

    interface View : BaseViewImpl {
        /**
         * selected is null until an area has been picked.
         */
        fun openArea(title: String, data: MutableList<DialogModel>, selected: DialogModel?)
        fun openWebviewPage(title: String, url: String)
        fun onClose(id: Int)
        fun showMessage(code: Int, message: String?)
        fun setAreaName(name: String)
    }

    interface Presenter : BasePresenterImpl<View> {
        fun onViewCreated()
        fun onCheck(name: String, username: String, email: String, phone: String, address: String, nik: String, ahliwaris: String, reff: String, password: String)
        fun onCheckArea()
        fun setSelectedArea(data: DialogModel)
        fun onDestroy()
    }


}
