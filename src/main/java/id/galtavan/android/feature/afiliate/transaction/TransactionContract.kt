/*
 * Defines the commission history's parts. The view shows commission detail rows, a total and coded
 * errors. The presenter loads the history, holds the status and date filters and stops on destroy.
 * The interactor calls the history API with first and last bounds and a status. Its output returns
 * the commissions, which may be null, or a failure. TransactionInteractor implements the
 * interactor.
 */
package id.galtavan.android.feature.afiliate.transaction

import android.content.Context
import id.galtavan.android.base.BaseInteractorImpl
import id.galtavan.android.base.BaseInteractorOutputImpl
import id.galtavan.android.base.BasePresenterImpl
import id.galtavan.android.base.BaseViewImpl
import id.galtavan.android.models.DialogModel
import id.galtavan.android.models.FilterDialogDate
import id.galtavan.android.models.transaction.Comission
import id.galtavan.android.models.transaction.DetailCOmmision
import id.galtavan.android.models.transaction.TransactionRestModel

interface TransactionContract {
    interface View : BaseViewImpl {
        fun showErrorMessage(code: Int, msg: String)
        fun setList(list: List<DetailCOmmision>)
        fun setCommision(total: String?)
    }

    interface Presenter : BasePresenterImpl<View> {
        fun onViewCreated()
        fun loadTransaction()
        fun onChangeStatus(data: DialogModel?)
        fun setFilterDateSelected(data: FilterDialogDate?)
        /**
         * May be null; TransactionFragment sends it unchanged to the date filter screen as the
         * "data" extra.
         */
        fun getFilterDateSelected(): FilterDialogDate?
        fun getFilterSelected(): DialogModel
        fun getFilters(): ArrayList<DialogModel>
        fun onDestroy()
    }

    interface Interactor : BaseInteractorImpl {
        fun callGetHistoryAPI(context: Context, restModel: TransactionRestModel, first: String, last: String, status: String)
        fun onDestroy()
    }

    interface InteractorOutput : BaseInteractorOutputImpl {
        /**
         * The list is nullable, so an implementation must handle an answer that carries no
         * commissions.
         */
        fun onSuccessGetHistory(list: List<Comission>?)
        fun onFailedAPI(code: Int, errorMessage: String)
    }
}
