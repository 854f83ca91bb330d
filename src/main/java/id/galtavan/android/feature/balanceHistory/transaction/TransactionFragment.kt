/*
 * Shows the transaction list and forwards every user action to TransactionPresenter, which answers
 * through setList or showErrorMessage. Every new query follows the same steps: show the refresh
 * spinner, clear the adapter, then call the presenter. A query can come from pull-to-refresh,
 * search text, the status filter, the date filter from MainActivity or an onReloadTransaction
 * event. Results are appended to the adapter, so the clear must come first or old and new rows
 * mix. The host activity must implement Listener, and initAction must run before any other UI
 * method because they all read _view.
 */
package id.galtavan.android.feature.balanceHistory.transaction

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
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
class TransactionFragment : BaseFragment<TransactionPresenter, TransactionContract.View>(), TransactionContract.View {
    /**
     * The host activity, captured in onAttach and cleared in onDetach; it is used only to open the
     * status filter dialog.
     */
    private var listener: Listener? = null
    /**
     * Assigned in initAction; every method that touches the UI reads it, so none of them may run
     * earlier.
     */
    private lateinit var _view: View
    /**
     * Created once in init and reused across every reload, search and filter change.
     */
    val adapter: TransactionAdapter
    /**
     * Request code that links startActivityForResult in openFilter to the check in
     * onActivityResult.
     */
    private val openFilter = 1100

    companion object {
        @JvmStatic
        fun newInstance(): TransactionFragment {
            val fragment = TransactionFragment()
            val args = Bundle()
            fragment.setArguments(args)
            return fragment
        }
    }

    init {
        adapter = TransactionAdapter()
    }

    override fun createPresenter(): TransactionPresenter {
        return TransactionPresenter(getActivity() as Context, this)
    }

    override fun onCreateLayout(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_history_balance, container, false)
    }

    override fun initAction(view: View) {
        // j(this) is called only when e(this) returns false, so running initAction again does not
        // call it twice; onDetach calls l(this).
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        _view = view
        renderView()
        // The spinner is shown before the first load and turned off in setList or
        // showErrorMessage.
        _view.findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isRefreshing = true
        presenter?.onViewCreated()
    }

    private fun renderView() {
        _view.findViewById<SwipeRefreshLayout>(R.id.sw_refresh).setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener { reloadData() })
        val manager = LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false)
        _view.findViewById<RecyclerView>(R.id.rv_list).setLayoutManager(manager)
        _view.findViewById<RecyclerView>(R.id.rv_list).setAdapter(adapter)
        adapter.callback = object : TransactionAdapter.ItemClickCallback {
            override fun onClick(data: Transaction) {
                openDetail(data.no_invoice!!, data.img)
            }
        }
        // The presenter's current date filter is passed in so the picker opens on it.
        _view.findViewById<ImageView>(R.id.btn_date).setOnClickListener { openFilter(presenter?.getFilterDateSelected()) }
        _view.findViewById<ImageView>(R.id.btn_sort).setOnClickListener(View.OnClickListener {
            if (listener != null) {
                // Passes the presenter's status options and current selection, tagged with the
                // customer transaction code.
                listener!!.openFilterByStatusDialog(
                        "Filter by status", presenter?.getFilters()!!, presenter?.getFilterSelected(),
                        AppConstant.Code.CODE_TRANSACTION_CUSTOMER)
            }
        })
        _view.findViewById<EditText>(R.id.et_search).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            // Every edit clears the list and starts a new search with the full current text, so
            // each keystroke sends its own request.
            override fun afterTextChanged(editable: Editable?) {
                adapter.clearAdapter()
                _view.findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isRefreshing = true
                presenter?.onSearch(editable.toString())
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK from the date picker is handled; a cancelled picker leaves the list and
        // the filter unchanged. If the result intent is missing, null is passed to the presenter.
        if (resultCode == Activity.RESULT_OK && requestCode == openFilter) {
            val selected: FilterDialogDate? = data?.getParcelableExtra("data")
            adapter.clearAdapter()
            _view.findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isRefreshing = true
            presenter?.setFilterDateSelected(selected)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Attaching to a host that is not a Listener fails at once, so listener is non-null from
        // here until onDetach.
        if (context !is Listener) throw RuntimeException("$context must implement Listener") else {
            listener = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Cleanup runs on detach, not when the view is destroyed, so the presenter and the j
        // registration last as long as the fragment is attached.
        presenter?.onDestroy()
        EventBus.getDefault().unregister(this)
        listener = null
    }

    @Subscribe
    fun onEvent(event: onReloadTransaction) {
        // Only an event with isReload set triggers a reload; other events are ignored.
        if (event.isReload) {
            reloadData()
        }
    }

    override fun reloadData() {
        _view.findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isRefreshing = true
        adapter.clearAdapter()
        presenter?.loadTransaction()
    }

    override fun onFilterStatusSelected(model: DialogModel?) {
        adapter.clearAdapter()
        _view.findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isRefreshing = true
        presenter?.onChangeStatus(model)
    }

    /**
     * Success path for every query. It stops the spinner and swaps the error text back to the list
     * in case an earlier call showed an error.
     */
    override fun setList(list: List<Transaction?>?) {
        _view.findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isRefreshing = false
        _view.findViewById<RecyclerView>(R.id.rv_list).visibility = View.VISIBLE
        _view.findViewById<TextView>(R.id.tv_error).visibility = View.GONE
        val temps: MutableList<Transaction> = ArrayList<Transaction>()
        // A null list counts as empty. Each entry is copied field by field into a new Transaction
        // with a null first argument, and a null entry throws at the !!.
        for (transaction in list.orEmpty()) {
            val tmp = Transaction()
            tmp.set(null, transaction!!.name_product,transaction.name_supplier, transaction.img,
                    transaction.no_invoice,transaction.date,transaction.payment,transaction.totalorder
                    ,transaction.nominal,transaction.nominal,transaction.status,transaction.type,transaction.order)
            temps.add(tmp)
        }
        // Rows are appended, so this relies on the caller having cleared the adapter before the
        // request.
        adapter.setItems(temps)
    }

    override fun showErrorMessage(code: Int, msg: String) {
        _view.findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isRefreshing = false
        // Three codes move the user to another screen; any other code replaces the list with the
        // message text.
        if (code == RestException.CODE_USER_NOT_FOUND) {
            restartLoginActivity()
        } else if (code == RestException.CODE_MAINTENANCE) {
            openMaintenanceActivity()
        } else if (code == RestException.CODE_UPDATE_APP) {
            openUpdateActivity()
        } else {
            _view.findViewById<RecyclerView>(R.id.rv_list).visibility = View.GONE
            _view.findViewById<TextView>(R.id.tv_error).visibility = View.VISIBLE
            _view.findViewById<TextView>(R.id.tv_error).text = msg
        }
    }

    override fun openFilter(date: FilterDialogDate?) {
        val intent = Intent(getActivity()!!, MainActivity::class.java)
        // The current filter is sent under "data", the same key onActivityResult reads the new
        // selection from.
        intent.putExtra("data", date)
        startActivityForResult(intent, openFilter)
    }

    override fun openDetail(id: String, image: String?) {

        val intent = Intent(getActivity(), DetailActivity::class.java)
        // Only the id is sent to the detail screen, under the "data" key.
        intent.putExtra("data", id)
        startActivity(intent)
    }

    /**
     * Implemented by the host activity, as onAttach requires.
     */
    interface Listener {
        fun openFilterByStatusDialog(title: String, list: List<DialogModel>, selected: DialogModel?, code: Int)
    }
}
