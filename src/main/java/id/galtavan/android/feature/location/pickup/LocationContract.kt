/*
 * Defines the roles in the location picker. The view shows positions, markers and messages, and
 * the presenter gets the device location and validates the chosen place. The interactor reads
 * session values and sends the save request, and the interactor output carries that request's
 * result back.
 */
package id.galtavan.android.feature.location.pickup

import android.content.Context
import id.galtavan.android.base.BaseInteractorImpl
import id.galtavan.android.base.BaseInteractorOutputImpl
import id.galtavan.android.base.BasePresenterImpl
import id.galtavan.android.base.BaseViewImpl
import id.galtavan.android.models.store.StoreRestModel
import org.osmdroid.util.GeoPoint
interface LocationContract {
    interface View : BaseViewImpl {
        fun setLocation(location: GeoPoint)
        fun addMarker(location: GeoPoint, title: String, desc: String)
        /**
         * The presenter passes 200 for a successful save and 999 for local or location failures.
         */
        fun showMessage(code: Int, message: String?)
        fun openSuccessPage(orderId: String)

        fun onClose(name: String, location: String, latitude: String, longitude: String)
    }

    interface Presenter : BasePresenterImpl<View> {
        fun loadData()
        fun getMarkers()
        fun onDestroy()
        fun onCheckStaff()
        /**
         * In the presenter this only checks the location text and forwards to onClose; it does not
         * call callSaveAPI.
         */
        fun onSave(name: String, location: String, latitude: String, longitude: String)
        fun onViewCreated()
    }

    interface Interactor : BaseInteractorImpl {
        fun getToken(context: Context): String?
        fun getUserLevel(context: Context): String?
        fun getUserPaket(context: Context): String?
        fun callSaveAPI(context: Context, params: StoreRestModel, description: String, latitude: String, longitude: String)
        fun onRestartDisposable()
        fun onDestroy()
    }

    interface InteractorOutput : BaseInteractorOutputImpl {
        fun onFailedAPI(code: Int, message: String)
        fun onSuccessSave(message: String?)
    }
}
