/*
 * Defines the roles of the vehicle verification screen and the calls between them. The activity
 * implements View and forwards user actions to Presenter. Presenter asks Interactor to reach the
 * network, and Interactor reports back through InteractorOutput, which the same presenter
 * implements. Presenter methods then drive the View; for example, onSuccessGetType ends in
 * openType.
 */
package id.galtavan.android.feature.verify.add

import android.content.Context
import id.galtavan.android.base.BaseInteractorImpl
import id.galtavan.android.base.BaseInteractorOutputImpl
import id.galtavan.android.base.BasePresenterImpl
import id.galtavan.android.base.BaseViewImpl
import id.galtavan.android.models.DialogModelTwo
import id.galtavan.android.models.city.CityRestModel
import id.galtavan.android.models.city.Type
import id.galtavan.android.models.verify.Verify
import id.galtavan.android.models.verify.VerifyRestModel

interface VerifyCarContract {
    interface View : BaseViewImpl{
        fun onPremiumPage(premium: Boolean)
        fun showMessage(code: Int, message: String?)
        fun loadPhoto(path: String)
        fun openImageChooser(user: String, domain: String, source: String)
        fun onClose(code: Int)
        fun openEditPage(product: Verify)
        fun openAddCategory()
        fun openType(title: String, list: List<DialogModelTwo>, type: DialogModelTwo?)
        fun setTypeName(name: String, code : String)
    }

    interface Presenter : BasePresenterImpl<View>{
        fun onViewCreated()
        fun setImagePhotoPath(path: String?)
        /**
         * kode is the selected type id; the presenter rejects it when it is empty, blank or "0".
         */
        fun onCheck(kode: String)
        fun onDestroy()
        fun setLevel(level: String?)
        fun onCheckScan()
        fun onCheckPhoto()
        fun onCheckType()
        fun setSelectedType(data: DialogModelTwo)
    }

    interface Interactor : BaseInteractorImpl{
        /**
         * The presenter calls this only after checking that imagePath is not null.
         */
        fun callVerifyAPI(context: Context, restModel: VerifyRestModel, kode: String, imagePath: String?)
        fun callGetTypeAPI(context: Context, restModel: CityRestModel)
        fun onDestroy()
        /**
         * Calls d() on the current disposable and replaces it with a new one, so later calls are
         * added to a fresh holder.
         */
        fun onRestartDisposable()
        /**
         * Returns the stored package value; the presenter treats only "1" as premium.
         */
        fun getUserPaket(context: Context) : String?
    }

    interface InteractorOutput : BaseInteractorOutputImpl{
        fun onSuccessAddProduct(message: String?)
        /**
         * code is the RestException errorCode, or 999 for any other Throwable.
         */
        fun onFailedAPI(code: Int, message: String)
        fun onSuccessGetType(list: List<Type>)
    }
}
