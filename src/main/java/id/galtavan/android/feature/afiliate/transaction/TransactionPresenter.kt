/*
 * Presents an affiliate's commission history for a date range and a status filter, turning the
 * server's grouped results into one flat list for the view. onViewCreated must run first: it sets
 * the range to the current month so far, builds the status filters with the first entry selected,
 * and makes the first request. Each later change of date or status goes through loadTransaction to
 * the interactor, which answers through onSuccessGetHistory or onFailedAPI, and both hand their
 * outcome to the view.
 */
package id.galtavan.android.feature.afiliate.transaction

import android.content.Context

import id.galtavan.android.base.BasePresenter
import id.galtavan.android.models.DialogModel
import id.galtavan.android.models.FilterDialogDate
import id.galtavan.android.models.transaction.Comission
import id.galtavan.android.models.transaction.DetailCOmmision
import id.galtavan.android.models.transaction.TransactionRestModel
import id.galtavan.android.utils.AppConstant

import com.prolificinteractive.materialcalendarview.CalendarDay
import org.threeten.bp.LocalDate
class TransactionPresenter(val context: Context, val view: TransactionContract.View ) : BasePresenter<TransactionContract.View>(), TransactionContract.Presenter, TransactionContract.InteractorOutput {

    /**
     * Filled only by generateFilter, so getFilters throws until onViewCreated has run.
     */
    private var filters: ArrayList<DialogModel>? = null
    /**
     * Its id is the last argument of every history request; it stays null until generateFilter
     * runs, so loadTransaction and getFilterSelected need onViewCreated first.
     */
    private var filterSelected: DialogModel? = null

    private val interactor = TransactionInteractor(this)

    private var selectedDate: FilterDialogDate? = null
    private var today: CalendarDay? = null
    private val transactionRestModel = TransactionRestModel(context)

    /**
     * Rebuilds the list in display order and resets the selection to the entry with the empty id;
     * the other ids are the literal strings sent to the server, one of them containing a space.
     */
    private fun generateFilter() {
        filters = arrayListOf()

        var model = DialogModel().apply {
            id = ""
            value = "Semua"
        }
        filters!!.add(model)
        filterSelected = model

        model = DialogModel().apply {
            id = "hutang"
            value = "Hutang"
        }
        filters!!.add(model)

        model = DialogModel().apply {
            id = "lunas"
            value = "Lunas"
        }
        filters!!.add(model)

        model = DialogModel().apply {
            id = "batal"
            value = "Batal"
        }
        filters!!.add(model)

        model = DialogModel().apply {
            id = "biling"
            value = "Biling"
        }
        filters!!.add(model)

        model = DialogModel().apply {
            id = "pending"
            value = "Pending"
        }
        filters!!.add(model)

        model = DialogModel().apply {
            id = "proses"
            value = "Proses"
        }
        filters!!.add(model)

        model = DialogModel().apply {
            id = "selesai"
            value = "Selesai"
        }
        filters!!.add(model)

        model = DialogModel().apply {
            id = "pre order"
            value = "Pre Order"
        }
        filters!!.add(model)
    }

    override fun loadTransaction() {
        // Dates are sent in their toString form; if selectedDate or one of its dates is null, the
        // safe call yields null and toString turns it into the text "null".
        interactor.callGetHistoryAPI(context, transactionRestModel,
            selectedDate?.firstDate?.date.toString(),
            selectedDate?.lastDate?.date.toString(),
            filterSelected!!.id.toString()
            )
    }

    override fun onChangeStatus(data: DialogModel?) {
        // A null choice keeps the current filter but still triggers a reload.
        data?.let {
            filterSelected = it
        }
        loadTransaction()
    }


    /**
     * A null list shows nothing at all, while an empty one reports "Data not found".
     */
    override fun onSuccessGetHistory(list: List<Comission>?) {
        list?.let {
            if (it.isNotEmpty()){
                // Because everything is prepended, groups and their details come out in reverse of
                // the received order: groups A with a1, a2 then B with b1 give hdrB, b1, hdrA, a2,
                // a1.
                val dataList = arrayListOf<DetailCOmmision>()
                it.forEach { commission ->
                    commission.detail?.apply {
                        // A group whose detail is null or empty adds nothing, not even its header
                        // row.
                        if (isNotEmpty()){
                            val header = DetailCOmmision().apply {
                                date = commission.date
                                type = "header"
                                amount = commission.totalorderall
                            }
                            // Items are prepended, so the header ends up above its details
                            forEach { detail ->
                                dataList.add(0, detail)
                            }
                            dataList.add(0, header)
                        }
                    }

                }
                // Reached when the response had groups but none of them had any details.
                if (dataList.isEmpty()){
                    view.showErrorMessage(999, "No data available")
                    return
                }
                view.setList(dataList)
                // The total commission comes only from the first group of the response.
                view.setCommision(it[0].totalcommision)
            }else{
                view.showErrorMessage(999, "Data not found")
            }
        }
    }


    override fun onViewCreated() {
        today = CalendarDay.from(LocalDate.now())
        // The default range runs from the first day of the current month to today, so on the 17th
        // it covers the 1st to the 17th.
        val firstday = today?.date!!.withDayOfMonth(1)
        val firstDayDate = CalendarDay.from(firstday)

        selectedDate = FilterDialogDate().apply {
            id = AppConstant.FilterDate.DAILY
        }




        selectedDate?.firstDate = firstDayDate
        selectedDate?.lastDate = today

        // Must come before loadTransaction, which dereferences filterSelected.
        generateFilter()
        loadTransaction()
    }

    /**
     * Replaces the whole range object, null included, and reloads at once.
     */
    override fun setFilterDateSelected(data: FilterDialogDate?) {
        selectedDate = data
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

    override fun onDestroy() {
        interactor.onDestroy()
    }


    override fun onFailedAPI(code: Int, errorMessage: String) {
        view.showErrorMessage(code, errorMessage)
    }

}
