/*
 * Shows a car booking screen that takes an ordered list of stops from the launching intent, asks a
 * routing service for one road route through them, and draws that route with numbered markers on
 * an osmdroid map. It also computes a fare from the route distance. The presenter drives the flow:
 * setPrice stores the fare rates and starts the route drawing. The Next button then sends the
 * route values held in text views back to the presenter, and onOrder opens a 30-second
 * confirmation dialog that places the order on timeout or on confirm. The map lives in osmMap,
 * which is set in renderView during startingUpActivity; map calls are null-safe and do nothing
 * before that.
 */
package id.galtavan.android.feature.book.car

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.util.Log
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AnimationUtils
import android.view.animation.OvershootInterpolator
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import id.galtavan.android.R
import id.galtavan.android.base.BaseActivity
import id.galtavan.android.feature.book.detail.DetailActivity
import id.galtavan.android.feature.book.zoomToBox
import id.galtavan.android.feature.dialog.DetailBookDialog
import id.galtavan.android.models.book.Book
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.ui.ext.toast
import id.galtavan.android.utils.AppConstant
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import org.osmdroid.views.MapView
import org.osmdroid.config.Configuration
import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase
import org.osmdroid.tileprovider.tilesource.TileSourceFactory
import org.osmdroid.util.MapTileIndex
import org.osmdroid.views.overlay.infowindow.InfoWindow
import org.osmdroid.util.BoundingBox
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.overlay.FolderOverlay
import org.osmdroid.views.overlay.Marker
import org.osmdroid.views.overlay.Polyline
import java.net.URL
import java.text.DecimalFormat
import java.util.Locale
import kotlin.math.ceil

/**
 * Activity acting as the view for CarPresenter and as the listener for the booking detail dialog;
 * route, fare and order results arrive through the CarContract.View callbacks below.
 */
class CarActivity : BaseActivity<CarPresenter, CarContract.View>(), CarContract.View,
    DetailBookDialog.Listener {

    /**
     * Single dialog instance reused by openOrder, so repeated results update one dialog instead of
     * stacking new ones.
     */
    private val bookDialog = DetailBookDialog.newInstance()
    /**
     * Per-kilometre rate applied only to distance beyond the first 3 km; set by setPrice before
     * the route is fetched.
     */
    var price = 0.0
    /**
     * Flat fare that covers the first 3 km of the route; also set by setPrice.
     */
    var basic_price = 0.0
    private var area = "ID"
    private var max = 5
    /**
     * Shared handler whose pending callbacks are cleared in onDestroy and openBatalPage.
     */
    private var handler = Handler()
    private var service_fee = 0.0
    /**
     * Stops from the intent extra, each a map with latitude, longitude, location and name keys;
     * filled by setPrice and passed to the presenter by the Next button.
     */
    private var routeList = arrayListOf<HashMap<String, String>>()

    @SuppressLint("UseCompatLoadingForDrawables", "SetTextI18n")
    private fun addMarkersAndMultiRoute(list: ArrayList<HashMap<String, String>>) {
        // Old markers and route segments are removed first, so calling this again does not stack
        // overlays.
        osmMap?.overlays?.clear()

        val geoPoints = mutableListOf<GeoPoint>()
        val polylinePoints = mutableListOf<GeoPoint>()
        var totalDistance = 0.0
        var totalTime = 0.0

        // Daftar warna yang harmonis dan konsisten
        val colorPalette = listOf(
            Color.parseColor("#4F6D7A"), // Biru kebiruan lembut elegan
            Color.parseColor("#56A3A6"), // Hijau kebiruan menenangkan
            Color.parseColor("#C2C1C2"), // Abu muda stabil
            Color.parseColor("#A27E6F"), // Coklat muda gentle
            Color.parseColor("#6D6875"), // Ungu keabu-abuan halus
            Color.parseColor("#B5838D")  // Merah muda pastel
        )

        // Ekstrak koordinat untuk markers
        for (point in list) {
            // Entries with a missing or non-numeric coordinate are skipped, so geoPoints can be
            // shorter than list and its indices can drift from the list indices.
            val latStr = point["latitude"]
            val lngStr = point["longitude"]
            val lat = latStr?.toDoubleOrNull()
            val lng = lngStr?.toDoubleOrNull()
            if (lat != null && lng != null) {
                geoPoints.add(GeoPoint(lat.toDouble(), lng.toDouble()))
            }
        }

        // Bangun URL GraphHopper multi-point
        val graphHopperUrl = getMultiPointURL(geoPoints)
        // Everything from the key parameter onward is cut off before logging.
        Log.d("GraphHopperURL", graphHopperUrl.substringBefore("&key_user="))

        lifecycleScope.launch {
            try {
                val response = withContext(Dispatchers.IO) {
                    val urlObj = URL(graphHopperUrl)
                    // The whole response body is read into memory as a UTF-8 string; any network
                    // or HTTP failure throws and lands in the catch below.
                    val lines = urlObj.readBytes().toString(Charsets.UTF_8)
                    lines
                }

                val jsonObject = JSONObject(response)
                val paths = jsonObject.getJSONArray("paths")

                // With an empty paths array nothing is drawn and totalDistance and totalTime stay
                // 0, so the fare below falls back to basic_price.
                if (paths.length() > 0) {
                    val path = paths.getJSONObject(0)
                    val coordinates = path.getJSONObject("points").getJSONArray("coordinates")

                    totalDistance = path.getDouble("distance")
                    totalTime = path.getDouble("time")
                    // The service reports time in milliseconds; dividing gives seconds, e.g.
                    // 754000 becomes 754.0.
                    totalTime /= 1000

                    // Dekode polyline
                    for (i in 0 until coordinates.length()) {
                        val pair = coordinates.getJSONArray(i)
                        // With unencoded points each pair is ordered longitude then latitude, so
                        // index 1 is the latitude and index 0 the longitude.
                        polylinePoints.add(GeoPoint(pair.getDouble(1), pair.getDouble(0)))
                    }

                    withContext(Dispatchers.Main) {
                        // Fokuskan peta ke polyline
                        if (polylinePoints.isNotEmpty()) {
                            osmMap?.zoomToBox(BoundingBox.fromGeoPoints(polylinePoints), 100)
                        } else {
                            // Used when the route has no coordinates, so the view still frames the
                            // stops themselves.
                            osmMap?.zoomToBox(BoundingBox.fromGeoPoints(geoPoints), 100)
                        }

                        osmMap?.invalidate()

                        // Tambahkan satu polyline utama dengan animasi tebal bertahap
                        val polyline = FolderOverlay()
                        // Inserted at index 0 so the route is drawn beneath the markers added
                        // afterwards.
                        osmMap?.overlays?.add(0, polyline)
                        animatePolylineSegmented(polylinePoints, polyline)

                        for ((index, point) in geoPoints.withIndex()) {
                            val marker = Marker(osmMap)
                            marker.position = point

                            // Colors cycle through the six palette entries, e.g. the eighth stop
                            // (index 7) gets palette entry 1 and shows the number 8.
                            val color = colorPalette[index % colorPalette.size]
                            val number = index + 1

                            val bmp = createNumberMarker(this@CarActivity, number, color)
                            marker.icon = BitmapDrawable(resources, bmp)

                            // Set InfoWindow custom (kecil, muncul dekat marker)
                            marker.setOnMarkerClickListener { clickedMarker, view ->
                                // Tutup semua infowindow sebelumnya
                                osmMap?.closeAllInfoWindows()

                                // Labels come from list by the same index as geoPoints, so they
                                // line up only when every stop had valid coordinates.
                                val location = list.getOrNull(index)?.get("location") ?: "Lokasi tidak dikenal"
                                val shortLocation = if (location.length > 30) location.take(30) + "..." else location

                                // 📏 Hitung jarak dari titik awal ke marker ini
                                val startPoint = geoPoints[0]
                                // Straight-line distance from the first stop, not the distance
                                // along the route; for the first marker it is 0.00 km.
                                val distFromStart = startPoint.distanceToAsDouble(geoPoints[index]) // dalam meter
                                val distFromStartKm = distFromStart / 1000
                                val distText = String.format("%.2f km dari titik awal", distFromStartKm)

                                // Header khusus
                                clickedMarker.title = when (index) {
                                    0 -> "Penjemputan"
                                    geoPoints.size - 1 -> "Tujuan Akhir"
                                    else -> "Pemberhentian $index"
                                }

                                clickedMarker.snippet = "$shortLocation\n$distText"
                                clickedMarker.setInfoWindow(CustomInfoWindow(this@CarActivity, osmMap!!))
                                clickedMarker.showInfoWindow()

                                osmMap?.controller?.animateTo(clickedMarker.position)
                                osmMap?.controller?.setZoom(18.5)

                                // Returning true marks the click as handled, so the marker's
                                // default click behaviour does not run.
                                true
                            }

                            marker.setAnchor(0.5f, 1.0f) // Horizontal center, vertical bottom (pin tip)

                            osmMap?.overlays?.add(marker)
                        }

                        osmMap?.invalidate()
                    }
                }
            } catch (e: Exception) {
                Log.e("GraphHopperError", "Error URL: ${graphHopperUrl.substringBefore("&key_user=")}")
                Log.e("GraphHopperError", "Exception: ${e.message}")
                return@launch
            }

            // Harga dan jarak
            val distanceKm = totalDistance / 1000
            // Worked example: basic_price 10000, price 3000 and a 5.2 km route give 10000 + 3000 *
            // 2.2 = 16600; any route of 3 km or less costs exactly basic_price.
            val basePrice = if (distanceKm <= 3) basic_price else basic_price + (price * (distanceKm - 3))
            // 16600 rounds up to 17000 on the 500 grid.
            val roundedPrice = roundUpToNearest(basePrice, 500.0)

            // Grouping commas from the format are replaced with dots, so 17000 is shown as 17.000
            // after the currency prefix when the locale groups with commas.
            findViewById<TextView>(R.id.tvPrice).text = AppConstant.CURRENCY.getCurrencyData() + DecimalFormat("#,###,###")
                .format(roundedPrice).replace(",",".")
            // The raw number, the distance in metres and the duration text are also written to
            // views that the Next button reads back.
            findViewById<TextView>(R.id.et_price).text = roundedPrice.toString()
            findViewById<TextView>(R.id.et_distance).text = "${String.format("%.2f", distanceKm)} km"
            findViewById<TextView>(R.id.et_distancemeter).text = "$totalDistance"
            // Seconds to whole minutes, truncated: 754 s shows as 12 min.
            findViewById<TextView>(R.id.et_duration).text = "${(totalTime / 60).toInt()} min"
            findViewById<TextView>(R.id.tvDistance).text = "${String.format("%.2f", distanceKm)} km"
            findViewById<LinearLayout>(R.id.infoPanel).visibility = View.VISIBLE
        }
    }
    /**
     * Closes the info window of every Marker overlay; other overlay types are skipped.
     */
    fun MapView.closeAllInfoWindows() {
        for (overlay in overlays) {
            if (overlay is Marker) {
                overlay.closeInfoWindow()
            }
        }
    }

    /**
     * Draws an 80x80 pin: a white disc of radius about 36 px, a colored disc of radius 32 px on
     * top, and the number in white, centered.
     */
    fun createNumberMarker(context: Context, number: Int, color: Int): Bitmap {
        val size = 80
        val bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)

        // Lingkaran latar belakang PUTIH
        paint.color = Color.WHITE
        canvas.drawCircle(size / 2f, size / 2f, size / 2.2f, paint)

        // Lingkaran berwarna
        paint.color = color
        canvas.drawCircle(size / 2f, size / 2f, size / 2.5f, paint)

        // Nomor di tengah
        paint.color = Color.WHITE
        paint.textSize = 30f
        paint.textAlign = Paint.Align.CENTER
        // The baseline is pushed 10 px below the center so the 30 px digits sit roughly in the
        // middle of the circle.
        canvas.drawText(number.toString(), size / 2f, size / 2f + 10f, paint)

        return bmp
    }

    /**
     * Reveals the route gradually by adding one two-point Polyline per segment to the folder on
     * the main looper. Each frame adds up to maxSegmentPerFrame segments and then reschedules
     * itself until the last point is reached. With fewer than two points nothing is added.
     */
    private fun animatePolylineSegmented(points: List<GeoPoint>, polyline: FolderOverlay, speedMultiplier: Int = 1) {
        val handler = Handler(Looper.getMainLooper())
        var index = 0

        // Hitung interval berdasarkan kecepatan
        val baseInterval = 30L // semakin kecil = semakin cepat
        // Integer division, floored at 10 ms: multiplier 1 gives 30 ms, 4 gives 7 and is raised to
        // 10.
        val interval = (baseInterval / speedMultiplier).coerceAtLeast(10L)

        // Batasi maksimum segmen dalam satu frame
        val maxSegmentPerFrame = (5 * speedMultiplier).coerceAtMost(20)

        handler.post(object : Runnable {
            override fun run() {
                var segmentDrawn = 0
                // At the default speed, 101 points make 100 segments drawn 5 at a time, i.e. 20
                // frames about 30 ms apart.
                while (index < points.size - 1 && segmentDrawn < maxSegmentPerFrame) {
                    val p1 = points[index]
                    val p2 = points[index + 1]

                    val segment = object : Polyline() {
                        override fun draw(canvas: Canvas?, mapView: MapView?, shadow: Boolean) {
                            if (canvas != null && mapView != null) {
                                // The gradient spans the whole canvas, not the segment, so all
                                // segments share one red-to-lighter-red sweep across the screen.
                                val gradient = LinearGradient(
                                    0f, 0f,
                                    canvas.width.toFloat(), canvas.height.toFloat(),
                                    Color.RED, Color.parseColor("#FF1744"),
                                    Shader.TileMode.CLAMP
                                )
                                outlinePaint.shader = gradient
                                outlinePaint.strokeWidth = 10f
                                super.draw(canvas, mapView, shadow)
                            }
                        }
                    }

                    segment.setPoints(listOf(p1, p2))
                    polyline.add(segment)
                    index++
                    segmentDrawn++
                }

                // Rescheduling stops once index reaches the last point, which ends the animation.
                if (index < points.size - 1) {
                    handler.postDelayed(this, interval)
                }
                // A redraw is requested every frame so the new segments appear at once.
                osmMap?.invalidate()
            }
        })
    }
    /**
     * Removes all overlays, requests a redraw and detaches the map view.
     */
    private fun cleanupMap() {
        osmMap?.overlays?.clear()
        osmMap?.invalidate()
        osmMap?.onDetach()
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private fun drawMultiRoute(list: ArrayList<HashMap<String, String>>) {
        osmMap?.overlays?.clear()

        val geoPoints = mutableListOf<GeoPoint>()

        for ((index, point) in list.withIndex()) {
            val latStr = point["latitude"]
            val lngStr = point["longitude"]

            val lat = latStr?.toDoubleOrNull()
            val lng = lngStr?.toDoubleOrNull()

            if (lat != null && lng != null) {
                val geoPoint = GeoPoint(lat.toDouble(), lng.toDouble())
                geoPoints.add(geoPoint)

                val marker = Marker(osmMap)
                marker.position = geoPoint
                // A null info window means tapping these markers shows no popup.
                marker.setInfoWindow(null)

                when {
                    index == 0 -> marker.icon = resources.getDrawable(R.drawable.ic_pickup, null)
                    index == list.size - 1 -> marker.icon = resources.getDrawable(R.drawable.ic_destination, null)
                    else -> marker.icon = resources.getDrawable(R.drawable.ic_marker_dest, null)
                }

                osmMap?.overlays?.add(marker)
            }
        }

        // A line and a zoom need at least two valid points; otherwise only the markers are shown.
        if (geoPoints.size >= 2) {
            val polyline = Polyline()
            polyline.outlinePaint.color = Color.RED
            polyline.outlinePaint.strokeWidth = 10f
            polyline.setPoints(geoPoints)
            osmMap?.overlays?.add(polyline)

            val bbox = BoundingBox.fromGeoPoints(geoPoints)
            osmMap?.zoomToBox(bbox, 100) // padding 100px
        }

        osmMap?.invalidate()
    }


    /**
     * Builds the routing query from the maps base URL, one point parameter per stop in order: two
     * stops give point=lat1,lon1&point=lat2,lon2 followed by the fixed car-profile options. With
     * no points, the query starts directly with the options.
     */
    private fun getMultiPointURL(points: List<GeoPoint>): String {
        val baseUrl = AppConstant.getMapsUrl() + "route?"
        val pointParams = points.joinToString("&") {
            "point=${it.latitude},${it.longitude}"
        }
        // points_encoded=false makes the response carry plain coordinate pairs, which
        // addMarkersAndMultiRoute reads directly; instructions=false leaves out turn-by-turn
        // steps.
        return baseUrl + pointParams + "&profile=car&instructions=false&points_encoded=false&locale=id_ID&ch.disable=true&key_user=YOUR_KEY_USER"
    }


    /**
     * Defines the selectable tile sources, binds the map view, picks the tile source saved in
     * preferences, sets the start position and wires the Next button.
     */
    private fun renderView() {

        val defaultTile = object : OnlineTileSourceBase(
            "DefaultRaster",
            0, 20, 256, ".png",
            arrayOf("https://api.routing.example/maps.php?key_user=YOUR_KEY_USER&")
        ) {
            // Builds base/zoom/x/y.png; the index shifted right by 58 is used as the zoom segment.
            override fun getTileURLString(pMapTileIndex: Long): String {
                // zoom/x/y dari indeks tile
                return String.format(
                    Locale.US,
                    "%s%d/%d/%d.png",
                    baseUrl,
                    (pMapTileIndex shr 58).toInt(),
                    MapTileIndex.getX(pMapTileIndex),
                    MapTileIndex.getY(pMapTileIndex)
                )
            }
        }

        val humaniterian = object : OnlineTileSourceBase(
            "OSM Humanitarian",
            0, 20, 256, "",
            arrayOf(
                "https://a.tile.openstreetmap.fr/hot/",
                "https://b.tile.openstreetmap.fr/hot/",
                "https://c.tile.openstreetmap.fr/hot/"
            )
        ) {
            override fun getTileURLString(pMapTileIndex: Long): String {
                return String.format(
                    Locale.US,
                    "%s%d/%d/%d.png",
                    baseUrl,
                    (pMapTileIndex shr 58).toInt(),
                    MapTileIndex.getX(pMapTileIndex),
                    MapTileIndex.getY(pMapTileIndex)
                )
            }
        }

        val carto = object : OnlineTileSourceBase(
            "Carto Light No Labels",
            0, 20, 256, "",
            arrayOf("https://cartodb-basemaps-b.global.ssl.fastly.net/light_nolabels/")
        ) {
            override fun getTileURLString(pMapTileIndex: Long): String {
                return String.format(
                    Locale.US,
                    "%s%d/%d/%d.png",
                    baseUrl,
                    (pMapTileIndex shr 58).toInt(),
                    MapTileIndex.getX(pMapTileIndex),
                    MapTileIndex.getY(pMapTileIndex)
                )
            }
        }

        val ersi = object : OnlineTileSourceBase(
            "Esri Standard",
            0, 20, 256, "",
            arrayOf("https://server.arcgisonline.com/ArcGIS/rest/services/World_Street_Map/MapServer/tile/")
        ) {
            // This server expects the row before the column, so y comes before x, and no file
            // extension is added.
            override fun getTileURLString(pMapTileIndex: Long): String {
                // urutan zoom/y/x
                return String.format(
                    Locale.US,
                    "%s%d/%d/%d",
                    baseUrl,
                    (pMapTileIndex shr 58).toInt(),
                    MapTileIndex.getY(pMapTileIndex),
                    MapTileIndex.getX(pMapTileIndex)
                )
            }
        }

        val prefs: SharedPreferences = getSharedPreferences("map_pref", MODE_PRIVATE)
        // The tile choice is read from the map_pref preferences, defaulting to bawaan; a value
        // matching none of the branches below leaves the map's current tile source in place.
        val tile = prefs.getString("tile", "bawaan")

        // osmMap is set here, so the map methods above only have a view to work on after
        // renderView has run.
        osmMap = findViewById(R.id.maps)
        osmMap?.setMultiTouchControls(true)

        when (tile) {
            "bawaan" -> osmMap?.setTileSource(defaultTile)
            "klasik" -> osmMap?.setTileSource(TileSourceFactory.MAPNIK)
            "cerah" -> osmMap?.setTileSource(ersi)
            "sejuk" -> osmMap?.setTileSource(carto)
            "standar" -> osmMap?.setTileSource(humaniterian)
        }

        osmMap?.controller?.setZoom(18.0)
        osmMap?.controller?.setCenter(GeoPoint(-7.797068, 110.370529))

        // Reads the values that addMarkersAndMultiRoute wrote into the text views; if the route
        // has not loaded yet, these are whatever the layout holds. The loading dialog is hidden
        // again in openOrder or showMessage.
        findViewById<Button>(R.id.btn_next).setOnClickListener {
            showLoadingDialog()
            val time = findViewById<TextView>(R.id.et_duration).text.toString()
            val distance = findViewById<TextView>(R.id.et_distance).text.toString()
            val distancemeter = findViewById<TextView>(R.id.et_distancemeter).text.toString()
            val price = findViewById<TextView>(R.id.et_price).text.toString()
            presenter?.onNext(routeList, time, distance, distancemeter, price, "car")
        }
    }


    /**
     * Called from onResume, so the back arrow, flat elevation and car order title are applied
     * again each time the screen returns.
     */
    private fun setupToolbar() {
        val supportActionBar = supportActionBar
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true)
            supportActionBar.setDisplayShowHomeEnabled(true)
            supportActionBar.elevation = 0f
            supportActionBar.title = getString(R.string.lbl_order_car)
            supportActionBar.elevation = 0f
        }
    }

    /**
     * Fills the summary list with one row per stop, each with the same numbered, colored pin as
     * the map marker for that position. Rows fade and slide in one after another.
     */
    private fun showRouteSummary(list: ArrayList<HashMap<String, String>>) {
        val container = findViewById<LinearLayout>(R.id.route_summary_container)
        container.removeAllViews()

        // Daftar warna marker
        val colorPalette = listOf(
            Color.parseColor("#4F6D7A"),
            Color.parseColor("#56A3A6"),
            Color.parseColor("#C2C1C2"),
            Color.parseColor("#A27E6F"),
            Color.parseColor("#6D6875"),
            Color.parseColor("#B5838D")
        )

        for ((index, point) in list.withIndex()) {
            val rowLayout = LinearLayout(this).apply {
                orientation = LinearLayout.HORIZONTAL
                setPadding(16, 16, 16, 16)
                gravity = Gravity.CENTER_VERTICAL
                // Each row starts invisible and becomes visible only when its delayed animation
                // runs.
                alpha = 0f // mulai dengan transparan
            }

            val color = colorPalette[index % colorPalette.size]

            val markerImage = ImageView(this).apply {
                // Numbers and colors follow the list index, so they match the map markers only
                // when every stop had valid coordinates.
                setImageBitmap(createNumberMarker(this@CarActivity, index + 1, color))
                layoutParams = LinearLayout.LayoutParams(90, 90).apply {
                    gravity = Gravity.CENTER_VERTICAL
                }
            }

            val textView = TextView(this).apply {
                text = "${point["name"]} - ${point["location"]}"
                setPadding(20, 0, 0, 0)
                setTextColor(resources.getColor(R.color.primaryText, null))
                textSize = 12f
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    gravity = Gravity.CENTER_VERTICAL
                }
            }

            rowLayout.addView(markerImage)
            rowLayout.addView(textView)
            container.addView(rowLayout)

            // Tambahkan efek animasi: slide + fade-in
            rowLayout.postDelayed({
                val anim = AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left).apply {
                    duration = 700
                    interpolator = OvershootInterpolator(1.2f) // efek pantulan halus
                }
                rowLayout.startAnimation(anim)
                rowLayout.alpha = 1f
            }, (index * 300).toLong()) // delay agar item muncul satu per satu
        }
    }


    /**
     * Stops the map, any queued handler work and the pending order timer; cancelling the timer
     * keeps onFinish from placing an order after the screen is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        osmMap?.onDetach()
        cleanupMap()
        handler.removeCallbacksAndMessages(null)
        myRunnable?.let { handler.removeCallbacks(it) }
        orderTimer?.cancel()
        presenter?.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == android.R.id.home) {
            finish()
        }
        // Home closes the screen; all other items go to the default handling.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Shows a non-cancelable dialog that counts down 30 seconds before placing the order. Three
     * paths close it: the timer finishing and Confirm both send the same values to
     * presenter.onOrder, while Cancel stops the timer and calls batalOrder instead. Exactly one of
     * these runs, because both buttons cancel the timer first.
     */
    override fun onOrder(name_pickup: String, name_dest: String, add_pickup: String, add_dest: String, duration: String, distance: String, distancemeter: String, price: String, type: String, latitude: String, longitude: String, discount: String, payment: String, terdekat: String, list: ArrayList<HashMap<String, String>>?, driver: String) {

        var dialog = Dialog(this, R.style.CustomDialog)
        dialog.setContentView(R.layout.dialog_proses_order)
        dialog.setCancelable(false)

        // The dialog takes 85% of the screen width, e.g. 918 px on a 1080 px wide display.
        val width = (resources.displayMetrics.widthPixels * 0.85).toInt()
        dialog.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)


        val timerText = dialog.findViewById<TextView>(R.id.timerText)
        val descriptionText = dialog.findViewById<TextView>(R.id.descriptionText)
        val btnConfirm = dialog.findViewById<Button>(R.id.btnConfirm)
        val btnCancel = dialog.findViewById<Button>(R.id.btnCancel)

        // Counts down independently of millisUntilFinished: each tick shows the current value and
        // then decrements it, so the display starts at 30.
        var counter = 30

        timerText.setTextColor(Color.RED)
        timerText.textSize = 36f
        descriptionText.setText("30 Detik lagi Order Anda akan diproses, Klik Konfirmasi untuk memproses Order ini sekarang, atau Klik Batal untuk membatalkan order ini.")

        val countDownTimer = object : CountDownTimer(30_000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                timerText.text = "$counter"
                counter--
            }

            override fun onFinish() {
                dialog.dismiss()
                presenter?.onOrder(
                    name_pickup,
                    name_dest,
                    add_pickup,
                    add_dest,
                    duration,
                    distance,
                    distancemeter,
                    price,
                    type,
                    latitude,
                    longitude,
                    discount,
                    payment,
                    terdekat,
                    list,
                    driver
                )
            }
        }.start()
        // Kept in a field so onDestroy can cancel it.
        orderTimer = countDownTimer

        btnConfirm.setOnClickListener {
            countDownTimer.cancel()
            dialog.dismiss()
            presenter?.onOrder(
                name_pickup,
                name_dest,
                add_pickup,
                add_dest,
                duration,
                distance,
                distancemeter,
                price,
                type,
                latitude,
                longitude,
                discount,
                payment,
                terdekat,
                list,
                driver
            )
        }

        btnCancel.setOnClickListener {
            countDownTimer.cancel()
            dialog.dismiss()
            presenter?.batalOrder("")
        }

        dialog.show()
    }


    override fun onResume() {
        super.onResume()
        setupToolbar()
    }

    /**
     * Converts the voucher input to a String and passes everything else through unchanged to the
     * presenter's voucher check.
     */
    override fun onVoucher(name_pickup: String, name_dest: String, add_pickup: String, add_dest: String, duration: String, distance: String, distancemeter: String, price: String, type: String, latitude: String, longitude: String, voucher: Editable, list: ArrayList<HashMap<String, String>>?, driver: String) {
        val voucher = voucher.toString()
        presenter?.checkVoucher(name_pickup, name_dest, add_pickup, add_dest, duration, distance, distancemeter, price, type, latitude, longitude, voucher, list, driver)
    }

    /**
     * Drops queued handler work before closing the screen.
     */
    override fun openBatalPage() {
        handler.removeCallbacksAndMessages(null)
        myRunnable?.let { handler.removeCallbacks(it) }
        finish()
    }

    /**
     * Shows the booking detail dialog only when it is not already visible, so repeated calls while
     * it is open change nothing.
     */
    override fun openOrder(title: String, list: MutableList<Book>, book: Book?) {
        hideLoadingDialog()
        val dialog = bookDialog.dialog
        if (dialog == null || !dialog.isShowing) {
            bookDialog.setData(title, 1, list, book)
            bookDialog.show(supportFragmentManager, "book")
        }
    }

    override fun openSuccessPage(id: String) {
        // The same id is sent under both the data and id extras, along with the customer
        // transaction code.
        val intent = Intent(this@CarActivity, DetailActivity::class.java)
        intent.putExtra("code", AppConstant.Code.CODE_TRANSACTION_CUSTOMER)
        intent.putExtra("data", id)
        intent.putExtra("id", id)
        intent.putExtra("main", true)
        startActivity(intent)
    }

    override fun onConfirm(no_invoice: String) {

    }

    override fun onFinish(no_invoice: String) {

    }

    /**
     * Entry point for route drawing: the rates must be stored before addMarkersAndMultiRoute uses
     * them in its fare step. Stops are read from the rute_list extra; if it is missing or not an
     * ArrayList, routeList becomes empty. With fewer than two stops nothing is drawn and the
     * pickup and destination views stay unchanged.
     */
    override fun setPrice(basic_price: Double, service_fee: Double, price: Double, code: String, max: Int) {
        this.price = price
        this.basic_price = basic_price
        this.service_fee = service_fee
        this.area = code
        this.max = max

        val intent = intent.getSerializableExtra("rute_list")
        routeList = intent as? ArrayList<HashMap<String, String>> ?: arrayListOf()

        if (routeList.size >= 2) {
            addMarkersAndMultiRoute(routeList)

            showRouteSummary(routeList)

            // The first stop fills the pickup views and the last stop fills the destination views;
            // middle stops appear only on the map and in the summary.
            val p1 = routeList.first()
            val p2 = routeList.last()

            findViewById<TextView>(R.id.et_pickup).text = p1["location"]
            findViewById<TextView>(R.id.et_namepickup).text = p1["name"]
            findViewById<TextView>(R.id.et_locpick).text = p1["latitude"] + "," + p1["longitude"]

            findViewById<TextView>(R.id.et_namedest).text = p2["name"]
            findViewById<TextView>(R.id.et_dest).text = p2["location"]
            findViewById<TextView>(R.id.et_locdes).text = p2["latitude"] + "," + p2["longitude"]
        }
    }

    /**
     * Rounds up to a multiple of nearest: 16600 with 500 gives 17000, exact multiples stay as they
     * are, and 0 stays 0. nearest must not be 0.
     */
    fun roundUpToNearest(value: Double, nearest: Double): Double {
        return ceil(value / nearest) * nearest
    }

    /**
     * Session, maintenance and update codes each open their own screen; any other code shows the
     * message as a toast, or nothing when it is null.
     */
    override fun showMessage(code: Int, message: String?) {
        hideLoadingDialog()
        if (code == RestException.CODE_USER_NOT_FOUND) {
            restartLoginActivity()
        } else if (code == RestException.CODE_MAINTENANCE) {
            openMaintenanceActivity()
        } else if (code == RestException.CODE_UPDATE_APP) {
            openUpdateActivity()
        } else if (message != null) {
            toast(this, this, message)
        }
    }

    /**
     * The osmdroid configuration is loaded from its preferences and a user agent is set before
     * renderView creates the map and its tile requests. The presenter is started only after the
     * map exists.
     */
    override fun startingUpActivity(savedInstanceState: Bundle?) {

        val strategy = Configuration.getInstance()
        val prefs = getSharedPreferences("osmdroid", Context.MODE_PRIVATE)
        strategy.load(this, prefs)

        Configuration.getInstance().userAgentValue = "Mozilla/5.0 (Android 12; Mobile; rv:89.0) Gecko/89.0 Firefox/89.0"

        renderView()
        presenter?.onViewCreated()
    }

    override fun createPresenter(): CarPresenter {
        return CarPresenter(this, this)
    }

    override fun createLayout(): Int {
        return R.layout.activity_maps_new
    }

    /**
     * Nullable map view, assigned in renderView; every access uses safe calls.
     */
    var osmMap: MapView? = null

    private var myRunnable: Runnable? = null
    private var orderTimer: CountDownTimer? = null

    /**
     * Small popup used by the route markers, filled from the marker's title and snippet. It
     * animates in with a fade and scale on open and animates out on close.
     */
    class CustomInfoWindow(context: Context, mapView: MapView) :
        InfoWindow(R.layout.custom_info_window, mapView) {

        /**
         * Falls back to a default label when the title is missing and to an empty text when the
         * snippet is missing.
         */
        override fun onOpen(item: Any?) {
            // Items that are not a Marker are ignored.
            val marker = item as? Marker ?: return
            val title = mView.findViewById<TextView>(R.id.title)
            val description = mView.findViewById<TextView>(R.id.description)

            title.text = marker.title ?: "Lokasi"
            description.text = marker.snippet ?: ""

            // Animasi fade dan scale-in
            mView.alpha = 0f
            mView.scaleX = 0.8f
            mView.scaleY = 0.8f
            mView.visibility = View.VISIBLE

            mView.animate()
                .alpha(1f)
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(300)
                .setInterpolator(AccelerateDecelerateInterpolator())
                .start()
        }

        /**
         * The fade-out runs only while the view is attached. The attachment check is repeated at
         * the end, because the view can be detached during the 200 ms animation.
         */
        override fun onClose() {
            mView?.let { view ->
                if (view.isAttachedToWindow) {
                    view.animate()
                        .alpha(0f)
                        .scaleX(0.8f)
                        .scaleY(0.8f)
                        .setDuration(200)
                        .setInterpolator(AccelerateDecelerateInterpolator())
                        .withEndAction {
                            if (view.isAttachedToWindow) {
                                view.visibility = View.GONE
                            }
                        }
                        .start()
                }
            }
        }
    }


}
