/*
 * Drives the tracking screen's map and order sheets from presenter callbacks. The presenter pushes
 * order data through setData, which fills the local Book and picks the chat partner by app type.
 * It pushes positions through addMarker, which builds a route request and hands it, together with
 * this activity, to addMarkerRoute in the lifecycleScope. A main-looper Handler reloads every 10 s
 * until onDestroy clears it. The sheets' listener callbacks forward to the presenter, and onOrder
 * chooses between placing a quoted order and asking for a new quote.
 */
package id.galtavan.android.feature.book.detail

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import id.galtavan.android.R
import id.galtavan.android.base.BaseActivity
import id.galtavan.android.feature.book.showBookingMessage
import id.galtavan.android.feature.book.zoomToBox
import id.galtavan.android.feature.dialog.DetailBookDialog
import id.galtavan.android.feature.dialog.DetailFoodDialog
import id.galtavan.android.feature.dialog.DetailSendDialog
import id.galtavan.android.models.book.Book
import id.galtavan.android.utils.AppConstant
import kotlinx.coroutines.launch
import org.osmdroid.config.Configuration
import org.osmdroid.tileprovider.tilesource.TileSourceFactory
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.Projection
import org.osmdroid.views.overlay.FolderOverlay
import org.osmdroid.views.overlay.Marker
import org.osmdroid.views.overlay.Overlay
import org.osmdroid.views.overlay.Polyline
import org.osmdroid.views.overlay.infowindow.InfoWindow
import kotlin.jvm.internal.Ref

/**
 * Live tracking of one order ("id", or "data", is its invoice): the driver, the pickup, the stops
 * and the destination on the map, the order's state, reloaded every 10 s. "Detail" opens the
 * order sheet, where the driver confirms the pickup and finishes the trip and the user orders the
 * same trip again (a new quote in the ride, send or food sheet, a voucher, then Order, and the new
 * order is tracked here); "Chat" opens the order's chat with the other side (the driver for a user,
 * the user for a driver).
 */
class DetailActivity : BaseActivity<DetailPresenter, DetailContract.View>(), DetailContract.View,
    DetailBookDialog.Listener, DetailSendDialog.Listener, DetailFoodDialog.Listener {

    /**
     * Null until startingUpActivity finds the map view. Every map call goes through ?., so calls
     * made before setup do nothing.
     */
    var osmMap: MapView? = null
    val activeMarkers: MutableList<Marker> = mutableListOf()
    var activePolyline: FolderOverlay? = null
    var driverMarker: Marker? = null
    /**
     * Moved along with the driver marker in smoothMoveMarker and resized by startPulseAnimation.
     */
    var pulseOverlay: CircleOverlay? = null
    /**
     * Replaced on each setData. onVoucher falls back to a copy of it when a sheet passes no
     * routes.
     */
    var routeList: List<HashMap<String, String>> = listOf()
    private var basePolyline: Polyline? = null
    private var pulseAnimator: ValueAnimator? = null
    /**
     * One Book is reused across reloads: setData overwrites its fields each time and addMarker
     * updates its status. The detail sheet and onOrder read from it.
     */
    private val book = Book()
    /**
     * Chat is hidden while the phone is null or empty, which is the case until setData runs.
     */
    private var chatWith = Triple<String?, String?, String?>(null, null, null) // name, phone, photo
    private val handler = Handler(Looper.getMainLooper())
    /**
     * The runnable re-posts itself after each run, so a single post keeps a 10 s loop going until
     * onDestroy removes all handler callbacks.
     */
    private val reload = object : Runnable {
        override fun run() {
            presenter?.getDeviceToken()
            presenter?.loadData()
            handler.postDelayed(this, 10_000)
        }
    }

    override fun createLayout(): Int = R.layout.activity_tracking

    override fun createPresenter(): DetailPresenter = DetailPresenter(this, this)

    override fun startingUpActivity(savedInstanceState: Bundle?) {
        // osmdroid's configuration is loaded from a private preferences file before any map work.
        Configuration.getInstance().load(this, getSharedPreferences("osmdroid", Context.MODE_PRIVATE))
        osmMap = findViewById(R.id.maps)
        osmMap?.setMultiTouchControls(true)
        // The tile choice comes from the "tile" key of map_pref; an unset or unknown value falls
        // back to MAPNIK.
        osmMap?.setTileSource(when (getSharedPreferences("map_pref", MODE_PRIVATE).getString("tile", "bawaan")) {
            "cerah" -> EsriStandardTileSource(arrayOf("https://server.arcgisonline.com/ArcGIS/rest/services/World_Street_Map/MapServer/tile/"))
            "sejuk" -> CartoLightNoLabelsTileSource(arrayOf("https://cartodb-basemaps-b.global.ssl.fastly.net/light_nolabels/"))
            "standar" -> OsmHumanitarianTileSource(arrayOf("https://a.tile.openstreetmap.fr/hot/"))
            else -> TileSourceFactory.MAPNIK
        })
        osmMap?.controller?.setZoom(16.0)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.lbl_tracking)
        setupClickListeners()
        // The first load comes from onViewCreated, and the loop's first reload follows 10 s later.
        presenter?.onViewCreated()
        handler.postDelayed(reload, 10_000)
    }

    private fun setupClickListeners() {
        // The sheet gets the shared Book, so it shows whatever the last setData wrote. Before
        // that, the Book is still a fresh Book().
        findViewById<Button>(R.id.btn_detail).setOnClickListener {
            val dialog = DetailBookDialog.newInstance()
            dialog.setData(getString(R.string.lbl_detail_order), 1, mutableListOf(book), null)
            dialog.show(supportFragmentManager, "detail")
        }
        findViewById<Button>(R.id.btn_chat).setOnClickListener {
            // Written with its full name because this class is also called DetailActivity. The
            // chat screen gets the chatWith values and the invoice as extras.
            startActivity(Intent(this, id.galtavan.android.feature.chat.detail.DetailActivity::class.java)
                .putExtra("name", chatWith.first).putExtra("no_invoice", book.no_invoice)
                .putExtra("phone", chatWith.second).putExtra("img", chatWith.third))
        }
    }

    /**
     * The "id" extra, which openSuccessPage overwrites with a new order, is preferred over the
     * "data" extra.
     */
    override fun getId(): String? = intent.getStringExtra("id") ?: intent.getStringExtra("data")

    override fun setData(totaldriver: String?, name_pickup: String?, name_dest: String?, add_pickup: String?, add_dest: String?,
                         duration: String?, distance: String?, distancemeter: String?, price: String?, type: String?,
                         receiver: String?, phonereceiver: String?, name_goods: String?, name_weigth: String?, fee: String?,
                         full_name: String?, phone_number: String?, img: String?, imguser: String?, plate: String?,
                         no_invoice: String?, sender: String?, phonesender: String?, chat: String?, phone_merchant: String?,
                         name_merchant: String?, imgtext_merchant: String?, chatmerchant: String?,
                         routes: ArrayList<HashMap<String, String>>) {
        // Kept as a fallback list of routes for onVoucher.
        routeList = routes
        // "lat,lng" of a route point; a user's sheet orders the trip again ("" hides Order), a send's latitude is its destination
        fun point(p: HashMap<String, String>?) = if (p == null) "" else p["latitude"] + "," + p["longitude"]
        book.apply {
            this.no_invoice = no_invoice; this.name_pickup = name_pickup; this.name_dest = name_dest
            this.add_pickup = add_pickup; this.add_dest = add_dest; this.duration = duration; this.distance = distance
            // subtotal copies price and discount starts at "0", so the Book holds an undiscounted
            // total.
            this.distancemeter = distancemeter; this.price = price; this.subtotal = price; this.discount = "0"
            this.type = type; this.totaldriver = totaldriver; this.routes = routes
            this.receiver = receiver; this.phonereceiver = phonereceiver; this.name_goods = name_goods
            this.name_weigth = name_weigth; this.fee = fee
            // For a driver the latitude string stays empty. For a user, a send takes the last
            // route point and any other type takes the first. Example with routes A then B: type
            // "car" gives latitude "A.lat,A.lng" and longitude "B.lat,B.lng"; type "send" swaps
            // the two.
            this.latitude = if (AppConstant.TYPESTORE.typeData == "driver") "" else point(if (type == "send") routes.lastOrNull() else routes.firstOrNull())
            this.longitude = point(if (type == "send") routes.firstOrNull() else routes.lastOrNull())
        }
        findViewById<TextView>(R.id.tv_invoice).text = no_invoice
        // The driver app chats with the sender; a user chats with the person in full_name,
        // phone_number and img.
        chatWith = if (AppConstant.TYPESTORE.typeData == "driver") Triple(sender, phonesender, imguser)
            else Triple(full_name, phone_number, img)
        findViewById<Button>(R.id.btn_chat).visibility = if (chatWith.second.isNullOrEmpty()) View.GONE else View.VISIBLE
        // Blank while full_name is null or empty; otherwise shown as "name · phone".
        findViewById<TextView>(R.id.tv_driver).text = if (full_name.isNullOrEmpty()) "" else "$full_name · $phone_number"
        findViewById<TextView>(R.id.tv_pickup).text = "$name_pickup - $add_pickup"
        findViewById<TextView>(R.id.tv_destination).text = "$name_dest - $add_dest"
        // A null price or distance shows as empty text instead of "null".
        findViewById<TextView>(R.id.tv_price).text = AppConstant.CURRENCY.currencyData + (price ?: "") + " · " + (distance ?: "")
    }

    override fun addMarker(current: GeoPoint, pickup: GeoPoint, dest: GeoPoint, plate: String, plateLabel: String,
                           status: String, type: String, name: String, routes: ArrayList<HashMap<String, String>>) {
        // The status is also stored on the Book, so sheets opened later carry the latest state.
        book.status = status
        findViewById<TextView>(R.id.tv_status).text = status
        findViewById<TextView>(R.id.tv_plate).text = if (plate.isEmpty()) "" else plateLabel
        // Route points with missing or non-numeric coordinates are dropped.
        val stops = routes.mapNotNull { r ->
            val lat = r["latitude"]?.toDoubleOrNull()
            val lon = r["longitude"]?.toDoubleOrNull()
            if (lat != null && lon != null) GeoPoint(lat, lon) else null
        }
        // The driver's current position goes first. The stored stops are used only when two or
        // more of them parse; otherwise pickup and dest take their place. Example: one valid stop
        // gives current, pickup, dest.
        val routePoints = listOf(current) + (if (stops.size >= 2) stops else listOf(pickup, dest))
        val url = AppConstant.getMapsUrl() + "route?" + routePoints.joinToString("&", transform = PointsParamFormatter) +
            "&profile=" + (if (type == "car") "car" else "motorcycle") + "&points_encoded=false"
        // The fetch and drawing run in addMarkerRoute on the lifecycleScope, so the work is
        // cancelled when the activity is destroyed.
        lifecycleScope.launch { addMarkerRoute(url, this@DetailActivity, dest, routePoints, current) }
    }

    /** A plain line under the animated segments, and the map fitted to it and the destination. */
    fun drawAnimatedPolyline(points: List<GeoPoint>, locdes: GeoPoint) {
        // The previous base line is removed first, so repeated reloads don't stack grey lines.
        basePolyline?.let { osmMap?.overlays?.remove(it) }
        basePolyline = Polyline().apply {
            setPoints(points)
            outlinePaint.color = Color.LTGRAY
            outlinePaint.strokeWidth = 4f
        }
        // Index 0 places it under every other overlay, including the animated segments.
        osmMap?.overlays?.add(0, basePolyline)
        // The destination is added to the box, so it stays in view even when the line does not
        // reach it.
        osmMap?.zoomToBox(org.osmdroid.util.BoundingBox.fromGeoPoints(points + locdes), 100)
    }

    fun animatePolylineSegmented(points: List<GeoPoint>, folder: FolderOverlay) {
        // Runs on the same handler as the reload loop, so onDestroy's removeCallbacksAndMessages
        // also stops it. A fresh IntRef gives each animation its own counter.
        handler.post(AnimatePolylineRunnable(Ref.IntRef(), points, 10, folder, handler, 30, this))
    }

    fun smoothMoveMarker(marker: Marker, from: GeoPoint, to: GeoPoint) {
        // Moves the marker in a straight line over one second. At fraction 0.5 it sits halfway, so
        // a move from latitude -6.20 to -6.22 passes -6.21, and the pulse circle follows it.
        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 1000
            addUpdateListener {
                val t = it.animatedFraction.toDouble()
                marker.position = GeoPoint(from.latitude + (to.latitude - from.latitude) * t, from.longitude + (to.longitude - from.longitude) * t)
                pulseOverlay?.center = marker.position
                osmMap?.invalidate()
            }
        }.start()
    }

    /** A round marker of the colour with the number in white. */
    fun createNumberMarker(context: Context, number: Int, color: Int): Bitmap {
        // The bitmap is 72 px square, with a circle of radius 34 centred at 36. The text baseline
        // sits at 46, so 30 px digits land near the centre.
        val bmp = Bitmap.createBitmap(72, 72, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = color }
        Canvas(bmp).apply {
            drawCircle(36f, 36f, 34f, paint)
            paint.color = Color.WHITE
            paint.textSize = 30f
            paint.textAlign = Paint.Align.CENTER
            drawText(number.toString(), 36f, 46f, paint)
        }
        return bmp
    }

    fun closeAllInfoWindows(map: MapView) = InfoWindow.closeAllInfoWindowsOn(map)

    fun startPulseAnimation(circle: CircleOverlay) {
        // Any running pulse is cancelled first, so only one animator resizes a circle at a time.
        pulseAnimator?.cancel()
        // The radius cycles from 20 to 80 metres every 1.5 s and repeats until it is cancelled by
        // onDestroy or by the next call.
        pulseAnimator = ValueAnimator.ofFloat(20f, 80f).apply {
            duration = 1500
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener {
                circle.radius = (it.animatedValue as Float).toDouble()
                osmMap?.invalidate()
            }
        }
        pulseAnimator?.start()
    }

    override fun openOrder(title: String, list: MutableList<Book>, book: Book?) =
        showSheet(DetailBookDialog.newInstance().apply { setData(title, 1, list, book) }, "order")

    override fun openSend(title: String, list: MutableList<Book>, book: Book?) =
        showSheet(DetailSendDialog.newInstance().apply { setData(title, 1, list, book) }, "send")

    override fun openFood(title: String, list: MutableList<Book>, book: Book?) =
        showSheet(DetailFoodDialog.newInstance().apply { setData(title, 1, list, book) }, "food")

    /** A quote's sheet, in place of the one shown before under its tag (the quote before a voucher). */
    private fun showSheet(sheet: DialogFragment, tag: String) {
        hideLoadingDialog()
        (supportFragmentManager.findFragmentByTag(tag) as? DialogFragment)?.dismiss()
        // onOrder looks up this tag: while a sheet is shown as "order", the next Order places that
        // quote.
        sheet.show(supportFragmentManager, tag)
    }

    /** The new order placed from a sheet: the sheets close and the screen tracks it. */
    override fun openSuccessPage(id: String) {
        // Every dialog fragment is dismissed, including the tracked order's own sheet.
        supportFragmentManager.fragments.filterIsInstance<DialogFragment>().forEach { it.dismiss() }
        // Overwriting "id" makes getId return the new invoice, so this load and every later 10 s
        // reload follow the new order.
        intent.putExtra("id", id)
        presenter?.loadData()
    }

    override fun onConfirm(invoice: String) {
        presenter?.onConfirmation(invoice)
    }

    override fun onFinish(invoice: String) {
        presenter?.onFinish(invoice)
    }

    override fun onOrder(nPickup: String, nAddress: String, aPickup: String, aAddress: String, Duration: String, Distance: String,
                         DistanceMeter: String, Price: String, Type: String, Latitude: String, Longitude: String, Discount: String,
                         Payment: String, Terdekat: String, Routes: ArrayList<HashMap<String, String>>?, Drivername: String) {
        // The tracked order's sheet asks for a new quote of its trip, the quote's sheet ("order") places it
        if (supportFragmentManager.findFragmentByTag("order") != null) {
            // Places the quote using the sheet's own values instead of the stored Book's.
            presenter?.onOrder(nPickup, nAddress, aPickup, aAddress, Duration, Distance, DistanceMeter, Price, Type, Latitude, Longitude, Discount, Payment)
        } else if (book.type == "car" || book.type == "motorbike") {
            presenter?.onNext(book.routes!!, book.duration!!, book.distance!!, book.distancemeter!!, book.price!!, book.type!!, book.no_invoice!!)
        } else book.run {
            presenter?.onNextSend(totaldriver!!, name_pickup!!, name_dest!!, add_pickup!!, add_dest!!, duration!!, distance!!, distancemeter!!,
                price!!, type!!, receiver!!, phonereceiver!!, name_goods!!, name_weigth!!, fee!!, latitude!!, longitude!!, no_invoice)
        }
    }

    override fun onVoucher(nPickup: String, nAddress: String, aPickup: String, aAddress: String, Duration: String, Distance: String,
                           DistanceMeter: String, Price: String, Type: String, Latitude: String, Longitude: String, Voucher: Editable,
                           Routes: ArrayList<HashMap<String, String>>?, Drivername: String) {
        // Falls back to a copy of routeList when the sheet passes no routes.
        presenter?.checkVoucher(nPickup, nAddress, aPickup, aAddress, Duration, Distance, DistanceMeter, Price, Type, Latitude,
            Longitude, Voucher.toString(), Routes ?: ArrayList(routeList), Drivername)
    }

    override fun onSend(totaldriver: String, namepickup: String, namedest: String, addpickup: String, adddest: String, duration: String,
                        distance: String, distancemeter: String, price: String, type: String, receiver: String, phonereceiver: String,
                        nameweigth: String, namegoods: String, fee: String, latitude: String, longitude: String, discount: String,
                        payment: String, routes: ArrayList<HashMap<String, String>>?, nodriver: String) {
        presenter?.onSend(totaldriver, namepickup, namedest, addpickup, adddest, duration, distance, distancemeter, price, type,
            receiver, phonereceiver, nameweigth, namegoods, fee, latitude, longitude, discount, payment)
    }

    override fun onVoucherSend(totaldriver: String, namepickup: String, namedest: String, addpickup: String, adddest: String,
                               duration: String, distance: String, distancemeter: String, price: String, type: String, receiver: String,
                               phonereceiver: String, nameweigth: String, namegoods: String, fee: String, latitude: String,
                               longitude: String, voucher: Editable) {
        // Send vouchers pass an empty store id. Food vouchers use the same presenter call with
        // their own store id.
        presenter?.checkVoucherSend(totaldriver, "", namepickup, namedest, addpickup, adddest, duration, distance, distancemeter, price,
            type, receiver, phonereceiver, nameweigth, namegoods, fee, latitude, longitude, voucher.toString())
    }

    /**
     * Send and food confirm and finish reuse the ride handlers, so all three order types reach the
     * same presenter calls.
     */
    override fun onConfirmSend(noinvoice: String) = onConfirm(noinvoice)

    override fun onFinishSend(noinvoice: String) = onFinish(noinvoice)

    override fun onFood(totaldriver: String, idstore: String, namepickup: String, namedest: String, addpickup: String, adddest: String,
                        duration: String, distance: String, distancemeter: String, price: String, type: String, receiver: String,
                        phonereceiver: String, name_weigth: String, name_goods: String, fee: String, latitude: String, longitude: String,
                        discount: String, payment: String) {
        presenter?.onFood(totaldriver, idstore, namepickup, namedest, addpickup, adddest, duration, distance, distancemeter, price, type,
            receiver, phonereceiver, name_weigth, name_goods, fee, latitude, longitude, discount, payment)
    }

    override fun onVoucherFood(totaldriver: String, idstore: String, namepickup: String, namedest: String, addpickup: String,
                               adddest: String, duration: String, distance: String, distancemeter: String, price: String, type: String,
                               receiver: String, phonereceiver: String, name_weigth: String, name_goods: String, fee: String,
                               latitude: String, longitude: String, voucher: Editable) {
        presenter?.checkVoucherSend(totaldriver, idstore, namepickup, namedest, addpickup, adddest, duration, distance, distancemeter,
            price, type, receiver, phonereceiver, name_weigth, name_goods, fee, latitude, longitude, voucher.toString())
    }

    override fun onConfirmFood(no_invoice: String) = onConfirm(no_invoice)

    override fun onFinishFood(no_invoice: String) = onFinish(no_invoice)

    /**
     * Delegates to showBookingMessage, which also hides the loading dialog.
     */
    override fun showMessage(code: Int, message: String?) = showBookingMessage(code, message)

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Up navigation finishes this screen; super still runs, and its result is returned.
        if (item.itemId == android.R.id.home) finish()
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        // Removing every callback stops both the reload loop and any queued polyline steps before
        // the presenter is destroyed.
        handler.removeCallbacksAndMessages(null)
        pulseAnimator?.cancel()
        pulseAnimator = null
        presenter?.onDestroy()
        // The map is detached before super.onDestroy runs.
        osmMap?.onDetach()
        super.onDestroy()
    }

    /** A filled circle of radius metres around center, drawn under the driver. */
    class CircleOverlay : Overlay() {
        var center: GeoPoint? = null
        var radius: Double = 0.0
        val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)

        override fun draw(canvas: Canvas, mapView: MapView, shadow: Boolean) {
            // Nothing is drawn until center is set, and the shadow pass is skipped.
            val c = center ?: return
            if (shadow) return
            val projection: Projection = mapView.projection
            val point = projection.toPixels(c, null)
            // radius is in metres and is converted at the current projection, so the circle keeps
            // its ground size as the map zooms.
            canvas.drawCircle(point.x.toFloat(), point.y.toFloat(), projection.metersToPixels(radius.toFloat()), fillPaint)
        }
    }

    /** The title and snippet of a marker in the custom_info_window layout. */
    class CustomInfoWindow(activity: Activity, mapView: MapView) : InfoWindow(R.layout.custom_info_window, mapView) {
        override fun onOpen(item: Any?) {
            // Any item other than a Marker leaves the view unchanged; a null title or snippet
            // shows as empty text.
            val marker = item as? Marker ?: return
            mView.findViewById<TextView>(R.id.title).text = marker.title ?: ""
            mView.findViewById<TextView>(R.id.description).text = marker.snippet ?: ""
        }

        override fun onClose() {}
    }
}
