/*
 * Defines the roles of the delivery location screen in a view, presenter and interactor split. The
 * view calls the presenter. The interactor reads session values and sends the save request.
 * Results return to the presenter through InteractorOutput, and the presenter then drives the View
 * methods. Map positions and markers travel as osmdroid GeoPoint values.
 */
package id.galtavan.android.feature.location.delivery

import android.content.Context

import id.galtavan.android.base.BaseInteractorImpl
import id.galtavan.android.base.BaseInteractorOutputImpl
import id.galtavan.android.base.BasePresenterImpl
import id.galtavan.android.base.BaseViewImpl
import id.galtavan.android.models.store.StoreRestModel

import org.osmdroid.util.GeoPoint
interface DeliveryContract {

    interface View : BaseViewImpl {
        fun setLocation(position: GeoPoint)
        fun showMessage(code:Int, message:String?)
        fun onClose(name:String,address: String,region: String, postal: String, lokasi: List<HashMap<String, String>>)
        fun openSuccessPage(message:String)

        fun addMarker(position: GeoPoint, title: String, address: String)
    }

    interface Presenter : BasePresenterImpl<View> {
        fun onViewCreated()
        /**
         * routes are passed through unchanged to View.onClose when the location text is not blank.
         */
        fun onSave(name: String,location: String, latitude: String, longitude: String, routes: List<HashMap<String, String>>)
        fun loadData()
        fun getMarkers()
        fun onCheckStaff()
        fun onDestroy()
    }

    interface Interactor : BaseInteractorImpl {
        fun getToken(context: Context):String?
        fun getUserLevel(context: Context):String?
        fun getUserPaket(context: Context):String?
        fun callSaveAPI(context: Context, model: StoreRestModel, location: String, latitude: String, longitude: String)

        /**
         * onDestroy disposes the interactor's pending requests. In DeliveryInteractor,
         * onRestartDisposable replaces that container with the result of renew() for later
         * requests.
         */
        fun onDestroy()
        fun onRestartDisposable()
    }

    interface InteractorOutput : BaseInteractorOutputImpl {
        /**
         * Callers use code 999 for failures that carry no REST error code.
         */
        fun onFailedAPI(code:Int, message:String)
        fun onSuccessSave(message: String?)
    }
}
