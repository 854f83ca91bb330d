/*
 * Declares the roles on the point screen. The presenter drives the View and calls the Interactor.
 * The Interactor reports results back through InteractorOutput, which the presenter implements.
 */
package id.galtavan.android.feature.point

import android.content.Context
import id.galtavan.android.base.BaseInteractorImpl
import id.galtavan.android.base.BaseInteractorOutputImpl
import id.galtavan.android.base.BasePresenterImpl
import id.galtavan.android.base.BaseViewImpl
import id.galtavan.android.models.store.StoreRestModel
import org.osmdroid.util.GeoPoint
interface PointContract {
    interface View : BaseViewImpl {
        fun setLocation(location: GeoPoint)
        fun addMarker(postion: GeoPoint, title: String, snippet: String)
        /**
         * PointPresenter passes Activity.RESULT_OK here after a successful save.
         */
        fun onClose(resultCode: Int)
        fun openSuccessPage(page: String)
        /**
         * In PointPresenter, success uses 200, local and location failures use 999, and API
         * failures carry the interactor's code.
         */
        fun showMessage(errorCode: Int, errorMessage: String?)

    }

    interface Presenter : BasePresenterImpl<View> {
        fun onCheckStaff()
        fun loadData()
        fun getMarkers()
        /**
         * Coordinates arrive as strings. PointPresenter rejects a blank loc before anything is
         * sent.
         */
        fun onSave(loc: String, lat: String, lng: String)
        fun onViewCreated()
        fun onDestroy()
    }

    interface Interactor : BaseInteractorImpl {
        fun onRestartDisposable()
        fun getToken(context: Context): String?
        fun getUserLevel(context: Context): String?
        fun getUserPaket(context: Context): String?
        fun callSaveAPI(context: Context, model: StoreRestModel, loc: String, lat: String, lng: String)
        fun onDestroy()
    }

    interface InteractorOutput : BaseInteractorOutputImpl {
        fun onFailedAPI(code: Int, message: String)
        fun onSuccessSave(message: String?)
    }
}
