/*
 * Shows one trip's detail (operator, pax, route, date, photo) above a list of check-ins, and sets
 * the start, finish, scan and notification buttons from the trip status. The presenter answers by
 * calling back into this view: detail arrives through setData or setData2, and the list arrives
 * through setProducts. setData calls reloadData, and that list result calls reloadDetail2, so one
 * detail load runs detail, then list, then detail again. Confirming the start of a drive schedules
 * a repeating device-token request on the shared handler, which finishing the drive or onDestroy
 * cancels. The scan and edit screens report back through onActivityResult.
 */
package id.galtavan.android.feature.dataOrder.list

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import id.galtavan.android.R
import id.galtavan.android.base.BaseActivity
import id.galtavan.android.feature.checkIn.edit.DetailCheckInActivity
import id.galtavan.android.feature.scan.ScanCodeActivity
import id.galtavan.android.models.checkIn.CheckIn
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.ui.EndlessRecyclerViewScrollListener
import id.galtavan.android.ui.ext.toast
import id.galtavan.android.utils.Helper
import id.galtavan.android.utils.glide.GlideApp

import kotlinx.android.synthetic.main.activity_list_checkin.*

class PaxActivity : BaseActivity<PaxPresenter, PaxContract.View>(), PaxContract.View {

    override fun createLayout(): Int = R.layout.activity_list_checkin

    override fun createPresenter(): PaxPresenter =
        PaxPresenter(this, this)

    // Request codes that tell onActivityResult which launched screen is returning.
    private val CODE_OPEN_EDIT = 1002
    private val CODE_OPEN_SCAN = 1003
    // Assigned in renderView, which startingUpActivity runs before any refresh can call resetState
    // on it.
    private lateinit var scrollListener: EndlessRecyclerViewScrollListener

    val adapter = PaxAdapter()
    // Holds the list reference last passed to setProducts, not a copy; setList feeds it back into
    // the adapter.
    var list2 = ArrayList<CheckIn>()

    // Created with the activity, so it posts to the main thread; it carries the device-token loop
    // started when a drive is confirmed.
    val handler = Handler()
    private var myRunnable: Runnable? = null
    // The views, listeners and scrollListener must exist before the presenter starts, because
    // presenter callbacks write to them.
    override fun startingUpActivity(savedInstanceState: Bundle?) {// Init all UI things
        renderView()
        presenter?.onViewCreated(intent)
    }

    // Reads only the first item, so the list needs at least one entry (an empty list throws
    // IndexOutOfBoundsException); a null date throws at the !! below.
    override fun setData(list: List<CheckIn>) {
        val driver = list.get(0).operator
        val car = list.get(0).pax
        val route = list.get(0).route
        val date = list.get(0).date
        val foto = list.get(0).img

        et_driver.text = driver
        et_car.text = car
        et_route.text = route

        // Converts a yyyy-MM-dd string into weekday, day, full month name and year for display.
        val from = "yyyy-MM-dd"
        val to = "EEE, dd MMMM yyyy"
        val dateFrom = Helper.getDateFormat(this, date!!, from, to)
        et_date.text = dateFrom

        // The user drawable shows while the photo loads and stays if the load fails.
        GlideApp.with(this)
            .load(foto)
            .error(R.drawable.user)
            .placeholder(R.drawable.user)
            .transform( CenterCrop(), CircleCrop())
            .into( iv_photo)

        // The detail request has finished, so both the dialog and the pull-to-refresh spinner
        // stop.
        hideLoadingDialog()
        sw_refresh.setRefreshing(false)

        // "pending" shows start, scan and start-notification; "on the way" shows finish and
        // on-the-way notification; "finish" hides all five. A null or unmatched status leaves the
        // buttons as they were.
        val status = list.get(0).status
        if (status != null) {
            when(status){
                "pending" -> {
                    btn_start_drive.setVisibility(View.VISIBLE)
                    btn_finish_drive.setVisibility(View.GONE)
                    btn_scan.setVisibility(View.VISIBLE)
                    btn_notifstart.setVisibility(View.VISIBLE)
                    btn_notifontheway.setVisibility(View.GONE)
                }
                "on the way" -> {
                    btn_start_drive.setVisibility(View.GONE)
                    btn_finish_drive.setVisibility(View.VISIBLE)
                    btn_scan.setVisibility(View.GONE)
                    btn_notifstart.setVisibility(View.GONE)
                    btn_notifontheway.setVisibility(View.VISIBLE)
                }
                "finish" -> {
                    btn_start_drive.setVisibility(View.GONE)
                    btn_finish_drive.setVisibility(View.GONE)
                    btn_scan.setVisibility(View.GONE)
                    btn_notifstart.setVisibility(View.GONE)
                    btn_notifontheway.setVisibility(View.GONE)
                }
            }
        }

        // Starts the list load, whose result calls reloadDetail2 and ends in setData2. setData2
        // does not reload, so the chain stops there.
        reloadData()
    }

    // Renders the same fields and buttons as setData but issues no further request, which ends the
    // refresh chain.
    override fun setData2(list: List<CheckIn>) {
        val driver = list.get(0).operator
        val car = list.get(0).pax
        val route = list.get(0).route
        val date = list.get(0).date
        val foto = list.get(0).img

        et_driver.text = driver
        et_car.text = car
        et_route.text = route

        val from = "yyyy-MM-dd"
        val to = "EEE, dd MMMM yyyy"
        val dateFrom = Helper.getDateFormat(this, date!!, from, to)
        et_date.text = dateFrom

        GlideApp.with(this)
            .load(foto)
            .error(R.drawable.user)
            .placeholder(R.drawable.user)
            .transform( CenterCrop(), CircleCrop())
            .into( iv_photo)

        hideLoadingDialog()
        sw_refresh.setRefreshing(false)

        val status = list.get(0).status
        if (status != null) {
            when(status){
                "pending" -> {
                    btn_start_drive.setVisibility(View.VISIBLE)
                    btn_finish_drive.setVisibility(View.GONE)
                    btn_scan.setVisibility(View.VISIBLE)
                    btn_notifstart.setVisibility(View.VISIBLE)
                    btn_notifontheway.setVisibility(View.GONE)
                }
                "on the way" -> {
                    btn_start_drive.setVisibility(View.GONE)
                    btn_finish_drive.setVisibility(View.VISIBLE)
                    btn_scan.setVisibility(View.GONE)
                    btn_notifstart.setVisibility(View.GONE)
                    btn_notifontheway.setVisibility(View.VISIBLE)
                }
                "finish" -> {
                    btn_start_drive.setVisibility(View.GONE)
                    btn_finish_drive.setVisibility(View.GONE)
                    btn_scan.setVisibility(View.GONE)
                    btn_notifstart.setVisibility(View.GONE)
                    btn_notifontheway.setVisibility(View.GONE)
                }
            }
        }
    }

    fun setList() {
        adapter.clearAdapter()
        adapter.setItems(list2)
        adapter.notifyDataSetChanged()
    }

    override fun setProducts(list: List<CheckIn>) {
        hideLoadingDialog()
        sw_refresh.setRefreshing(false)

        // The Kotlin cast throws ClassCastException unless the presenter passes an ArrayList.
        list2 = list as ArrayList<CheckIn>

        adapter.clearAdapter()
        adapter.setItems(list)
        // Every list load is followed by a second detail load through setData2.
        reloadDetail2();
    }

    override fun showErrorMessage(code: Int, msg: String) {
        hideLoadingDialog()
        sw_refresh.setRefreshing(false)
        // The listed account, maintenance and update codes leave this screen's flow for another
        // screen. Any other code only shows the message.
        if (code == RestException.CODE_USER_NOT_FOUND) {
            restartLoginActivity()
        } else if (code == RestException.CODE_MAINTENANCE) {
            openMaintenanceActivity()
        } else if (code == RestException.CODE_UPDATE_APP) {
            openUpdateActivity()
        } else {
            toast(this, msg)
        }

    }

    override fun showSuccessMessage(code: String?) {
        hideLoadingDialog()
        sw_refresh.setRefreshing(false)
        if (code != null) {
            Toast.makeText(this, code, Toast.LENGTH_SHORT).show()
        }

        // After a successful action, both the list and the detail are fetched again so the buttons
        // match the server's status.
        reloadData()
        reloadDetail()
    }

    override fun reloadData() {
        sw_refresh.setRefreshing(true)
        // Clears the old rows at once. The spinner stays on until setProducts or showErrorMessage
        // stops it.
        adapter.clearAdapter()
        presenter?.loadProducts()
    }

    override fun reloadDetail() {
        sw_refresh.setRefreshing(true)
        presenter?.loadDetail()
    }

    override fun reloadDetail2() {
        sw_refresh.setRefreshing(true)
        presenter?.loadDetail2()
    }

    override fun openEditPage(data: CheckIn) {
        hideLoadingDialog()
        val intent = Intent(this, DetailCheckInActivity::class.java)
        intent.putExtra("data", data)
        startActivityForResult(intent, CODE_OPEN_EDIT)
    }

    override fun openSelect(data: CheckIn) {
        // The location is encoded and appended as the route destination, and the intent is limited
        // to the Google Maps app package.
        val uri = "http://maps.google.com/maps?daddr=" + Uri.encode(data.location)
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
        intent.setPackage("com.google.android.apps.maps")
        startActivity(intent)
    }

    override fun openScanPage() {
        val intent = Intent(this, ScanCodeActivity::class.java)
        startActivityForResult(intent, CODE_OPEN_SCAN)
    }

    private fun renderView() {
        sw_refresh.setRefreshing(false)
        sw_refresh.setOnRefreshListener { onRefreshRequested() }

        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rv_list.setLayoutManager(layoutManager)
        rv_list.setAdapter(adapter)

        scrollListener =
            object : EndlessRecyclerViewScrollListener(layoutManager) {
                override fun onLoadMore(
                    page: Int,
                    totalItemsCount: Int,
                    view: RecyclerView
                ) {
                }

                override fun onFirstItemVisible(isFirstItemVisible: Boolean) {
                    // Pull-to-refresh is allowed only when the first row is visible and the list
                    // is non-empty. Scrolling back up through a long list therefore does not
                    // trigger it, and an empty list cannot be pulled.
                    sw_refresh.setEnabled(isFirstItemVisible && adapter.itemCount > 0)
                }
            }
        rv_list.addOnScrollListener(scrollListener)

        adapter.callback = (object : PaxAdapter.ItemClickCallback {
            override fun onClick(data: CheckIn) {

            }
        })


        btn_scan.setOnClickListener { presenter?.onCheckScan() }

        btn_start_drive.setOnClickListener {
            showStartDrivingDialog(it)
        }

        btn_finish_drive.setOnClickListener {
            showFinishDrivingDialog(it);
        }
    }

    private fun onRefreshRequested() {
        // Resets the endless-scroll counters so they start again with the reloaded data.
        scrollListener.resetState()
        reloadData()
        reloadDetail()
    }

    private fun showStartDrivingDialog(view: View?) {
        val builder = android.app.AlertDialog.Builder(this)
        builder.setTitle("Start Driving")
        builder.setMessage("Click OK to start driving, be careful on the road")
        // The dialog cannot be cancelled and has only an OK button, so it stays open until OK is
        // pressed.
        builder.setCancelable(false)

        builder.setPositiveButton("OK") { dialog, which -> onStartDrivingConfirmed(dialog, which) }
        builder.show()
    }

    private fun onStartDrivingConfirmed(dialog: DialogInterface, which: Int) {
        // Switches the buttons to the "on the way" layout from setData at once, before any server
        // reply.
        btn_start_drive.setVisibility(View.GONE)
        btn_finish_drive.setVisibility(View.VISIBLE)
        btn_scan.setVisibility(View.GONE)
        btn_notifstart.setVisibility(View.GONE)
        btn_notifontheway.setVisibility(View.VISIBLE)

        // refresh the device token every five minutes while driving
        val refresh = object : Runnable {
            override fun run() {
                presenter?.getDeviceToken()
                // Reposting itself keeps the loop running every 300000 ms (5 × 60 × 1000). The
                // first token request comes five minutes after confirmation, not immediately, and
                // the loop runs until the handler's callbacks are removed.
                handler.postDelayed(this, 300000)
            }
        }
        handler.postDelayed(refresh, 300000)

        // The presenter is notified after the loop is scheduled, so the token loop runs whatever
        // the start request returns.
        presenter?.onStart()
    }



    private fun showFinishDrivingDialog(view: View?) {
        val builder = android.app.AlertDialog.Builder(this)
        builder.setTitle("Done Driving")
        builder.setMessage("Click OK to start completing the journey, make sure the passenger's belongings are not left behind")
        builder.setCancelable(false)

        builder.setPositiveButton("OK") { dialog, which -> onFinishDrivingConfirmed(dialog, which) }
        builder.show()
    }

    private fun onFinishDrivingConfirmed(dialog: DialogInterface, which: Int) {
        // Hides every action button but leaves the on-the-way notification button visible.
        btn_start_drive.setVisibility(View.GONE)
        btn_finish_drive.setVisibility(View.GONE)
        btn_scan.setVisibility(View.GONE)
        btn_notifstart.setVisibility(View.GONE)
        btn_notifontheway.setVisibility(View.VISIBLE)

        // A null token removes every pending post on this handler, which stops the token loop
        // started at confirmation.
        handler.removeCallbacksAndMessages(null);
        myRunnable?.let { handler.removeCallbacks(it) };
        presenter?.onFinish()
    }

    private fun setupToolbar() {
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            // The title and elevation are set again on every resume because onResume calls this
            // method.
            actionBar.title = getString(R.string.lbl_detail_driver)
            actionBar.elevation = 0f
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item?.itemId) {
            android.R.id.home -> {
                // finish() is followed by the super call, whose return value is still returned.
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == CODE_OPEN_SCAN) {
            if (resultCode == Activity.RESULT_OK) {
                // The scanner returns its code in the "data" extra. A cancelled scan or a missing
                // extra does nothing, and a code opens the loading dialog that the presenter's
                // reply closes.
                val barcode = data?.getStringExtra("data")
                if (barcode != null) {
                    showLoadingDialog()
                    presenter?.searchByBarcode(barcode)
                }
            }
        } else {
            if (requestCode == CODE_OPEN_EDIT) {
                if (resultCode == Activity.RESULT_OK) {
                    // An edit that returned RESULT_OK refreshes both the list and the detail, so
                    // changes made there show up here.
                    reloadData()
                    reloadDetail()
                }
            }
        }
    }


    override fun onResume() {
        super.onResume()
        setupToolbar();
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the token loop so no further presenter calls are posted after the screen is gone,
        // then lets the presenter release its own work.
        handler.removeCallbacksAndMessages(null);
        myRunnable?.let { handler.removeCallbacks(it) };
        presenter?.onDestroy()
    }
}
