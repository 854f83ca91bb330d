/*
 * Shows the customer's transaction history in a swipe-to-refresh RecyclerView and turns user
 * actions into presenter calls. Every reload path first clears the adapter and turns on the
 * refresh spinner, then asks the presenter. Those paths are the swipe, the reload event, search
 * text, a status pick and a date-filter result. The presenter answers through setList or
 * showErrorMessage, and both stop the spinner. The status filter dialog is delegated to the
 * hosting activity through Listener, while the date filter is a separate activity whose result
 * returns through onActivityResult. The presenter builds the status filters in onViewCreated, so
 * that must run before the sort button is used.
 */
package id.galtavan.android.feature.history.transaction

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import id.galtavan.android.R
import id.galtavan.android.base.BaseFragment
import id.galtavan.android.events.onReloadTransaction
import id.galtavan.android.feature.filterDate.main.MainActivity
import id.galtavan.android.feature.transaction.detail.DetailActivity
import id.galtavan.android.models.DialogModel
import id.galtavan.android.models.FilterDialogDate
import id.galtavan.android.models.transaction.Transaction
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.utils.AppConstant

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import kotlinx.android.synthetic.main.fragment_history_transaction.view.*

class TransactionFragment : BaseFragment<TransactionPresenter, TransactionContract.View>(), TransactionContract.View {

    // Request code for the date-filter activity; onActivityResult only reacts to results carrying
    // this same value.
    private val openFilter = 1100
    // Host activity, set in onAttach and cleared in onDetach; used only to open the status filter
    // dialog.
    private var listener: Listener? = null
    // Root layout assigned in initAction; every method that touches the views relies on that
    // assignment having happened first, otherwise lateinit access throws.
    private lateinit var _view: View
    val adapter = TransactionAdapter()

    override fun onCreateLayout(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_history_transaction, container, false)
    }

    override fun initAction(view: View) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        _view = view
        renderView()
        // The spinner is turned on before the presenter's first load so the initial request shows
        // progress; setList or showErrorMessage turns it off.
        _view.sw_refresh.isRefreshing = true
        // The presenter sets the default daily date range and the status filters here, then runs
        // the first history request.
        presenter?.onViewCreated()
    }

    @Subscribe
    fun onEvent(event: onReloadTransaction) {
        if (event.isReload) {
            reloadData()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The fragment cannot work without a host implementing Listener, so attaching to any other
        // context fails immediately.
        if (context is Listener) {
            listener = context
        } else {
            throw RuntimeException(context.toString() + " must implement Listener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Tears down the presenter's interactor and releases the host reference when the fragment
        // leaves its activity.
        presenter?.onDestroy()
        EventBus.getDefault().unregister(this)
        listener = null
    }

    private fun renderView() {
        _view.sw_refresh.setOnRefreshListener { reloadData() }
        val linearLayoutManager1 = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        _view.rv_list.layoutManager = linearLayoutManager1
        _view.rv_list.adapter = adapter
        adapter.callback = object : TransactionAdapter.ItemClickCallback {
            override fun onClick(data: Transaction) {
                // Requires a non-null invoice number; the uuid is passed along but openDetail puts
                // only the invoice into the intent.
                openDetail(data.no_invoice!!, data.uuid)
            }
        }
        _view.btn_date.setOnClickListener {
            openFilter(presenter?.getFilterDateSelected())
        }
        _view.btn_sort.setOnClickListener {
            // The filter list and current selection come from the presenter; getFilters throws if
            // onViewCreated has not yet built them.
            listener?.openFilterByStatusDialog(
                    "Filter by status",
                    presenter?.getFilters()!!,
                    presenter?.getFilterSelected(),
                    AppConstant.Code.CODE_TRANSACTION_CUSTOMER
            )
        }
        _view.et_search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            // Fires on every edit, so each keystroke clears the list and starts a new request; an
            // empty box makes the presenter fall back to the full filtered history.
            override fun afterTextChanged(editable: Editable?) {
                adapter.clearAdapter()
                _view.sw_refresh.isRefreshing = true
                presenter?.onSearch(editable.toString())
            }
        })
    }

    override fun onFilterStatusSelected(ID: DialogModel?) {
        adapter.clearAdapter()
        _view.sw_refresh.isRefreshing = true
        presenter?.onChangeStatus(ID)
    }

    override fun openFilter(selected: FilterDialogDate?) {
        val intent = Intent(activity!!, MainActivity::class.java)
        intent.putExtra("data", selected)
        startActivityForResult(intent, openFilter)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled filter screen or another request code leaves the current date filter and the
        // list untouched.
        if (resultCode == Activity.RESULT_OK && requestCode == openFilter) {
            // Reads the same "data" key that openFilter writes, so a renamed key must change in
            // both places.
            val filterDialogDate = data?.getParcelableExtra<FilterDialogDate>("data")
            adapter.clearAdapter()
            _view.sw_refresh.isRefreshing = true
            presenter?.setFilterDateSelected(filterDialogDate)
        }
    }

    override fun setList(transaction: List<Transaction>?) {
        _view.sw_refresh.isRefreshing = false
        _view.rv_list.visibility = View.VISIBLE
        _view.tv_error.visibility = View.GONE
        // Each item is copied into a fresh Transaction; a null input still shows the list view,
        // but with no rows.
        val transactions = ArrayList<Transaction>()
        if (transaction != null) {
            for (item in transaction) {
                val transaction1 = Transaction()
                transaction1.set(null,
                        item.name_product,
                        item.name_supplier,
                        item.img,
                        item.no_invoice,
                        item.date,
                        item.payment,
                        item.totalorder,
                        item.nominal,
                        item.nominal,
                        item.status,
                        item.type,
                        item.order)
                transactions.add(transaction1)
            }
        }
        adapter.setItems(transactions)
    }

    override fun openDetail(noInvoice: String, uuid: String?) {
        val intent = Intent(activity, DetailActivity::class.java)
        intent.putExtra("data", noInvoice)
        startActivity(intent)
    }

    override fun showErrorMessage(errorCode: Int, errorMessage: String) {
        _view.sw_refresh.isRefreshing = false
        // The first three codes hand off to other screens; any other code hides the list and shows
        // the message text instead.
        if (errorCode == RestException.CODE_USER_NOT_FOUND) {
            restartLoginActivity()
        } else if (errorCode == RestException.CODE_MAINTENANCE) {
            openMaintenanceActivity()
        } else if (errorCode == RestException.CODE_UPDATE_APP) {
            openUpdateActivity()
        } else {
            _view.rv_list.visibility = View.GONE
            _view.tv_error.visibility = View.VISIBLE
            _view.tv_error.text = errorMessage
        }
    }

    // Shared by the swipe gesture and the reload event; reloads with the date and status filters
    // the presenter currently holds, ignoring any search text.
    override fun reloadData() {
        _view.sw_refresh.isRefreshing = true
        adapter.clearAdapter()
        presenter?.loadTransaction()
    }

    interface Listener {
        fun openFilterByStatusDialog(title: String, filters: List<DialogModel>, filterSelected: DialogModel?, code: Int)
    }

    companion object {

        @JvmStatic
        fun newInstance(): TransactionFragment {
            val fragment = TransactionFragment()
            val args = Bundle()
            // The arguments bundle is empty; the fragment reads nothing from it.
            fragment.arguments = args
            return fragment
        }
    }

    override fun createPresenter(): TransactionPresenter {
        // The presenter needs the host activity as a Context, so this only works once the fragment
        // is attached.
        return TransactionPresenter(activity as Context, this@TransactionFragment)
    }
}
