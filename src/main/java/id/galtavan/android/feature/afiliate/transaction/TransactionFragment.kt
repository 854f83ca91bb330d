/*
 * Lists the commission history and its total, with a status filter and a date filter. Every load
 * goes through reload, which starts the refresh spinner and empties the adapter before it calls
 * the presenter, so new rows from setList never add to old ones. setList or showErrorMessage then
 * stops the spinner. The host activity shows the status filter through Listener and sends the
 * choice back through onFilterStatusSelected. The date filter is picked in MainActivity, opened
 * with startActivityForResult. The presenter is stopped when the fragment detaches.
 */
package id.galtavan.android.feature.afiliate.transaction

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import id.galtavan.android.R
import id.galtavan.android.base.BaseFragment
import id.galtavan.android.feature.filterDate.main.MainActivity
import id.galtavan.android.models.DialogModel
import id.galtavan.android.models.FilterDialogDate
import id.galtavan.android.models.transaction.DetailCOmmision
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.utils.AppConstant

/** Commission history with its total; status filter through the host, date filter in MainActivity. */
class TransactionFragment : BaseFragment<TransactionPresenter, TransactionContract.View>(), TransactionContract.View {
    private val adapter = TransactionAdapter()
    /**
     * Request code for the date filter screen, checked again in onActivityResult.
     */
    private val openFilter = 1100
    private var listener: Listener? = null
    /**
     * Set in initAction; setList, setCommision and showErrorMessage read it, so they must not run
     * before the view is created.
     */
    private lateinit var _view: View

    interface Listener {
        fun openFilterByStatusDialog(title: String, list: List<DialogModel>, selected: DialogModel?, code: Int)
    }

    /**
     * The activity is passed as the presenter's context; the fragment is attached whenever
     * onViewCreated calls this.
     */
    override fun createPresenter() = TransactionPresenter(requireActivity(), this)

    override fun onCreateLayout(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_commission, container, false)

    override fun initAction(view: View) {
        _view = view
        view.findViewById<RecyclerView>(R.id.rv_list).layoutManager = LinearLayoutManager(activity)
        view.findViewById<RecyclerView>(R.id.rv_list).adapter = adapter
        view.findViewById<SwipeRefreshLayout>(R.id.sw_refresh).setOnRefreshListener { reload { presenter?.loadTransaction() } }
        view.findViewById<View>(R.id.btn_date).setOnClickListener {
            startActivityForResult(Intent(activity, MainActivity::class.java).putExtra("data", presenter?.getFilterDateSelected()), openFilter)
        }
        view.findViewById<View>(R.id.btn_sort).setOnClickListener {
            // The host gets the presenter's filters, the current choice and
            // CODE_TRANSACTION_CUSTOMER; if the host is not a Listener, nothing opens.
            listener?.openFilterByStatusDialog(getString(R.string.lbl_filter_status), presenter?.getFilters()!!, presenter?.getFilterSelected(), AppConstant.Code.CODE_TRANSACTION_CUSTOMER)
        }
        // The first load also goes through reload, so the spinner shows from the start.
        reload { presenter?.onViewCreated() }
    }

    private fun reload(call: () -> Unit) {
        _view.findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isRefreshing = true
        adapter.clearAdapter()
        call()
    }

    /**
     * The host calls this with the picked status, which may be null; the list is cleared and
     * reloaded with that filter.
     */
    fun onFilterStatusSelected(model: DialogModel?) = reload { presenter?.onChangeStatus(model) }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled date screen or another request code changes nothing. Otherwise the result's
        // "data" extra, which may be null, becomes the new date filter and the list reloads.
        if (resultCode == Activity.RESULT_OK && requestCode == openFilter)
            reload { presenter?.setFilterDateSelected(data?.getParcelableExtra("data")) }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host is the listener only if it implements Listener; otherwise listener stays null.
        listener = context as? Listener
    }

    override fun onDetach() {
        super.onDetach()
        // Stops the presenter's work when the fragment leaves its activity, not when its view is
        // destroyed.
        presenter?.onDestroy()
        listener = null
    }

    override fun setList(list: List<DetailCOmmision>) {
        _view.findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isRefreshing = false
        _view.findViewById<View>(R.id.tv_error).visibility = View.GONE
        adapter.setItems(list)
    }

    override fun setCommision(total: String?) {
        // A null total is shown as the currency prefix followed by 0.
        _view.findViewById<TextView>(R.id.tv_commission).text = AppConstant.CURRENCY.currencyData + (total ?: "0")
    }

    override fun showErrorMessage(code: Int, msg: String) {
        _view.findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isRefreshing = false
        // Restart codes move to another screen; other errors show the message in tv_error, which
        // the next setList hides again.
        when (code) {
            RestException.CODE_USER_NOT_FOUND -> restartLoginActivity()
            RestException.CODE_MAINTENANCE -> openMaintenanceActivity()
            RestException.CODE_UPDATE_APP -> openUpdateActivity()
            else -> _view.findViewById<TextView>(R.id.tv_error).apply { visibility = View.VISIBLE; text = msg }
        }
    }
}
