/*
 * Drives a goods delivery booking through SendPresenter on an osmdroid map. On start it reads the
 * route from the intent and wires the next button. The button collects the on-screen fields and
 * the receiver and goods extras and sends them with the type "send". The presenter's setPrice
 * draws the route, and openOrder fills and shows the send dialog. From the dialog, onSend passes
 * through showLastChance before onOrder, while onVoucherSend closes the dialog and asks for a
 * voucher check. openSuccessPage opens the transaction detail page, and openBatalPage closes the
 * screen.
 */
package id.galtavan.android.feature.book.send.send

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.MenuItem
import android.widget.Button
import android.widget.TextView
import id.galtavan.android.R
import id.galtavan.android.base.BaseActivity
import id.galtavan.android.feature.book.showBookingMessage
import id.galtavan.android.feature.book.detail.DetailActivity
import id.galtavan.android.feature.book.showLastChance
import id.galtavan.android.feature.book.showRouteAndFare
import id.galtavan.android.feature.dialog.DetailSendDialog
import id.galtavan.android.models.book.Book
import id.galtavan.android.utils.AppConstant
import org.osmdroid.config.Configuration
import org.osmdroid.tileprovider.tilesource.TileSourceFactory
import org.osmdroid.views.MapView

/**
 * Sends goods along the "rute_list" points (pickup first, destination last) to the receiver of
 * the form before it (receiver, phonereceiver, name_goods, fee, name_weigth): the route and fare,
 * the order sheet with the goods, a 30 s last chance, then the tracking screen.
 */
class SendActivity : BaseActivity<SendPresenter, SendContract.View>(), SendContract.View, DetailSendDialog.Listener {

    /**
     * One dialog instance is reused for every openOrder call on this screen.
     */
    private val sendDialog = DetailSendDialog.newInstance()
    /**
     * Replaced from the intent on start, and used as the fallback when onSend receives null
     * routes.
     */
    private var routeList = arrayListOf<HashMap<String, String>>()
    private var osmMap: MapView? = null

    override fun createLayout(): Int = R.layout.activity_maps_new

    override fun createPresenter(): SendPresenter = SendPresenter(this, this)

    @Suppress("UNCHECKED_CAST")
    override fun startingUpActivity(savedInstanceState: Bundle?) {
        Configuration.getInstance().load(this, getSharedPreferences("osmdroid", Context.MODE_PRIVATE))
        osmMap = findViewById(R.id.maps)
        osmMap?.setTileSource(TileSourceFactory.MAPNIK)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.lbl_order_send_goods)
        // A missing or differently typed extra gives an empty list, and then setPrice draws
        // nothing.
        routeList = intent.getSerializableExtra("rute_list") as? ArrayList<HashMap<String, String>> ?: arrayListOf()
        findViewById<Button>(R.id.btn_next).setOnClickListener {
            showLoadingDialog()
            // The price text is read once and passed twice: first in the totaldriver position and
            // again as price.
            val price = text(R.id.et_price)
            // The last two arguments, in the latitude and longitude positions, are the et_locdes
            // text and then the et_locpick text.
            presenter?.onNext(routeList, price, text(R.id.et_namepickup), text(R.id.et_namedest), text(R.id.et_pickup),
                text(R.id.et_dest), text(R.id.et_duration), text(R.id.et_distance), text(R.id.et_distancemeter), price, "send",
                extra("receiver"), extra("phonereceiver"), extra("name_goods"), extra("name_weigth"), extra("fee"),
                text(R.id.et_locdes), text(R.id.et_locpick))
        }
        presenter?.onViewCreated()
    }

    private fun text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Returns "" for a missing extra, so the presenter never receives null for the receiver or
     * goods fields.
     */
    private fun extra(name: String) = intent.getStringExtra(name) ?: ""

    override fun setPrice(basic_price: Double, service_fee: Double, price: Double, code: String, max: Int) {
        // Uses the third value as the per-km price, as RideActivity does; service_fee, code and
        // max are not used here. Fewer than two points draws nothing.
        if (routeList.size >= 2) showRouteAndFare(osmMap, routeList, "motorcycle", basic_price, price)
    }

    override fun openOrder(title: String, list: ArrayList<Book>, book: Book?) {
        hideLoadingDialog()
        if (sendDialog.dialog?.isShowing != true) {
            // title is handed to the dialog as its first argument, and list goes through as-is
            // because this View's openOrder receives it non-null.
            sendDialog.setData(title, 1, list, book)
            sendDialog.show(supportFragmentManager, "send")
        }
    }

    override fun onSend(totaldriver: String, namepickup: String, namedest: String, addpickup: String, adddest: String, duration: String,
                        distance: String, distancemeter: String, price: String, type: String, receiver: String, phonereceiver: String,
                        nameweigth: String, namegoods: String, fee: String, latitude: String, longitude: String, discount: String,
                        payment: String, routes: ArrayList<HashMap<String, String>>?, nodriver: String) {
        // The order is only sent if the last-chance step runs this lambda; null routes fall back
        // to routeList, and cancelling calls batalOrder with an empty id.
        showLastChance({
            presenter?.onOrder(totaldriver, namepickup, namedest, addpickup, adddest, duration, distance, distancemeter, price, type,
                receiver, phonereceiver, nameweigth, namegoods, fee, latitude, longitude, discount, payment, routes ?: routeList, nodriver)
        }) { presenter?.batalOrder("") }
    }

    override fun onVoucherSend(totaldriver: String, namepickup: String, namedest: String, addpickup: String, adddest: String,
                               duration: String, distance: String, distancemeter: String, price: String, type: String, receiver: String,
                               phonereceiver: String, nameweigth: String, namegoods: String, fee: String, latitude: String,
                               longitude: String, voucher: Editable) {
        // Dismissing first lets a later openOrder show the sheet again, because openOrder does
        // nothing while the dialog is still showing.
        sendDialog.dismiss()
        presenter?.checkVoucher(totaldriver, namepickup, namedest, addpickup, adddest, duration, distance, distancemeter, price, type,
            receiver, phonereceiver, nameweigth, namegoods, fee, latitude, longitude, voucher.toString())
    }

    override fun onConfirmSend(noinvoice: String) {}

    override fun onFinishSend(noinvoice: String) {}

    override fun openSuccessPage(id: String) {
        // The same id goes into both "data" and "id" for the detail page, with "main" set to true.
        startActivity(Intent(this, DetailActivity::class.java).putExtra("code", AppConstant.Code.CODE_TRANSACTION_CUSTOMER)
            .putExtra("data", id).putExtra("id", id).putExtra("main", true))
    }

    override fun openBatalPage() = finish()

    override fun showMessage(code: Int, msg: String?) = showBookingMessage(code, msg)

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) finish()
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        // The presenter's onDestroy comes first, then osmdroid's onDetach releases the map view,
        // then super finishes the teardown.
        presenter?.onDestroy()
        osmMap?.onDetach()
        super.onDestroy()
    }
}
