/*
 * Declares the contract for the KTP verification screen, split into four roles. The View renders
 * results and messages, the Presenter takes user actions, the Interactor runs the network calls,
 * and the InteractorOutput receives their results. Control passes from view to presenter to
 * interactor, then comes back through the output callbacks to the view.
 */
package id.galtavan.android.feature.verifikasiKtp

import android.content.Context
import id.galtavan.android.base.BaseInteractorImpl
import id.galtavan.android.base.BaseInteractorOutputImpl
import id.galtavan.android.base.BasePresenterImpl
import id.galtavan.android.base.BaseViewImpl
import id.galtavan.android.models.DialogModel
import id.galtavan.android.models.permit.Permit
import id.galtavan.android.models.permit.PermitRestModel
import com.prolificinteractive.materialcalendarview.CalendarDay
interface VerifikasiKtpContract {
    interface View : BaseViewImpl {
        fun setStaffName(name:String)
        fun loadPhoto(path: String)
        /**
         * selected may be null when no staff entry has been chosen yet.
         */
        fun openStaff(title:String, staffs: MutableList<DialogModel>, selected: DialogModel?)
        fun openVerifikasi(permits: List<Permit>)
        /**
         * code is an activity result code such as RESULT_OK.
         */
        fun onClose(code: Int)
        /**
         * code is either the server error code or 999 for local checks and non-REST failures.
         */
        fun showMessage(code: Int, message: String?)
    }

    interface Presenter : BasePresenterImpl<View> {
        fun onViewCreated()
        fun setSelectedStaff(data: DialogModel)
        fun setImagePhotoPath(photoPath:String?)
        fun setLevel(level: String?)
        fun onCheck(name:String, nik: String, alamat: String)
        fun onCheckStore()
        fun verifikasiKTP()
        fun onCheckPhoto()
        fun onDestroy()
        fun getSelectedDate(): CalendarDay?
        fun setSelectedDate(date: CalendarDay?)
    }

    interface Interactor: BaseInteractorImpl {
        fun callGetStoressAPI(context: Context, restModel: PermitRestModel)
        fun callVerifikasiAPI(context: Context, model: PermitRestModel, photoPath: String?)
        fun callAddAPI(
            context: Context,
            model: PermitRestModel,
            name: String,
            nik: String,
            alamat: String,
            photoPath: String?
        )
        /**
         * Lifecycle hooks for the interactor's subscriptions. onDestroy disposes them and
         * onRestartDisposable replaces the container.
         */
        fun onRestartDisposable()
        fun onDestroy()
    }

    interface InteractorOutput: BaseInteractorOutputImpl {
        fun onSuccessGetData(list: List<Permit>)
        fun onSuccessGetStore(list: List<Permit>)
        fun onSuccessAdd(message: String?)
        /**
         * The single failure path for every call, carrying a REST error code or 999.
         */
        fun onFailedAPI(code: Int, message: String)
    }
}
