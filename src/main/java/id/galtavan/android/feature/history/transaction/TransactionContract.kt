/*
 * Roles of the transaction history screen. The view lists transactions, opens the filter and
 * detail pages and asks for reloads. The presenter keeps the selected status and date filters and
 * starts loads or searches. The interactor fetches history by awal, akhir and status, or searches
 * by id. Its output returns HistoryTransaction lists for history and Transaction lists for search,
 * or a code and message.
 */
package id.galtavan.android.feature.history.transaction

import android.content.Context
import id.galtavan.android.base.BaseInteractorImpl
import id.galtavan.android.base.BaseInteractorOutputImpl
import id.galtavan.android.base.BasePresenterImpl
import id.galtavan.android.base.BaseViewImpl
import id.galtavan.android.models.DialogModel
import id.galtavan.android.models.FilterDialogDate
import id.galtavan.android.models.transaction.HistoryTransaction
import id.galtavan.android.models.transaction.Transaction
import id.galtavan.android.models.transaction.TransactionRestModel

interface TransactionContract {
    interface View : BaseViewImpl {
        /**
         * The list is nullable, matching the nullable search result, so the view may be handed
         * null.
         */
        fun setList(list: List<Transaction>?)
        fun showErrorMessage(code: Int, msg: String)
        fun openFilter(date: FilterDialogDate?)
        fun openDetail(id: String, image: String?)
        fun reloadData()
        fun onFilterStatusSelected(model: DialogModel?)
    }

    interface Presenter : BasePresenterImpl<View> {
        fun onViewCreated()
        fun loadTransaction()
        fun onChangeStatus(item: DialogModel?)
        fun onSearch(id: String)
        fun setFilterDateSelected(dialogDate: FilterDialogDate?)
        /**
         * The date filter may be unset, while the status filter getter is declared to return a
         * DialogModel.
         */
        fun getFilterDateSelected(): FilterDialogDate?
        fun getFilterSelected(): DialogModel
        fun getFilters(): ArrayList<DialogModel>
        fun onDestroy()
    }

    interface Interactor : BaseInteractorImpl {
        /**
         * awal, akhir and status go unchanged to historyTransaction, after the stored token.
         */
        fun callGetHistoryAPI(context: Context, restModel: TransactionRestModel, awal: String, akhir: String, status: String)
        fun callGetSearchAPI(context: Context, restModel: TransactionRestModel, id: String)
        fun onRestartDisposable()
        fun onDestroy()
    }

    interface InteractorOutput : BaseInteractorOutputImpl {
        fun onSuccessGetHistory(result: List<HistoryTransaction>?)
        fun onSuccessGetSearch(result: List<Transaction>?)
        fun onFailedAPI(code: Int, msg: String)
    }
}
