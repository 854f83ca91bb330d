/*
 * Lists the user's chat contacts as Staff rows and keeps them fresh. A Handler loop calls
 * reloadData every five seconds, and swipe-to-refresh does the same; reloadData shows the spinner
 * and asks ChatListPresenter to load. The presenter answers through setData, showErrorMessage or
 * showSuccessMessage, and each of these clears the spinner. Search text, the QR dialog and code
 * scanning also go through the presenter. Tapping a row opens DetailActivity, and activity results
 * either start a scan search or reload the list.
 */
package id.galtavan.android.feature.chat.list

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.Menu
import android.view.MenuItem
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import id.galtavan.android.R
import id.galtavan.android.base.BaseActivity
import id.galtavan.android.feature.chat.chatUser.DetailActivity
import id.galtavan.android.feature.chat.contact.ContactActivity
import id.galtavan.android.feature.chat.posting.list.PostingListActivity
import id.galtavan.android.feature.dialog.QrDialog
import id.galtavan.android.feature.scan.ScanCodeActivity
import id.galtavan.android.models.staff.Staff
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.ui.EndlessRecyclerViewScrollListener
import id.galtavan.android.ui.ext.toast
import id.galtavan.android.utils.AppConstant

class ChatListActivity : BaseActivity<ChatListPresenter, ChatListContract.View>(),
    ChatListContract.View, QrDialog.Listener {

    /**
     * Request code used for DetailActivity. Any result that is not from a scan falls into the
     * reload branch of onActivityResult.
     */
    private val CODE_OPEN_TRACK = 1002

    private val CODE_OPEN_SCAN = 1003

    /**
     * Every path that stops the refresh loop calls removeCallbacksAndMessages(null). That call
     * removes the self-reposting task along with anything else queued on this handler.
     */
    private var handler: Handler = Handler()

    private var myRunnable: Runnable? = null

    private lateinit var scrollListener: EndlessRecyclerViewScrollListener

    override fun createLayout(): Int {
        return R.layout.activity_list_chat
    }

    /**
     * Shared by the list, the scroll listener and the search listener. setData clears it before
     * adding, so each load replaces the rows instead of appending to them.
     */
    val adapter: ChatListAdapter = ChatListAdapter()

    private fun renderView() {

        // Reload the list every five seconds
        val refreshRunnable = object : Runnable {
            // Each run reposts itself, so one reload task stays pending until the handler is
            // cleared.
            override fun run() {
                reloadData()
                handler.postDelayed(this, 5000)
            }
        }
        // The first reload comes 5000 ms after renderView, not immediately. onResume posts the
        // loop again once a stop path has cleared the handler.
        myRunnable = refreshRunnable
        handler.postDelayed(refreshRunnable, 5000)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbarc))
        val ab = supportActionBar
        if (ab != null) {
            ab.setDisplayUseLogoEnabled(true)
            ab.setHomeButtonEnabled(false)
            ab.setDisplayHomeAsUpEnabled(false)
            ab.setDisplayShowHomeEnabled(true)
            ab.title = getString(R.string.app_name)
            ab.elevation = 0f
            ab.setBackgroundDrawable(ContextCompat.getDrawable(this, R.color.colorPrimaryDark))
        }


        findViewById<SwipeRefreshLayout>(R.id.sw_refresh).setOnRefreshListener {
            // resetState is called before reloading, so the scroll listener starts over together
            // with the refreshed list.
            scrollListener.resetState()
            reloadData()
        }

        val manager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        val rv_list = findViewById<RecyclerView>(R.id.rv_list)
        rv_list.layoutManager = manager
        rv_list.adapter = adapter
        rv_list.layoutManager = manager
        // Keeps up to 30 off-screen row views ready to reuse without rebinding.
        rv_list.setItemViewCacheSize(30)
        rv_list.itemAnimator = DefaultItemAnimator()

        scrollListener = object : EndlessRecyclerViewScrollListener(manager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
            }

            // Pull-to-refresh works only while the first row is visible and the list has at least
            // one item. With zero items, swipe refresh stays off.
            override fun onFirstItemVisible(visible: Boolean) {
                findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isEnabled = visible && adapter.itemCount > 0
            }
        }

        rv_list.addOnScrollListener(scrollListener)

        adapter.setCallback(object : ChatListAdapter.ItemClickCallback {
            override fun onClick(data: Staff) {
                openChatPage(data)
            }
        })

        findViewById<LinearLayout>(R.id.btn_contact).setOnClickListener {
            onContactPage()
        }
        findViewById<LinearLayout>(R.id.btn_post).setOnClickListener { onPostPage() }
    }

    private fun setupToolbar() {
        val ab = supportActionBar
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true)
            ab.setDisplayShowHomeEnabled(true)
            ab.title = getString(R.string.lbl_chat_history)
            ab.elevation = 0f
        }
    }

    /**
     * A scan with RESULT_OK and a non-null "data" extra starts a search by that value; a cancelled
     * scan or a missing extra does nothing. Any other request code, such as CODE_OPEN_TRACK from a
     * chat, reloads the list only on RESULT_OK.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == CODE_OPEN_SCAN) {
            if (resultCode == Activity.RESULT_OK) {
                val value = data?.getStringExtra("data")
                if (value != null) {
                    presenter?.searchByScan(value)
                }
            }
        } else {
            if (resultCode == Activity.RESULT_OK) {
                reloadData()
            }
        }
    }

    /**
     * Stops the refresh loop before leaving, so no timed reload fires while the contact screen is
     * open.
     */
    override fun onContactPage() {
        handler.removeCallbacksAndMessages(null)
        if(myRunnable != null){
            myRunnable?.let { handler.removeCallbacks(it) }
        }
        val intent = Intent(this, ContactActivity::class.java)
        intent.putExtra("code", AppConstant.Code.CODE_OPEN_VIEW)
        startActivity(intent)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_page_chat, menu)

        val searchView = menu.findItem(R.id.action_search).actionView as SearchView
        searchView.queryHint = getString(R.string.lbl_search)

        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Returning false leaves submit handling to SearchView. Filtering has already happened
            // as the text changed.
            override fun onQueryTextSubmit(query: String): Boolean {
                return false
            }

            override fun onQueryTextChange(filterKeyword: String): Boolean {

                // Every change to the text stops the five-second loop, so a timed reload cannot
                // replace the filtered rows. The adapter is emptied and the spinner shown until
                // the presenter answers.
                handler.removeCallbacksAndMessages(null)
                if(myRunnable != null){
                    myRunnable?.let { handler.removeCallbacks(it) }
                }
                adapter.clearAdapter()
                findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isRefreshing = true
                presenter?.search(filterKeyword)
                return false
            }

        })

        return true
    }

    /**
     * The handler is cleared so the reposting task no longer runs against this destroyed activity.
     * The presenter is told last.
     */
    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
        if(myRunnable != null){
            myRunnable?.let { handler.removeCallbacks(it) }
        }
        presenter?.onDestroy()
    }

    /**
     * Home restarts the main screen instead of finishing this one. The QR and scan items only
     * notify the presenter; the dialog and the scan screen open from openQr and openScanPage.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                restartMainActivity()
            }

            R.id.action_qr -> {
                presenter?.getDataUser()
            }

            R.id.action_scan -> {
                presenter?.onCheckScan()
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onPostPage() {
        handler.removeCallbacksAndMessages(null)
        if(myRunnable != null){
            myRunnable?.let { handler.removeCallbacks(it) }
        }
        val intent = Intent(this, PostingListActivity::class.java)
        intent.putExtra("code", AppConstant.Code.CODE_OPEN_VIEW)
        startActivity(intent)
    }

    /**
     * The phone number goes into both the "data" and "phone" extras. The request code lets
     * onActivityResult reload the list when the chat returns RESULT_OK.
     */
    override fun openChatPage(data: Staff) {
        val phone = data.phone_number
        val nama = data.full_name

        val intent = Intent(this, DetailActivity::class.java)
        intent.putExtra("data", phone)
        intent.putExtra("phone", phone)
        intent.putExtra("name", nama)
        intent.putExtra("img", data.img)
        startActivityForResult(intent, CODE_OPEN_TRACK)
    }

    /**
     * Back always restarts the main screen instead of popping this activity.
     */
    override fun onBackPressed() {
        restartMainActivity()
    }

    override fun onPay(selected: Staff, position: Int, value: String) {
    }

    /**
     * The tag "PaymentDialog" identifies the QR dialog in the fragment manager.
     */
    override fun openQr(data: String, name: String) {
        val paymentDialog = QrDialog.newInstance()
        paymentDialog.setDataQr(data, name)
        paymentDialog.show(supportFragmentManager, "PaymentDialog")
    }

    /**
     * CODE_OPEN_SCAN routes the result to the search branch of onActivityResult.
     */
    override fun openScanPage() {
        val intent = Intent(this, ScanCodeActivity::class.java)
        startActivityForResult(intent, CODE_OPEN_SCAN)
    }

    /**
     * Builds the same intent and request code as openChatPage.
     */
    override fun openUserPage(data: Staff) {
        val phone = data.phone_number
        val nama = data.full_name

        val intent = Intent(this, DetailActivity::class.java)
        intent.putExtra("data", phone)
        intent.putExtra("phone", phone)
        intent.putExtra("name", nama)
        intent.putExtra("img", data.img)
        startActivityForResult(intent, CODE_OPEN_TRACK)
    }

    /**
     * The spinner is shown before asking the presenter, and every reply path turns it off again.
     */
    override fun reloadData() {
        findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isRefreshing = true
        presenter?.loadData()
    }

    /**
     * Hides the dialog and the spinner, then replaces the whole adapter content. An empty list
     * leaves the adapter empty.
     */
    override fun setData(data: List<Staff>) {
        hideLoadingDialog()
        findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isRefreshing = false
        adapter.clearAdapter()
        adapter.setItems(data)
    }

    /**
     * The three special REST codes leave for the login, maintenance or update screen. Every other
     * code toasts msg, which is never null here.
     */
    override fun showErrorMessage(code: Int, msg: String) {
        hideLoadingDialog()
        findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isRefreshing = false
        when {
            code == RestException.CODE_USER_NOT_FOUND -> {
                restartLoginActivity()
            }

            code == RestException.CODE_MAINTENANCE -> {
                openMaintenanceActivity()
            }

            code == RestException.CODE_UPDATE_APP -> {
                openUpdateActivity()
            }

            else -> {
                toast(this, this, msg)
            }
        }
    }

    /**
     * A null message skips only the toast. The reload afterwards turns the spinner back on right
     * after it was cleared.
     */
    override fun showSuccessMessage(message: String?) {
        hideLoadingDialog()
        findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isRefreshing = false
        if (message != null) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        }
        reloadData()
    }

    /**
     * Views, the adapter and listeners are built before presenter.onViewCreated runs.
     */
    override fun startingUpActivity(savedInstanceState: Bundle?) {
        renderView()
        presenter?.onViewCreated()
    }

    override fun createPresenter(): ChatListPresenter {
        return ChatListPresenter(this, this)
    }

    override fun onResume() {
        super.onResume()
        myRunnable?.let {
            handler.removeCallbacks(it)
            handler.postDelayed(it, 5000)
        }
    }


}
