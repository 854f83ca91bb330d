/*
 * Shows the user's transaction history in a pull-to-refresh list loaded through
 * TransactionPresenter, and opens PaxActivity for a tapped invoice. initAction registers the
 * fragment on the default EventBus, wires the list, shows the spinner and starts the presenter;
 * onDetach stops the presenter and unregisters. A reload comes from a swipe or from an
 * onReloadTransaction event. The presenter answers through setList or showErrorMessage, and both
 * stop the spinner.
 */
package id.galtavan.android.feature.dataOrder.transaction

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import id.galtavan.android.R
import id.galtavan.android.base.BaseFragment
import id.galtavan.android.events.onReloadTransaction
import id.galtavan.android.feature.dataOrder.list.PaxActivity
import id.galtavan.android.models.DialogModel
import id.galtavan.android.models.transaction.Transaction
import id.galtavan.android.rest.entity.RestException
import kotlinx.android.synthetic.main.fragment_history_order.view.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class TransactionFragment : BaseFragment<TransactionPresenter,TransactionContract.View>(),
    TransactionContract.View {
    /**
     * Assigned in initAction; any method that reads it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var _view: View
    private var listener: Listener? = null
    val adapter = TransactionAdapter()
    private val openFilter = 1100


    @SuppressLint("UseRequireInsteadOfGet")
    private fun renderView() {

        _view.sw_refresh.setOnRefreshListener { reloadData() }

        val manager = LinearLayoutManager(activity,RecyclerView.VERTICAL,false)
        _view.rv_list.layoutManager = manager
        _view.rv_list.adapter = adapter

        adapter.callback = (object : TransactionAdapter.ItemClickCallback{
            override fun onClick(data: Transaction) {
                // The invoice number is the id handed to openDetail; a transaction whose
                // no_invoice is null throws NullPointerException here when tapped.
                openDetail(data.no_invoice!!)
            }
        })
    }

    companion object {
        @JvmStatic
        fun newInstance(): TransactionFragment {
            val args = Bundle()
            val f = TransactionFragment()
            f.arguments = args
            return f
        }
    }

    override fun onCreateLayout(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_history_order, container, false)

    }

    override fun initAction(view: View) {

        // EventBus throws if the same subscriber is registered twice, so registration only happens
        // when it is not already in place.
        if (!EventBus.getDefault().isRegistered(this@TransactionFragment)) {
            EventBus.getDefault().register(this@TransactionFragment) }

        _view = view
        renderView()
        _view.sw_refresh.isRefreshing = true
        presenter?.onViewCreated()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement Listener, or attaching fails immediately with this
        // RuntimeException.
        if (context !is Listener)
            throw RuntimeException("$context must implement Listener")
        listener = context
    }

    override fun onDetach() {
        super.onDetach()
        // After this call and the unregister, onReloadTransaction events no longer reach
        // reloadData.
        presenter?.onDestroy()
        EventBus.getDefault().unregister(this@TransactionFragment)
        listener = null
    }

    override fun createPresenter(): TransactionPresenter =
        TransactionPresenter(
            activity as Context,
            this
        )

    @Subscribe
    fun onEvent(event: onReloadTransaction) { // Called when an onReloadTransaction event is posted
        if (event.isReload)
        reloadData()
    }

    override fun openDetail(id: String) {
        // PaxActivity receives the invoice number under the extra key "data".
        startActivity(Intent(activity, PaxActivity::class.java)
            .putExtra("data",id))
    }

    override fun reloadData() {
        _view.sw_refresh.isRefreshing = true
        // Rows are emptied before the request so the list shows nothing while loading, and setList
        // then fills it fresh.
        adapter.clearAdapter()
        presenter?.loadTransaction()
    }

    /**
     * Each item is copied into a new Transaction through set, with null as the first argument and
     * nominal passed for two slots. A null list produces an empty adapter.
     */
    override fun setList(list: List<Transaction>?) {
        _view.sw_refresh.isRefreshing = false
        _view.rv_list.visibility = View.VISIBLE
        _view.tv_error.visibility = View.GONE
        val items = ArrayList<Transaction>()
        list?.forEach {
            val transaction = Transaction()
            transaction.set(null,it.name_product,it.name_supplier,
                it.img,it.no_invoice,it.date,it.payment,it.totalorder,
                it.nominal,it.nominal,it.status,it.type,it.order)
            items.add(transaction)
        }
        adapter.setItems(items)
    }

    override fun showErrorMessage(code: Int, msg: String) {
        _view.sw_refresh.isRefreshing = false
        // User not found restarts login, maintenance and update codes open their own screens, and
        // only other codes hide the list and show msg in tv_error.
        if (code != RestException.CODE_USER_NOT_FOUND) {
            if (code == RestException.CODE_MAINTENANCE) {
                openMaintenanceActivity()
            }else{
                if (code == RestException.CODE_UPDATE_APP) {
                    openUpdateActivity()
                } else {
                    _view.rv_list.visibility = View.GONE
                    _view.tv_error.visibility = View.VISIBLE
                    _view.tv_error.text = msg
                }
            }
        } else {
            restartLoginActivity()
        }
    }

    /**
     * Contract that onAttach requires of the host activity for opening a status filter dialog.
     */
    interface Listener {
        fun openFilterByStatusDialog(title: String, items: MutableList<DialogModel>,
                                     selected: DialogModel?, requestCode: Int)
    }

}
