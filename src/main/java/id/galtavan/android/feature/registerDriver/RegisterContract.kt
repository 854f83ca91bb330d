/*
 * Defines the model-view-presenter contract for driver signup. RegisterActivity implements View,
 * RegisterPresenter implements both Presenter and InteractorOutput, and RegisterInteractor
 * implements Interactor. Calls go from View to Presenter to Interactor, and results come back from
 * Interactor through InteractorOutput to View.
 */
package id.galtavan.android.feature.registerDriver

import android.content.Context
import id.galtavan.android.base.BaseInteractorImpl
import id.galtavan.android.base.BaseInteractorOutputImpl
import id.galtavan.android.base.BasePresenterImpl
import id.galtavan.android.base.BaseViewImpl
import id.galtavan.android.models.DialogModel
import id.galtavan.android.models.city.CityRestModel
import id.galtavan.android.models.city.Type
import id.galtavan.android.models.user.UserRestModel

interface RegisterContract {
    interface View: BaseViewImpl {
        fun onClose(code: Int)
        /**
         * selected is null until setSelectedType has run.
         */
        fun openType(title: String, list: MutableList<DialogModel>, selected: DialogModel?)
        fun showMessage(code: Int, message: String?)
        fun setTypeName(name: String)
    }

    interface Presenter: BasePresenterImpl<RegisterContract.View> {
        /**
         * Every parameter is a String, so swapping two of them still compiles; callers must keep
         * this exact order, with password before alamat.
         */
        fun onCheck(type: String, name: String, email: String, telpon: String, password: String,
                    alamat: String, plate: String, brand: String, color: String, year: String)
        fun onCheckType()
        fun setSelectedType(data: DialogModel)
        fun onViewCreated()
        fun onDestroy()
    }

    interface Interactor: BaseInteractorImpl {
        fun onRestartDisposable()
        /**
         * Takes the same ten strings as onCheck, plus the model that performs the request.
         */
        fun callRegisterAPI(context: Context, model: UserRestModel, type: String, name: String, email: String, telpon: String, password: String,
                            alamat: String, plate: String, brand: String, color: String, year: String)
        fun callGetTypeAPI(context: Context, restModel: CityRestModel)
        fun onDestroy()
    }

    interface InteractorOutput: BaseInteractorOutputImpl {
        fun onSuccessAPI(message: String)
        fun onSuccessGetType(list: List<Type>)
        /**
         * code is either a RestException errorCode or 999 for any other failure.
         */
        fun onFailedAPI(code: Int, msg: String)
    }
}
