/*
 * Declares the roles of the nearby-location map screen. The view shows a map position, markers, a
 * list of Tracking records and messages. The presenter drives loading. The interactor reads
 * session values and fetches tracking data. Results return through InteractorOutput, so data moves
 * from presenter to interactor, back through the output callbacks, and on to the view.
 */
package id.galtavan.android.feature.location.near

import android.content.Context
import android.content.Intent
import id.galtavan.android.base.BaseInteractorImpl
import id.galtavan.android.base.BaseInteractorOutputImpl
import id.galtavan.android.base.BasePresenterImpl
import id.galtavan.android.base.BaseViewImpl
import id.galtavan.android.models.tracking.Tracking
import id.galtavan.android.models.tracking.TrackingRestModel
import org.osmdroid.util.GeoPoint
interface NearContract {
    interface View : BaseViewImpl {
        fun setLocation(latLng: GeoPoint)
        fun addMarker(latLng: GeoPoint, title: String, snippet: String)
        fun setAllUser(data: List<Tracking>)
        /**
         * Gets both success and failure results as a numeric code and an optional text.
         */
        fun showMessage(code: Int, message: String?)
    }

    interface Presenter : BasePresenterImpl<View> {
        fun getMarkers()
        fun onCheckStaff()
        fun loadData()
        fun loadUser()
        fun onDestroy()
        fun onViewCreated(intent: Intent?)
    }

    interface Interactor : BaseInteractorImpl {
        fun getToken(context: Context): String?
        fun getUserLevel(context: Context): String?
        fun getUserPaket(context: Context): String?
        fun onRestartDisposable()
        /**
         * type is passed through unchanged to the rest model's tracking request.
         */
        fun callGetDataAPI(context: Context, restModel: TrackingRestModel, type: String)
        fun onDestroy()
    }

    interface InteractorOutput : BaseInteractorOutputImpl {
        fun onSuccessGetData(data: List<Tracking>)
        /**
         * The code is an HTTP-like status from RestException, or 999 for any other error.
         */
        fun onFailedAPI(code: Int, message: String)
        fun onSuccessSave(message: String?)
    }
}
