/*
 * Connects the incoming-order view to its interactor. View events become requests built from the
 * view's id and type. The interactor's results come back here as InteractorOutput and are turned
 * into view calls. One BookRestModel is created per presenter and shared by all three requests.
 */
package id.galtavan.android.feature.incomeOrder

import android.content.Context
import id.galtavan.android.base.BasePresenter
import id.galtavan.android.models.book.BookRestModel
import id.galtavan.android.models.tracking.Tracking

class IncomeOrderPresenter(val context: Context, val view: IncomeOrderContract.View) :
    BasePresenter<IncomeOrderContract.View>(), IncomeOrderContract.Presenter,
    IncomeOrderContract.InteractorOutput {

    private var interactor: IncomeOrderInteractor = IncomeOrderInteractor(this)
    private var restModel : BookRestModel = BookRestModel(context)
    private var data : Tracking? = null

    override fun onViewCreated() {
        loadData()
    }

    override fun loadData() {
        interactor.callTrackingAPI(context,restModel,view.getId())
    }

    override fun onCancel() {
        interactor.callCancelAPI(context,restModel,view.getId(),view.getType())
    }

    override fun onConfirm() {
        interactor.callConfirmAPI(context,restModel,view.getId())
    }

    override fun onSuccessData(list: List<Tracking>) {
        // An empty result is treated as a failure with code 999, which the view shows as a toast;
        // otherwise only the first entry is displayed.
        if (list.isEmpty()){
            onFailedAPI(999,"Data is no longer available")
        }else{
            view.setData(list[0].type,list[0].name_pickup,list[0].add_pickup,list[0].name_dest,list[0].add_dest,list[0].price)
        }
    }

    override fun onDestroy() {
        interactor.onDestroy()
    }

    override fun onFailedAPI(errorCode: Int, message: String) {
        view.showMessage(errorCode,message)
    }

    override fun onSuccessCancel(list: List<Tracking>) {
        // Any successful cancel response leaves the screen through loadBack.
        view.loadBack()
    }

    override fun onSuccessAccept(list: List<Tracking>) {
        // Only the first entry's invoice number is handed to the view.
        view.onTracking(list[0].no_invoice)
    }
}
