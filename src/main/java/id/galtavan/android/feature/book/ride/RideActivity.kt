/*
 * Shows a ride's route and fare on an osmdroid map and drives the booking through RidePresenter.
 * On start it loads the map settings, reads the route from the intent and asks the presenter to
 * begin; the next button shows a loading dialog and sends the duration, distance and price fields.
 * The presenter answers with setPrice, which draws the route, and with openOrder, which hides the
 * loading dialog and shows the book dialog. The dialog calls back onOrder or onVoucher; an order
 * passes through showLastChance before it reaches the presenter.
 */
package id.galtavan.android.feature.book.ride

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
import id.galtavan.android.feature.dialog.DetailBookDialog
import id.galtavan.android.models.book.Book
import id.galtavan.android.utils.AppConstant
import org.osmdroid.config.Configuration
import org.osmdroid.tileprovider.tilesource.TileSourceFactory
import org.osmdroid.views.MapView

/**
 * Books a motorbike ride along the "rute_list" points (the first is the pickup, the last the
 * destination): the route and its fare on the map, then the order sheet, a 30 s last chance to
 * cancel, and the tracking screen.
 */
class RideActivity : BaseActivity<RidePresenter, RideContract.View>(), RideContract.View, DetailBookDialog.Listener {

    /**
     * One dialog instance serves the whole activity; openOrder refills and shows it only when it
     * is not already showing, so repeated replies do not stack copies.
     */
    private val bookDialog = DetailBookDialog.newInstance()
    /**
     * Replaced once in startingUpActivity, and used as the fallback whenever the dialog hands back
     * null Routes.
     */
    private var routeList = arrayListOf<HashMap<String, String>>()
    private var basicPrice = 0.0
    /**
     * Holds the per-km price from the latest setPrice call, which is then used for drawing.
     */
    private var kmPrice = 0.0
    /**
     * Stays null until startingUpActivity finds the view, which is why every use goes through a
     * safe call.
     */
    private var osmMap: MapView? = null

    override fun createLayout(): Int = R.layout.activity_maps_new

    override fun createPresenter(): RidePresenter = RidePresenter(this, this)

    @Suppress("UNCHECKED_CAST")
    override fun startingUpActivity(savedInstanceState: Bundle?) {
        Configuration.getInstance().load(this, getSharedPreferences("osmdroid", Context.MODE_PRIVATE))
        osmMap = findViewById(R.id.maps)
        osmMap?.setTileSource(TileSourceFactory.MAPNIK)
        osmMap?.setMultiTouchControls(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.lbl_order_ride)
        // A missing or differently typed extra yields an empty list instead of a crash; setPrice
        // then draws nothing.
        routeList = intent.getSerializableExtra("rute_list") as? ArrayList<HashMap<String, String>> ?: arrayListOf()
        findViewById<Button>(R.id.btn_next).setOnClickListener {
            showLoadingDialog()
            // The presenter gets the type "motorbike", while the map drawing in setPrice uses
            // "motorcycle".
            presenter?.onNext(routeList, text(R.id.et_duration), text(R.id.et_distance), text(R.id.et_distancemeter),
                text(R.id.et_price), "motorbike")
        }
        presenter?.onViewCreated()
    }

    private fun text(id: Int) = findViewById<TextView>(id).text.toString()

    override fun setPrice(baseFare: Double, kmFare: Double, minFare: Double, baseKmFare: String, minutesFare: Int) {
        // As in the car screen: (basic price, service fee, price per km after 3 km, area, longest trip)
        basicPrice = baseFare
        // Following the order above, the third value is the per-km price, so minFare fills kmPrice
        // and kmFare is not kept.
        kmPrice = minFare
        // With fewer than two points there is no pickup and destination pair, so the route and
        // fare are not drawn.
        if (routeList.size >= 2) showRouteAndFare(osmMap, routeList, "motorcycle", basicPrice, kmPrice)
    }

    override fun openOrder(orderId: String?, responds: MutableList<Book>?, book: Book?) {
        hideLoadingDialog()
        if (bookDialog.dialog?.isShowing != true) {
            // A null id becomes "" and a null list becomes an empty list before they reach the
            // dialog.
            bookDialog.setData(orderId ?: "", 1, responds ?: mutableListOf(), book)
            bookDialog.show(supportFragmentManager, "book")
        }
    }

    override fun onOrder(nPickup: String, nAddress: String, aPickup: String, aAddress: String, Duration: String, Distance: String,
                         DistanceMeter: String, Price: String, Type: String, Latitude: String, Longitude: String, Discount: String,
                         Payment: String, Terdekat: String, Routes: ArrayList<HashMap<String, String>>?, Drivername: String) {
        // Wrapped in a lambda so the order is sent only if showLastChance runs it; null Routes
        // fall back to routeList.
        val order: () -> Unit = {
            presenter?.onOrder(nPickup, nAddress, aPickup, aAddress, Duration, Distance, DistanceMeter, Price, Type, Latitude,
                Longitude, Discount, Payment, Terdekat, Routes ?: routeList, Drivername)
        }
        // Cancelling in the last-chance step calls batalOrder with an empty id.
        showLastChance(order) { presenter?.batalOrder("") }
    }

    override fun onVoucher(nPickup: String, nAddress: String, aPickup: String, aAddress: String, Duration: String, Distance: String,
                           DistanceMeter: String, Price: String, Type: String, Latitude: String, Longitude: String, Voucher: Editable,
                           Routes: ArrayList<HashMap<String, String>>?, Drivername: String) {
        // A voucher check skips the last-chance step and leaves the dialog open; the Editable is
        // sent as its current text.
        presenter?.checkVoucher(nPickup, nAddress, aPickup, aAddress, Duration, Distance, DistanceMeter, Price, Type, Latitude,
            Longitude, Voucher.toString(), Routes ?: routeList, Drivername)
    }

    override fun onConfirm(invoice: String) {}

    override fun onFinish(invoice: String) {}

    override fun openSuccessPage(orderId: String?) {
        // The same order id goes into both "data" and "id", so a null orderId leaves both extras
        // null.
        startActivity(Intent(this, DetailActivity::class.java).putExtra("code", AppConstant.Code.CODE_TRANSACTION_CUSTOMER)
            .putExtra("data", orderId).putExtra("id", orderId).putExtra("main", true))
    }

    /**
     * Cancelling closes this screen.
     */
    override fun openBatalPage() = finish()

    override fun showMessage(code: Int, message: String?) = showBookingMessage(code, message)

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Home closes the screen and still lets super handle the item.
        if (item.itemId == android.R.id.home) finish()
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        presenter?.onDestroy()
        // onDetach is osmdroid's way to release the map view's resources before the activity goes
        // away.
        osmMap?.onDetach()
        super.onDestroy()
    }
}
