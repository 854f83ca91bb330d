/*
 * Declares the view, presenter, interactor and interactor-output roles for the send-from location
 * screen. The presenter drives the view. The interactor runs the save call and reports back
 * through InteractorOutput, which the presenter also implements, so results return without any
 * return values.
 */
package id.galtavan.android.feature.location.sendFrom

import android.content.Context

import id.galtavan.android.base.BaseInteractorImpl
import id.galtavan.android.base.BaseInteractorOutputImpl
import id.galtavan.android.base.BasePresenterImpl
import id.galtavan.android.base.BaseViewImpl
import id.galtavan.android.models.store.StoreRestModel

import org.osmdroid.util.GeoPoint
interface SendFromContract {

    interface View : BaseViewImpl {
        fun setLocation(position: GeoPoint)
        fun addMarker(position: GeoPoint, title: String, snippet: String)
        /**
         * Coordinates arrive as strings, in the same form the presenter's onSave passes them
         * through unchanged.
         */
        fun onClose(name: String, location: String,latitude: String,longitude: String)
        fun showMessage(code: Int, message: String?)
        fun openSuccessPage(message: String)
    }

    interface Presenter : BasePresenterImpl<View> {
        fun onSave(name: String, location: String,latitude: String,longitude: String)
        fun onViewCreated()
        fun getMarkers()
        fun onCheckStaff()
        fun loadData()
        fun onDestroy()
    }

    interface Interactor : BaseInteractorImpl {
        fun onRestartDisposable()
        /**
         * The outcome is delivered later through InteractorOutput, not returned.
         */
        fun callSaveAPI(context: Context, model: StoreRestModel, location: String,latitude: String,longitude: String)
        fun getToken(context: Context): String?
        fun getUserLevel(context: Context): String?
        fun getUserPaket(context: Context): String?
        fun onDestroy()
    }

    interface InteractorOutput : BaseInteractorOutputImpl {
        fun onFailedAPI(code: Int, message: String)
        fun onSuccessSave(message: String?)
    }

}
