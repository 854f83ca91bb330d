/*
 * Declares the roles of the order-list screen and the direction calls take between them. The View
 * shows results, the Presenter takes lifecycle and user events, and the Interactor sends requests.
 * Interactor methods return nothing; results arrive later on InteractorOutput.
 */
package id.galtavan.android.feature.dataOrder.list

import android.content.Context
import android.content.Intent

import id.galtavan.android.base.BaseInteractorImpl
import id.galtavan.android.base.BaseInteractorOutputImpl
import id.galtavan.android.base.BasePresenterImpl
import id.galtavan.android.base.BaseViewImpl
import id.galtavan.android.models.checkIn.CheckIn
import id.galtavan.android.models.checkIn.CheckInRestModel
import id.galtavan.android.models.user.RequestLogout
import id.galtavan.android.models.user.UserRestModel

interface PaxContract {
    /**
     * showErrorMessage takes a numeric code and a message, the same pair that onFailedAPI reports.
     */
    interface View : BaseViewImpl {
        fun showErrorMessage(code: Int, message: String)
        fun showSuccessMessage(message: String?)
        fun reloadData()
        fun reloadDetail()
        fun reloadDetail2()
        fun setData(list: List<CheckIn>)
        fun setData2(list: List<CheckIn>)
        fun setProducts(list: List<CheckIn>)
        fun openScanPage()
        fun openEditPage(data: CheckIn)
        fun openSelect(data: CheckIn)

    }

    interface Presenter : BasePresenterImpl<PaxContract.View> {

        fun onDestroy()
        fun onStart()
        fun onFinish()
        fun onViewCreated(intent: Intent)
        fun loadDetail()
        fun loadDetail2()
        fun loadProducts()
        fun getDeviceToken()
        fun onCheckScan()
        fun searchByBarcode(search: String)

    }

    /**
     * Context is used to read the stored session token. Start and finish drive also send latitude
     * and longitude as strings.
     */
    interface Interactor : BaseInteractorImpl {
        fun callGetDetailAPI(context: Context, restModel: CheckInRestModel, id: String)
        fun callGetDetail2API(context: Context, restModel: CheckInRestModel, id: String)
        fun callGetCheckInsAPI(context: Context, restModel: CheckInRestModel, id: String)
        fun callStartDrive(context: Context, restModel: CheckInRestModel, id: String, lat : String, lng : String)
        fun callFinishDrive(context: Context, restModel: CheckInRestModel, id: String, lat: String, lng: String)
        fun callSearchByBarcodeAPI(context: Context, restModel: CheckInRestModel, search: String)
        fun getDeviceToken(context: Context, restModel: UserRestModel, req: RequestLogout)
        fun onDestroy()
        /**
         * In PaxInteractor this calls dispose on the held CompositeDisposable and then replaces it, while onDestroy
         * calls dispose only.
         */
        fun onRestartDisposable()


    }

    /**
     * onSuccessGetData serves detail, start-drive and finish-drive replies, and onSuccessGetData2
     * the second detail call. onSuccessGetProducts serves the check-ins list, onSuccessByBarcode
     * the barcode search, and onFailedAPI every failure.
     */
    interface InteractorOutput : BaseInteractorOutputImpl {
        fun onSuccessGetData(list: List<CheckIn>)
        fun onSuccessGetData2(list: List<CheckIn>)

        fun onSuccessGetProducts(list: List<CheckIn>)
        fun onFailedAPI(code: Int, message: String)
        fun onSuccessByBarcode(list: List<CheckIn>)
    }
}
