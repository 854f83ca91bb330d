/*
 * Holds the history screen's filter state (date range and status) and turns view requests into
 * interactor API calls, reshaping results before handing them to the view. onViewCreated must run
 * first: it sets a daily date range, builds the status list with "All" selected and issues the
 * first load. Until then, loadTransaction, getFilters and getFilterSelected throw on their
 * non-null assertions. Status and date changes update the stored state and reload, while search
 * bypasses both and sends only the text. Interactor results return through the InteractorOutput
 * callbacks, which call setList or showErrorMessage on the view.
 */
package id.galtavan.android.feature.history.transaction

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
class TransactionPresenter(val context: Context, view: TransactionContract.View)
    : BasePresenter<TransactionContract.View>(), TransactionContract.Presenter, TransactionContract.InteractorOutput {

    /**
     * The view given to the constructor; every result and error goes to it directly, and getView2
     * returns it.
     */
    private val view: TransactionContract.View
    private var interactor: TransactionInteractor
    private var transactionRestModel: TransactionRestModel
    private var filters: ArrayList<DialogModel>? = null
    private var filterSelected: DialogModel? = null
    private var selectedDate: FilterDialogDate? = null
    private var today: CalendarDay? = null

    init {
        this.view = view
        // The interactor reports back to this presenter through the InteractorOutput callbacks
        // below.
        interactor = TransactionInteractor(this)
        transactionRestModel = TransactionRestModel(context)
    }

    private fun generateFilter() {
        // Calling this again replaces the list and resets the selection to "All".
        filters = ArrayList()

        val model1 = DialogModel()
        model1.id = ""
        model1.value = "All"
        filters!!.add(model1)
        filterSelected = model1

        val model2 = DialogModel()
        model2.id = "paid off"
        model2.value = "Paid off"
        filters!!.add(model2)

        val model3 = DialogModel()
        model3.id = "cancel"
        model3.value = "Cancel"
        filters!!.add(model3)

        val model4 = DialogModel()
        model4.id = "on the way"
        model4.value = "On the way"
        filters!!.add(model4)


        val model5 = DialogModel()
        model5.id = "finish"
        model5.value = "Finish"
        filters!!.add(model5)
    }

    override fun onSuccessGetHistory(transaction: List<HistoryTransaction>?) {
        transaction?.let {
            if (it.isEmpty()) {
                view.showErrorMessage(999, "Data not found")
                return
            }

            // Each group is prepended with its items followed by a header row carrying the date and order total
            val trx = ArrayList<Transaction>()
            // Worked case: groups A (a1, a2) then B (b1) give [B header, b1, A header, a2, a1].
            // Later groups come first, items inside a group are reversed, and each header sits
            // just above its own items.
            for (t in it) {
                val detail = t.detail
                // Groups with a null or empty detail list add nothing, not even a header; if every
                // group is skipped the view gets "No data available".
                if(detail != null && !detail.isEmpty()) {
                    val item = Transaction()
                    item.date = t.date
                    item.type = "header"
                    item.totalorder = t.totalorderall
                    for (model in detail) {
                        trx.add(0, model)
                    }
                    trx.add(0, item)
                }
            }

            if (trx.isEmpty()) {
                view.showErrorMessage(999, "No data available")
            } else {
                view.setList(trx)
            }
        }
    }

    override fun onSuccessGetSearch(transaction: List<Transaction>?) {
        transaction.let {
            // A null list and an empty list both reach the view as the same "Data not found"
            // message.
            if (it == null) {
                view.showErrorMessage(999, "Data not found")
                return
            }
            if (it.isEmpty()) {
                view.showErrorMessage(999, "Data not found")
            } else {
                view.setList(it)
            }
        }
    }

    override fun onFailedAPI(errorCode: Int, msg: String) {
        view.showErrorMessage(errorCode, msg)
    }

    override fun loadTransaction() {
        // Dates and status are sent as text; a missing date range becomes the string "null", since
        // Kotlin's toString on a null receiver returns that.
        interactor.callGetHistoryAPI(context,
                transactionRestModel,
                selectedDate?.firstDate?.date.toString(),
                selectedDate?.lastDate?.date.toString(),
                filterSelected!!.id.toString())
    }

    override fun onChangeStatus(filterSelected: DialogModel?) {
        // A null selection keeps the previous status but still reloads.
        filterSelected?.let { this.filterSelected = it }
        loadTransaction()
    }

    override fun onSearch(s: String) {
        // Clearing the search box returns to the history list under the current date and status
        // filters.
        if (s.isEmpty()) {
            loadTransaction()
        } else {
            interactor.callGetSearchAPI(context, transactionRestModel, s)
        }
    }

    override fun onViewCreated() {
        // Default range uses the DAILY id, with lastDate set to this value and firstDate derived
        // from it.
        today = CalendarDay.from(LocalDate.now())
        val firstDate = CalendarDay.from(today?.date!!.withDayOfMonth(1))
        selectedDate = FilterDialogDate()
        selectedDate!!.id = AppConstant.FilterDate.DAILY
        selectedDate?.firstDate = firstDate
        selectedDate?.lastDate = today

        // Must run before loadTransaction, which dereferences the filterSelected set here.
        generateFilter()

        loadTransaction()
    }

    override fun setFilterDateSelected(selected: FilterDialogDate?) {
        // Replaces the whole range, including its id, with what the filter screen returned.
        selectedDate = selected

        loadTransaction()
    }

    override fun getFilterDateSelected(): FilterDialogDate? {
        return selectedDate
    }

    override fun getFilterSelected(): DialogModel {
        // Throws if generateFilter has not yet run via onViewCreated.
        return filterSelected!!
    }

    override fun getFilters(): ArrayList<DialogModel> {
        // Throws if generateFilter has not yet run via onViewCreated.
        return filters!!
    }

    override fun onDestroy() {
        // Called from the fragment's onDetach.
        interactor.onDestroy()
    }

    fun getView2(): TransactionContract.View {
        return view
    }
}
