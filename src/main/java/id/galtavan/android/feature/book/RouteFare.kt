/*
 * Extension helpers for the booking screens, on AppCompatActivity, BaseActivity and MapView. The
 * route-and-fare helper fills its fields at once. It then fetches the route off the main thread
 * inside the activity's lifecycleScope, and writes the line, the zoom and the fare back on the
 * main thread, using the map zoom helper defined here. The other helpers send failure codes to
 * their screens and run a confirmation countdown that can be cancelled.
 */
package id.galtavan.android.feature.book

import android.app.Dialog
import android.graphics.Color
import android.os.CountDownTimer
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.lifecycleScope
import id.galtavan.android.R
import id.galtavan.android.base.BaseActivity
import id.galtavan.android.feature.book.detail.PointsParamFormatter
import id.galtavan.android.feature.book.detail.fetchRouteUrl
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.ui.ext.toast
import id.galtavan.android.utils.AppConstant
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import org.osmdroid.util.BoundingBox
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker
import org.osmdroid.views.overlay.Polyline
import java.text.DecimalFormat
import kotlin.math.ceil

/**
 * The ride and send screens (layout activity_maps_new): the route points as markers and a summary,
 * the route from the routing service, its distance and time, and the fare from the tariff
 * (basicPrice for the first 3 km, kmPrice each further km, rounded up to 500).
 */
fun AppCompatActivity.showRouteAndFare(map: MapView?, routeList: List<HashMap<String, String>>, profile: String,
                                       basicPrice: Double, kmPrice: Double) {
    // first() and last() throw on an empty routeList, so callers must pass at least one point.
    // With one point, pickup and destination show the same entry.
    val first = routeList.first()
    val last = routeList.last()
    findViewById<TextView>(R.id.et_namepickup).text = first["name"]
    findViewById<TextView>(R.id.et_pickup).text = first["location"]
    findViewById<TextView>(R.id.et_locpick).text = first["latitude"] + "," + first["longitude"]
    findViewById<TextView>(R.id.et_namedest).text = last["name"]
    findViewById<TextView>(R.id.et_dest).text = last["location"]
    findViewById<TextView>(R.id.et_locdes).text = last["latitude"] + "," + last["longitude"]
    val container = findViewById<LinearLayout>(R.id.route_summary_container)
    // Cleared first, so that calling this again does not add a second copy of the summary.
    container.removeAllViews()
    routeList.forEachIndexed { i, p -> container.addView(TextView(this).apply { text = "${i + 1}. ${p["name"]} - ${p["location"]}" }) }
    // Entries with a missing or non-numeric coordinate are dropped instead of failing the whole
    // route.
    val points = routeList.mapNotNull { p ->
        val lat = p["latitude"]?.toDoubleOrNull()
        val lon = p["longitude"]?.toDoubleOrNull()
        if (lat != null && lon != null) GeoPoint(lat, lon) else null
    }
    points.forEachIndexed { i, p ->
        map?.overlays?.add(Marker(map).apply {
            position = p
            title = routeList.getOrNull(i)?.get("name")
            // The first point gets the pickup icon and the last gets the destination icon; any
            // point in between gets the plain marker. With a single point, index 0 is checked
            // first, so it shows as pickup.
            icon = resources.getDrawable(if (i == 0) R.drawable.ic_pickup else if (i == points.lastIndex) R.drawable.ic_destination else R.drawable.ic_marker_dest, null)
        })
    }
    // Each point becomes a query parameter through PointsParamFormatter, joined with &.
    // points_encoded=false asks for plain coordinate arrays, which is what the parser below reads.
    val url = AppConstant.getMapsUrl() + "route?" + points.joinToString("&", transform = PointsParamFormatter) +
        "&profile=$profile&points_encoded=false"
    lifecycleScope.launch {
        // Filled from the first returned path. On failure the coroutine returns before these
        // values are used.
        var metres = 0.0
        var seconds = 0.0
        try {
            // The network call runs on Dispatchers.IO. Parsing and overlay changes happen back on
            // the main thread, which lifecycleScope.launch uses.
            val path = JSONObject(withContext(Dispatchers.IO) { fetchRouteUrl(url) }).getJSONArray("paths").getJSONObject(0)
            metres = path.getDouble("distance")
            // The path time is read as milliseconds and divided into seconds. For example, 900000
            // becomes 900 s, shown below as 15 min.
            seconds = path.getDouble("time") / 1000
            val coords = path.getJSONObject("points").getJSONArray("coordinates")
            // Each coordinate is [longitude, latitude], so index 1 is read as latitude and index 0
            // as longitude for GeoPoint.
            val line = (0 until coords.length()).map { GeoPoint(coords.getJSONArray(it).getDouble(1), coords.getJSONArray(it).getDouble(0)) }
            // Inserted at index 0, so the line draws beneath the markers added earlier.
            map?.overlays?.add(0, Polyline().apply { setPoints(line); outlinePaint.color = Color.RED; outlinePaint.strokeWidth = 10f })
            // The zoom runs only for a line of two or more points; a shorter line leaves the view
            // as it is.
            if (line.size >= 2) map?.zoomToBox(BoundingBox.fromGeoPoints(line), 100)
        } catch (e: Exception) {
            // Rethrown so that cancelling the scope, such as when the activity is destroyed, is
            // not reported as a route failure.
            if (e is CancellationException) throw e
            android.util.Log.e("BookingRoute", "Exception: ${e.message}")
            // Any network, parse or missing-field failure hides the info panel and skips the fare
            // entirely.
            findViewById<LinearLayout>(R.id.infoPanel).visibility = View.GONE
            toast(this@showRouteAndFare, "Gagal memuat rute, silakan coba lagi")
            return@launch
        }
        val km = metres / 1000
        // Up to 3 km costs basicPrice. Beyond that, each extra kilometre, fractions included, adds
        // kmPrice, and the total is then rounded up to a multiple of 500. Example: basicPrice
        // 10000, kmPrice 2500 and 5.3 km give 10000 + 2500 × 2.3 = 15750, then ceil(31.5) × 500 =
        // 16000.
        val fare = ceil((if (km <= 3) basicPrice else basicPrice + kmPrice * (km - 3)) / 500.0) * 500
        // Grouping commas are replaced with dots, so 16000 shows as 16.000 after the currency
        // text.
        findViewById<TextView>(R.id.tvPrice).text = AppConstant.CURRENCY.currencyData + DecimalFormat("#,###,###").format(fare).replace(",", ".")
        // The raw double is stored too, for example "16000.0", separate from the formatted price.
        findViewById<TextView>(R.id.et_price).text = fare.toString()
        findViewById<TextView>(R.id.et_distance).text = String.format("%.2f km", km)
        findViewById<TextView>(R.id.tvDistance).text = String.format("%.2f km", km)
        findViewById<TextView>(R.id.et_distancemeter).text = metres.toString()
        // Whole minutes, truncated: 899 s shows as 14 min.
        findViewById<TextView>(R.id.et_duration).text = "${(seconds / 60).toInt()} min"
        findViewById<LinearLayout>(R.id.infoPanel).visibility = View.VISIBLE
        map?.invalidate()
    }
}

/** A failed call's message as the booking screens show it: session, maintenance and update codes open their screen, others toast. */
fun BaseActivity<*, *>.showBookingMessage(code: Int, message: String?) {
    // Hidden first, so every outcome ends the loading state, including the ones that show nothing.
    hideLoadingDialog()
    // Branches are checked in order. The session, maintenance and update codes win over any
    // message, and any other code with a null message shows nothing.
    when {
        code == RestException.CODE_USER_NOT_FOUND -> restartLoginActivity()
        code == RestException.CODE_MAINTENANCE -> openMaintenanceActivity()
        code == RestException.CODE_UPDATE_APP -> openUpdateActivity()
        message != null -> toast(this, this, message)
    }
}

/**
 * Fits the map to the box now, or once the map has a size; the border is kept under a quarter of
 * the map (osmdroid can't fit a box into no room: it never returns).
 */
fun MapView.zoomToBox(box: BoundingBox, border: Int) {
    // Once the map has a size, the border is capped at a quarter of each side, and the zoom
    // animates. For example, a border of 100 on a 300 px tall map becomes 75.
    if (width > 0 && height > 0) zoomToBoundingBox(box, true, minOf(border, width / 4, height / 4))
    else if (!isLayoutOccurred) addOnFirstLayoutListener { _, _, _, r, b -> if (r > 0 && b > 0) zoomToBoundingBox(box, false, minOf(border, r / 4, b / 4)) }
}

/**
 * The 30 s last chance before an order goes out: Confirm (or the time running out) orders, Cancel
 * cancels. A screen destroyed meanwhile stops the count, so no order goes out from it.
 */
fun AppCompatActivity.showLastChance(order: () -> Unit, cancel: () -> Unit) {
    val dialog = Dialog(this, R.style.CustomDialog)
    dialog.setContentView(R.layout.dialog_proses_order)
    // Back and outside taps can't close the dialog. It closes only through Confirm, Cancel or the
    // timer.
    dialog.setCancelable(false)
    // The width is 85% of the screen; the height wraps the content.
    dialog.window?.setLayout((resources.displayMetrics.widthPixels * 0.85).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    val timerText = dialog.findViewById<TextView>(R.id.timerText)
    dialog.findViewById<TextView>(R.id.descriptionText).text =
        "30 Detik lagi Order Anda akan diproses, Klik Konfirmasi untuk memproses Order ini sekarang, atau Klik Batal untuk membatalkan order ini."
    val timer = object : CountDownTimer(30_000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            // Shows the seconds left, rounded up: 29400 ms left shows 30, and 400 ms shows 1.
            timerText.text = "${millisUntilFinished / 1000 + 1}"
        }

        override fun onFinish() {
            dialog.dismiss()
            order()
        }
    }.start()
    // The timer is tied to the lifecycle of the activity this function extends, not to the
    // dialog's.
    lifecycle.addObserver(LifecycleEventObserver { _, event -> if (event == Lifecycle.Event.ON_DESTROY) timer.cancel() })
    // Each button cancels the timer first, so the countdown cannot also call order() afterwards.
    dialog.findViewById<Button>(R.id.btnConfirm).setOnClickListener { timer.cancel(); dialog.dismiss(); order() }
    dialog.findViewById<Button>(R.id.btnCancel).setOnClickListener { timer.cancel(); dialog.dismiss(); cancel() }
    dialog.show()
}
