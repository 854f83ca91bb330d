/*
 * Drives the balance-history screen: it holds the current date range and type filter, asks the
 * interactor for data, and turns the replies into view updates. onViewCreated must run first,
 * because it sets the default range and builds the filter list that loadTransaction,
 * getFilterSelected and getFilters dereference with !!. A filter or date change reloads the
 * history, and a non-empty search text switches to the search request. Each success path either
 * hands a list to setList or shows a message with code 999. Failures from either request arrive in
 * onFailedAPI and reach the view unchanged.
 */
package id.galtavan.android.feature.balanceHistory.transaction

import android.content.Context

import id.galtavan.android.base.BasePresenter
import id.galtavan.android.models.DialogModel
import id.galtavan.android.models.FilterDialogDate
import id.galtavan.android.models.transaction.HistoryTransaction
import id.galtavan.android.models.transaction.Transaction
import id.galtavan.android.models.transaction.TransactionRestModel
import id.galtavan.android.utils.AppConstant

import com.prolificinteractive.materialcalendarview.CalendarDay
import org.threeten.bp.LocalDate
class TransactionPresenter(val context: Context, val view: TransactionContract.View) : BasePresenter<TransactionContract.View>(),
        TransactionContract.Presenter, TransactionContract.InteractorOutput {

    /**
     * The presenter is its own interactor output, so replies land in the onSuccess and onFailedAPI
     * methods below.
     */
    private var interactor : TransactionInteractor = TransactionInteractor(this)
    private var transactionRestModel : TransactionRestModel = TransactionRestModel(context)
    private var filterSelected : DialogModel? = null
    private var filters : ArrayList<DialogModel>? = null

    private var selectedDate: FilterDialogDate? = null

    /**
     * Builds six options. All has an empty id and becomes the default selection, so the first load
     * sends an empty status.
     */
    private fun generateFilter() {
        filters = ArrayList()
        val all = DialogModel().apply { id = ""; value = "All" }
        filters!!.add(all)
        filterSelected = all
        filters!!.add(DialogModel().apply { id = "topup"; value = "Topup" })
        filters!!.add(DialogModel().apply { id = "motorbike"; value = "Motorbike" })
        filters!!.add(DialogModel().apply { id = "car"; value = "Car" })
        filters!!.add(DialogModel().apply { id = "send"; value = "Send" })
        filters!!.add(DialogModel().apply { id = "food"; value = "Food" })
    }

    /**
     * Each date is sent as the text of its CalendarDay's LocalDate, and the status is sent as the
     * selected filter's id.
     */
    override fun loadTransaction() =
            interactor.callGetHistoryAPI(context, transactionRestModel, selectedDate?.firstDate?.date.toString(), selectedDate?.lastDate?.date.toString(), filterSelected!!.id.toString())

    /**
     * A null item keeps the current filter but still triggers a reload.
     */
    override fun onChangeStatus(item: DialogModel?) {
        if (item != null) {
            filterSelected = item
        }
        loadTransaction()
    }

    /**
     * An empty search text falls back to the history for the current date range and filter.
     */
    override fun onSearch(id: String) =
            if (id.isEmpty()) loadTransaction() else interactor.callGetSearchAPI(context, transactionRestModel, id)

    override fun onSuccessGetHistory(result: List<HistoryTransaction>?) {
        // A null result changes nothing on screen: no list is set and no message is shown.
        if (result == null){
        } else if (result.isEmpty()){
            view?.showErrorMessage(999,"Data not found")
        } else {
            val transactions : ArrayList<Transaction> = ArrayList()
            // entries are prepended, so each group's header ends up above its rows
            for (mTransac in result){
                // Groups whose detail is null or empty are skipped and get no header. Example:
                // group A with rows a1, a2 followed by group B with row b1 gives hB, b1, hA, a2,
                // a1, so both the group order and the row order come out reversed.
                if (mTransac.detail != null){
                    if (!mTransac.detail!!.isEmpty()){
                        val mTransaction = Transaction()
                        mTransaction.date = mTransac.date
                        mTransaction.type = "header"
                        // The header row carries the group's date and the total from
                        // getTotalorderall in place of transaction details.
                        mTransaction.totalorder = mTransac.getTotalorderall()
                        for (mItem in mTransac.detail!!){
                            transactions.add(0,mItem)
                        }
                        transactions.add(0,mTransaction)
                    }
                }
            }

            // Reached when the result had groups but every one of them was skipped.
            if (transactions.isEmpty()){
                view?.showErrorMessage(999,"No data available")
            } else {
                view?.setList(transactions)
            }
        }
    }

    override fun onSuccessGetSearch(result: List<Transaction>?) {
        if (result == null){
            view?.showErrorMessage(999,"Data not found")
        } else if (result.isEmpty()){
            view?.showErrorMessage(999,"Data not found")
        } else {
            view?.setList(result)
        }
    }

    private var today : CalendarDay? = null

    override fun onViewCreated() {
        today = CalendarDay.from(LocalDate.now())
        // The range runs from the first day of the current month to today; on the 17th, for
        // example, it covers days 1 through 17, although the id is set to DAILY.
        val startDate = CalendarDay.from(today?.date!!.withDayOfMonth(1))

        selectedDate = FilterDialogDate()
        selectedDate?.id = AppConstant.FilterDate.DAILY
        selectedDate?.firstDate = startDate
        selectedDate?.lastDate = today

        generateFilter()
        loadTransaction()
    }

    override fun setFilterDateSelected(dialogDate: FilterDialogDate?) {
        selectedDate = dialogDate
        loadTransaction()
    }

    override fun getFilterDateSelected(): FilterDialogDate? {
        return selectedDate
    }

    override fun getFilterSelected(): DialogModel {
        return filterSelected!!
    }

    override fun getFilters(): ArrayList<DialogModel> {
        return filters!!
    }

    /**
     * Only disposes the interactor's pending requests. The container is not renewed here.
     */
    override fun onDestroy() {
        interactor.onDestroy()
    }

    override fun onFailedAPI(code: Int, msg: String) {
        view?.showErrorMessage(code,msg)
    }

}
