/*
 * Runs the food-order map screen. startingUpActivity sets up osmdroid, then renderView picks the
 * tile source, fills the address fields from intent extras and wires the next button to
 * presenter.onNext. The presenter's setPrice stores the tariff and calls addMarkerAndRoute. That
 * method places two markers, fetches a route off the main thread, animates it and writes fare,
 * distance, duration and coordinates into TextViews that the next button reads back. onFood then
 * opens a 30-second countdown dialog that submits presenter.onOrder, or cancels through
 * batalOrder. price, basic_price and max must be set by setPrice before the fare is computed.
 */
package id.galtavan.android.feature.book.food

import androidx.lifecycle.lifecycleScope
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import com.google.gson.Gson
import id.galtavan.android.R
import id.galtavan.android.base.BaseActivity
import id.galtavan.android.feature.book.detail.DetailActivity
import id.galtavan.android.feature.book.zoomToBox
import id.galtavan.android.feature.dialog.DetailFoodDialog
import id.galtavan.android.models.book.Book
import id.galtavan.android.models.transaction.RequestTransactionFood
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.ui.ext.toast
import id.galtavan.android.utils.AppConstant
import java.text.DecimalFormat
import java.util.Locale
import kotlin.math.ceil
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import org.osmdroid.views.MapView
import org.osmdroid.config.Configuration
import org.osmdroid.tileprovider.tilesource.TileSourceFactory
import org.osmdroid.util.BoundingBox
import org.osmdroid.util.MapTileIndex
import org.osmdroid.views.overlay.FolderOverlay
import org.osmdroid.views.overlay.infowindow.InfoWindow
import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.overlay.Marker
import org.osmdroid.views.overlay.Polyline
class FoodActivity : BaseActivity<FoodPresenter, FoodContract.View>(), FoodContract.View,
    DetailFoodDialog.Listener {

    /**
     * Null until renderView finds it, so setPrice and addMarkerAndRoute rely on renderView having
     * run first.
     */
    var osmMap: MapView? = null
    /**
     * The rate charged per km beyond the 3 km base distance. It is set by setPrice and read when
     * the route fare is computed.
     */
    var price: Double = 0.0
    /**
     * The flat fare for any route up to 3 km.
     */
    var basic_price: Double = 0.0
    private var service_fee: Double = 0.0
    private val bookDialog = DetailFoodDialog.newInstance()
    private var area = "ID"
    var max = 5 // ✅ default, akan di-overwrite dari setPrice()
    /**
     * Its queued callbacks are cleared in onDestroy and openBatalPage. The route animation posts
     * to its own local main-looper handler, not to this one.
     */
    private var handler = Handler()
    private var myRunnable: Runnable? = null
    /**
     * Holds the countdown started in onFood so that onDestroy can cancel it before it submits an
     * order.
     */
    private var orderTimer: CountDownTimer? = null
    /**
     * Filled from the "rute_list" extra in renderView. It is sent unchanged with every
     * presenter.onOrder call.
     */
    var routeList = ArrayList<HashMap<String, String>>()

    /**
     * Draws the route a few segments per tick. Each tick adds up to segmentSize two-point
     * polylines to the folder overlay and reposts itself until the last point is reached. Example
     * at speed 1: 101 points give 100 segments, drawn 5 per tick over 20 ticks about 30 ms apart.
     */
    private fun animatePolylineSegmented(
        points: List<GeoPoint>,
        polyline: FolderOverlay,
        speed: Int = 1
    ) {
        val handler = Handler(Looper.getMainLooper())
        var index = 0

        // Integer division, floored at 10 ms. Speed 1 gives 30 ms and speed 2 gives 15 ms. Speed 4
        // would give 7 ms, which is raised to 10.
        val delay = (30L / speed).coerceAtLeast(10L)
        // Five segments per speed unit, capped at 20, so any speed of 4 or more draws 20 per tick.
        val segmentSize = (5 * speed).coerceAtMost(20) // bisa sesuaikan kecepatan visual

        val animateRunnable = object : Runnable {
            override fun run() {
                // Capped at the last index so that points[i + 1] stays in range. With a single
                // point, end is 0, nothing is drawn and nothing is reposted.
                val end = (index + segmentSize).coerceAtMost(points.size - 1)

                for (i in index until end) {
                    val from = points[i]
                    val to = points[i + 1]
                    val segment = object : Polyline() {
                        override fun draw(
                            canvas: Canvas?,
                            mapView: MapView?,
                            shadow: Boolean
                        ) {
                            // Nothing is drawn without a canvas and a map.
                            if (canvas == null || mapView == null) return

                            // The gradient is rebuilt on every draw and spans the whole canvas,
                            // not the segment. A segment's colour therefore depends on where it
                            // sits on screen.
                            this.outlinePaint.shader = LinearGradient(
                                0f, 0f,
                                canvas.width.toFloat(), canvas.height.toFloat(),
                                Color.RED,
                                Color.parseColor("#FF1744"),
                                Shader.TileMode.CLAMP
                            )
                            this.outlinePaint.strokeWidth = 10f
                            super.draw(canvas, mapView, shadow)
                        }
                    }

                    segment.setPoints(listOf(from, to))
                    polyline.add(segment)
                }

                index = end
                // Reposts only while unconsumed points remain. The map is still invalidated on the
                // final tick, so the last segments appear.
                if (index < points.size - 1) {
                    handler.postDelayed(this, delay)
                }
                osmMap?.invalidate()
            }
        }

        handler.post(animateRunnable)
    }

    /**
     * Builds one point=lat,lon parameter per point, joined with "&". Two points give
     * "point=a,b&point=c,d" ahead of the fixed options. With points_encoded=false the response
     * holds plain coordinate arrays, which addMarkerAndRoute parses directly.
     */
    private fun getMultiPointURL(points: List<GeoPoint>): String {
        val pointParams = points.joinToString("&") { "point=${it.latitude},${it.longitude}" }
        return AppConstant.getMapsUrl() + "route?$pointParams&profile=motorcycle&instructions=false&points_encoded=false&locale=id_ID&ch.disable=true&key_user=YOUR_KEY_USER"
    }

    /**
     * Runs once from startingUpActivity. It reads the intent extras, chooses the map tiles from
     * the saved preference and attaches the next-button handler. Route-derived fields are filled
     * later, by addMarkerAndRoute.
     */
    private fun renderView() {

        // Tile URL is the base URL followed by zoom/x/y.png.
        val googleMapsRasterTileSource =
            object : OnlineTileSourceBase("VibriRaster", 0, 20, 256, ".png", arrayOf("https://api.maps-service.example/maps.php?key_user=YOUR_KEY_USER&")) {
                override fun getTileURLString(pMapTileIndex: Long): String {
                    // The packed tile index keeps the zoom level in its top bits, read here by
                    // shifting right 58. X and y come from osmdroid's MapTileIndex helpers.
                    val zoom = (pMapTileIndex shr 58).toInt()
                    val x = MapTileIndex.getX(pMapTileIndex)
                    val y = MapTileIndex.getY(pMapTileIndex)
                    return String.format(Locale.US, "%s%d/%d/%d.png", baseUrl, zoom, x, y)
                }
            }

        val osmHotTileSource = object : OnlineTileSourceBase(
            "OSM Humanitarian", 0, 20, 256, "",
            arrayOf(
                "https://a.tile.openstreetmap.fr/hot/",
                "https://b.tile.openstreetmap.fr/hot/",
                "https://c.tile.openstreetmap.fr/hot/"
            )
        ) {
            override fun getTileURLString(pMapTileIndex: Long): String {
                val zoom = (pMapTileIndex shr 58).toInt()
                val x = MapTileIndex.getX(pMapTileIndex)
                val y = MapTileIndex.getY(pMapTileIndex)
                return String.format(Locale.US, "%s%d/%d/%d.png", baseUrl, zoom, x, y)
            }
        }

        val cartoLightNoLabels = object : OnlineTileSourceBase(
            "Carto Light No Labels", 0, 20, 256, "",
            arrayOf("https://cartodb-basemaps-b.global.ssl.fastly.net/light_nolabels/")
        ) {
            override fun getTileURLString(pMapTileIndex: Long): String {
                val zoom = (pMapTileIndex shr 58).toInt()
                val x = MapTileIndex.getX(pMapTileIndex)
                val y = MapTileIndex.getY(pMapTileIndex)
                return String.format(Locale.US, "%s%d/%d/%d.png", baseUrl, zoom, x, y)
            }
        }

        val esriTileSource = object : OnlineTileSourceBase(
            "Esri Standard", 0, 20, 256, "",
            arrayOf("https://server.arcgisonline.com/ArcGIS/rest/services/World_Street_Map/MapServer/tile/")
        ) {
            override fun getTileURLString(pMapTileIndex: Long): String {
                val zoom = (pMapTileIndex shr 58).toInt()
                val x = MapTileIndex.getX(pMapTileIndex)
                val y = MapTileIndex.getY(pMapTileIndex)
                val locale = Locale.US
                // Unlike the other sources, this path puts y before x and has no file extension.
                return String.format(locale, "%s%d/%d/%d", baseUrl, zoom, y, x)
            }
        }
        val sharedPref = getSharedPreferences("map_pref", Context.MODE_PRIVATE)
        // Falls back to "bawaan" when nothing is saved. A value matching none of the when branches
        // leaves the map's default tile source in place.
        val selectedMap = sharedPref.getString("tile", "bawaan")

        val serializableExtra = intent.getSerializableExtra("rute_list")
        // An unchecked cast. A missing extra or one of another type yields an empty list, not an
        // exception.
        routeList = (serializableExtra as? ArrayList<HashMap<String, String>>) ?: arrayListOf()
        Log.d("ROUTE_LIST", routeList.toString())

        osmMap = findViewById(R.id.maps)
        osmMap?.setMultiTouchControls(true)

        when (selectedMap) {
            "standar" -> {
                osmMap?.setTileSource(osmHotTileSource)
            }

            "bawaan" -> {
                osmMap?.setTileSource(googleMapsRasterTileSource)
            }

            "klasik" -> {
                osmMap?.setTileSource(TileSourceFactory.MAPNIK)
            }

            "cerah" -> {
                osmMap?.setTileSource(esriTileSource)
            }

            "sejuk" -> {
                osmMap?.setTileSource(cartoLightNoLabels)
            }
        }

        osmMap?.controller?.setZoom(18.0)
        // A fixed starting view. It is replaced when a route loads and the map is fitted to the
        // route's bounding box.
        osmMap?.controller?.setCenter(GeoPoint(-7.797068, 110.370529))


        val feature: String? = intent.getStringExtra("feature")
        // The request data is serialized to JSON once here. The resulting req string is reused by
        // every press of the next button.
        val data = intent.getSerializableExtra("data") as RequestTransactionFood
        data.product
        val pickups: String? = intent.getStringExtra("locationtexta")
        val destination: String? = intent.getStringExtra("locationtextb")
        val namea: String? = intent.getStringExtra("namea")
        val nameb: String? = intent.getStringExtra("nameb")
        findViewById<TextView>(R.id.et_destination).text = destination
        findViewById<TextView>(R.id.et_pickups).text = pickups
        // The pickup text goes into both et_pickups and et_pickup. Marker popups read et_pickups
        // and et_destination, while the next button reads et_pickup and et_dest.
        findViewById<TextView>(R.id.et_pickup).text = pickups
        findViewById<TextView>(R.id.et_namedest).text = nameb
        findViewById<TextView>(R.id.et_namepickup).text = namea
        findViewById<TextView>(R.id.et_dest).text = destination
        val req = Gson().toJson(data)
        // Reads back the values addMarkerAndRoute wrote into the duration, distance, price and
        // coordinate fields. What is sent is whatever those fields hold at the moment of the
        // press.
        findViewById<Button>(R.id.btn_next).setOnClickListener {
            showLoadingDialog()
            val id_store: String? = intent.getStringExtra("id_store")
            val namepickup: String = findViewById<TextView>(R.id.et_namepickup).text.toString()
            val namedest: String = findViewById<TextView>(R.id.et_namedest).text.toString()
            val pickup: String = findViewById<TextView>(R.id.et_pickup).text.toString()
            val dest: String = findViewById<TextView>(R.id.et_dest).text.toString()
            val duration: String = findViewById<TextView>(R.id.et_duration).text.toString()
            val distance: String = findViewById<TextView>(R.id.et_distance).text.toString()
            val distancemeter: String = findViewById<TextView>(R.id.et_distancemeter).text.toString()
            val price: String = findViewById<TextView>(R.id.et_price).text.toString()
            val totaldriver: String = findViewById<TextView>(R.id.et_totaldriver).text.toString()
            val loc_pickup: String = findViewById<TextView>(R.id.et_locpick).text.toString()
            val loc_dest: String = findViewById<TextView>(R.id.et_locdes).text.toString()
            val receiver: String? = intent.getStringExtra("receiver")
            val phonereceiver: String? = intent.getStringExtra("phonereceiver")
            val goods: String = ""
            val nameweigth: String = ""
            val fee: String? = intent.getStringExtra("fee")
            // Without an id_store extra nothing is sent, and the loading dialog shown above is not
            // hidden by this handler.
            if (id_store != null) {
                // The feature, receiver, phonereceiver and fee extras must all be present, since
                // each is force-unwrapped here.
                presenter?.onNext(totaldriver,req,id_store,namepickup,namedest,pickup,dest,duration,distance,distancemeter,price,feature!!,receiver!!,phonereceiver!!,nameweigth,goods,fee!!,loc_pickup,loc_dest)
            }
        }
    }

    /**
     * Called from onResume, so the title and the up button are re-applied each time the screen
     * returns to the foreground.
     */
    private fun setupToolbar() {
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            elevation = 0F
            title = getString(R.string.lbl_order_food)
            elevation = 0F
        }
    }

    /**
     * removeIf needs API 24, hence the annotation. Clearing all markers and folder overlays first
     * lets repeated calls replace the previous pins and route instead of stacking them. The route
     * request then runs in a lifecycle-bound coroutine.
     */
    @SuppressLint("UseCompatLoadingForDrawables", "SetTextI18n")
    @androidx.annotation.RequiresApi(Build.VERSION_CODES.N)
    fun addMarkerAndRoute(pickup: GeoPoint, destination: GeoPoint) {
        osmMap?.overlays?.removeIf { it is Marker || it is FolderOverlay }

        // ✅ Ambil nama lokasi dari EditText
        val namaStore = findViewById<TextView>(R.id.et_pickups).text.toString()
            .ifEmpty { "Titik Toko" }

        // Long names are cut to 30 characters plus "...". A 45-character address shows its first
        // 30 characters followed by the ellipsis.
        val namaUser = findViewById<TextView>(R.id.et_destination).text.toString()
            .ifEmpty { "Titik Anda" }
            .let { if (it.length > 30) it.take(30) + "..." else it }

        // Marker Toko — klik tampilkan popup + zoom ke toko
        val markerStore = Marker(osmMap).apply {
            position = pickup
            setAnchor(0.5f, 1.0f)
            icon = resources.getDrawable(R.drawable.ic_marker_pickup, null)
            // Klik: tampilkan popup dan zoom ke lokasi toko
            setOnMarkerClickListener { _, _ ->
                // ✅ Tutup info window semua marker lain dulu
                osmMap?.closeAllInfoWindows()
                // Tampilkan popup nama toko
                title = "Lokasi Toko"
                snippet = namaStore
                // A fresh info window is built on every click. The closeAllInfoWindows call just
                // above ensures only this popup is open.
                infoWindow = CustomInfoWindow(this@FoodActivity, osmMap!!)
                showInfoWindow()
                // Zoom ke lokasi toko
                osmMap?.controller?.let { ctrl ->
                    ctrl.animateTo(position)
                    ctrl.setZoom(18.5)
                }
                // Returning true marks the click as handled, so the marker's default click
                // behaviour does not also run.
                true
            }
        }
        osmMap?.overlays?.add(markerStore)

        // Marker Customer — klik tampilkan popup + zoom ke customer
        val markerDest = Marker(osmMap).apply {
            position = destination
            setAnchor(0.5f, 1.0f)
            icon = resources.getDrawable(R.drawable.ic_marker_dest, null)
            // Klik: tampilkan popup dan zoom ke lokasi customer
            setOnMarkerClickListener { _, _ ->
                // ✅ Tutup info window semua marker lain dulu
                osmMap?.closeAllInfoWindows()
                title = "Lokasi Anda"
                snippet = namaUser
                infoWindow = CustomInfoWindow(this@FoodActivity, osmMap!!)
                showInfoWindow()
                osmMap?.controller?.let { ctrl ->
                    ctrl.animateTo(position)
                    ctrl.setZoom(18.5)
                }
                true
            }
        }
        osmMap?.overlays?.add(markerDest)

        // ✅ Pakai multi-point route
        val points = listOf(pickup, destination)
        val urlString = getMultiPointURL(points)

        // Bound to the activity lifecycle, so the request and the UI updates stop when the
        // activity is destroyed.
        lifecycleScope.launch {
            try {
                // Only the blocking URL read runs on the IO dispatcher. JSON parsing and all view
                // updates run back on the main thread.
                val response = withContext(Dispatchers.IO) {
                    val url = java.net.URL(urlString)

                    val bytes = url.readBytes()
                    String(bytes, Charsets.UTF_8)
                }
                val json = JSONObject(response)
                val paths = json.getJSONArray("paths")

                // An empty paths array leaves the screen as it was: no route line, no fare, and no
                // change to the button.
                if (paths.length() > 0) {
                    val path = paths.getJSONObject(0)
                    // Each coordinate is a [lon, lat] array, which is why index 0 is read as
                    // longitude.
                    val points = path.getJSONObject("points").getJSONArray("coordinates")

                    val geoPoints = ArrayList<GeoPoint>()
                    // Pickup and destination are added at both ends so the drawn line touches both
                    // markers even where the route starts or ends on a nearby road.
                    geoPoints.add(pickup)

                    for (i in 0 until points.length()) {
                        val coord = points.getJSONArray(i)
                        val lon = coord.getDouble(0)
                        val lat = coord.getDouble(1)
                        geoPoints.add(GeoPoint(lat, lon))
                    }

                    geoPoints.add(destination)

                    val polylineRoute = FolderOverlay()
                    osmMap?.overlays?.add(polylineRoute)

                    animatePolylineSegmented(geoPoints, polylineRoute)

                    val boundingBox = BoundingBox.fromGeoPoints(geoPoints)
                    osmMap?.zoomToBox(boundingBox, 100)

                    val distance = path.getDouble("distance") // meters
                    val timeDouble = path.getDouble("time") // milliseconds
                    var timeInSeconds = timeDouble / 1000.0
                    // A local copy that shadows the field, so the fare uses the rate set by the
                    // last setPrice call.
                    val price = price
                    val distanceKmCalc = distance / 1000.0  // KM

                    val baseDistance = 3.0  // jarak dasar (KM)
                    val basePrice = basic_price  // harga dasar (diterima dari setPrice)
                    val perKmPrice = price  // harga per KM setelah baseDistance

                    // Fare example with basic 10000 and rate 2500. A 2.0 km route costs 10000. A
                    // 4.1 km route costs 10000 + 1.1 × 2500 = 12750, which the rounding below
                    // raises to 13000.
                    var finalPrice = if (distanceKmCalc <= baseDistance) {
                        basePrice
                    } else {
                        val extraKm = distanceKmCalc - baseDistance
                        basePrice + (extraKm * perKmPrice)
                    }

                    // ✅ Pembulatan ke kelipatan 500
                    finalPrice = roundUpToNearest(finalPrice, 500.0)

                    // Grouping commas become dots. A fare of 13000 formats as "13,000" and shows
                    // as "13.000" after the currency prefix.
                    findViewById<TextView>(R.id.tvPrice).text =
                        AppConstant.CURRENCY.currencyData + DecimalFormat("#,###,###").format(finalPrice)
                        .replace(",", ".")

                    // The route in km against max (the tariff's longest trip in km) as set by
                    // setPrice. When it is exceeded, the next button is hidden, so the order
                    // cannot continue.
                    if (distanceKmCalc > max) {
                        this@FoodActivity.toast(
                            this@FoodActivity,
                            getString(R.string.max_distance)
                        )
                        findViewById<Button>(R.id.btn_next).visibility = View.GONE
                    } else {
                        findViewById<Button>(R.id.btn_next).visibility = View.VISIBLE
                    }
                    // Holds the raw Double text, for example "13000.0". This is the price string
                    // the next button sends.
                    findViewById<TextView>(R.id.et_price).text = finalPrice.toString()
                    findViewById<TextView>(R.id.et_distance).text =
                        String.format("%.2f", distanceKmCalc) + " km"
                    // The raw distance in metres, as Double text.
                    findViewById<TextView>(R.id.et_distancemeter).text = distance.toString()
                    // Minutes are truncated, not rounded. 754000 ms is 754 s, or 12.57 min, which
                    // displays as "12 min".
                    findViewById<TextView>(R.id.et_duration).text =
                        (timeInSeconds / 60).toInt().toString() + " min"
                    val loc_pickup: String? = pickup.toString()
                    val loc_dest: String? = destination.toString()
                    findViewById<TextView>(R.id.et_locpick).text = loc_pickup
                    findViewById<TextView>(R.id.et_locdes).text = loc_dest
                    // Info panel
                    findViewById<TextView>(R.id.tvDistance).text =
                        String.format("%.2f", distanceKmCalc) + " km"
                    findViewById<LinearLayout>(R.id.infoPanel).visibility = View.VISIBLE
                    osmMap?.invalidate()
                }

            } catch (e: Exception) {
                // Coroutine cancellation is rethrown so that leaving the screen is not reported as
                // a failed route.
                if (e is CancellationException) throw e
                // Network and JSON errors are logged and shown as a toast, and the next button is
                // hidden so an order cannot continue without route data.
                Log.e("Error", "Failed to fetch route: ${e.message}")
                this@FoodActivity.toast(this@FoodActivity, "Gagal memuat rute")
                findViewById<Button>(R.id.btn_next).visibility = View.GONE

            }
        }
    }

    // Custom InfoWindow — tooltip marker dengan animasi
    class CustomInfoWindow(
        context: Context,
        mapView: MapView
    ) : InfoWindow(R.layout.custom_info_window, mapView) {

        /**
         * Fills the popup from the marker's title and snippet, then fades and scales it in.
         */
        override fun onOpen(o: Any?) {
            // Anything other than a Marker leaves the window unchanged.
            val marker = o as? Marker ?: return
            val tvTitle   = mView.findViewById<TextView>(R.id.title)
            val tvSnippet = mView.findViewById<TextView>(R.id.description)

            // A null title shows "Lokasi" and a null snippet shows an empty line.
            tvTitle.text   = marker.title   ?: "Lokasi"
            tvSnippet.text = marker.snippet ?: ""

            // Animasi muncul
            mView.apply {
                // The popup starts transparent at 80% scale and grows to full size and opacity
                // over 300 ms.
                alpha  = 0f
                scaleX = 0.8f
                scaleY = 0.8f
                visibility = View.VISIBLE
                animate()
                    .alpha(1f)
                    .scaleX(1f)
                    .scaleY(1f)
                    .setDuration(300)
                    .setInterpolator(android.view.animation.AccelerateDecelerateInterpolator())
                    .start()
            }
        }

        /**
         * Does nothing once the view is gone or detached. Otherwise the popup fades and shrinks
         * over 200 ms.
         */
        override fun onClose() {
            val view = mView ?: return
            if (!view.isAttachedToWindow) return
            view.animate()
                .alpha(0f)
                .scaleX(0.8f)
                .scaleY(0.8f)
                .setDuration(200)
                .setInterpolator(android.view.animation.AccelerateDecelerateInterpolator())
                .withEndAction {
                    // The attachment check runs again when the fade ends, because the view may
                    // have been detached during the 200 ms.
                    if (view.isAttachedToWindow) view.visibility = View.GONE
                }
                .start()
        }
    }

    /**
     * Every Marker overlay's window is closed, so at most one popup stays open after a marker click.
     */
    fun MapView.closeAllInfoWindows() {
        overlays.forEach { overlay ->
            if (overlay is Marker) {
                overlay.closeInfoWindow()
            }
        }
    }

    // Pembulatan ke atas ke kelipatan terdekat
    fun roundUpToNearest(value: Double, nearest: Double): Double {
        // Rounds up to a multiple of nearest. 12750 / 500 = 25.5, and its ceiling 26 × 500 gives
        // 13000. Exact multiples stay unchanged.
        return ceil(value / nearest) * nearest
    }

    /**
     * Cancelling orderTimer here stops a pending countdown from calling presenter.onOrder after
     * the screen is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        osmMap?.onDetach()
        orderTimer?.cancel()
        handler.removeCallbacksAndMessages(null)
        myRunnable?.let {
            handler.removeCallbacks(it)
        }
        presenter?.onDestroy()
    }

    override fun createPresenter(): FoodPresenter =
        FoodPresenter(this, this)

    override fun createLayout(): Int = R.layout.activity_maps_food

    /**
     * The up button finishes the activity and still returns the superclass result.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                super.onOptionsItemSelected(item)
            }
            else -> super.onOptionsItemSelected(item)
        }

    override fun onResume() {
        super.onResume()
        setupToolbar()
    }

    @RequiresApi(Build.VERSION_CODES.N)
    override fun setPrice(basic_price: Double, service_fee: Double, price: Double, code: String, max: Int) {
        // Set price/area/max sebelum addMarkerAndRoute
        this.price = price
        this.basic_price = basic_price
        this.service_fee = service_fee
        this.area = code
        this.max = max
        val latitudea1 = intent.getStringExtra("locationpointa1")
        val longtitudea2 = intent.getStringExtra("locationpointa2")
        val latitudeb1 = intent.getStringExtra("locationpointb1")
        val longitudeb2 = intent.getStringExtra("locationpointb2")
        addMarkerAndRoute(
            GeoPoint(latitudea1!!.toDouble(), longtitudea2!!.toDouble()),
            GeoPoint(latitudeb1!!.toDouble(), longitudeb2!!.toDouble())
        )
    }

    /**
     * Asks the user to confirm the order in a 30-second countdown dialog. Confirming or letting
     * the timer run out submits the same presenter.onOrder call with these values, the intent's
     * request JSON and routeList.
     */
    override fun onFood(
        totaldriver: String,
        id_store: String,
        name_pickup: String,
        name_dest: String,
        add_pickup: String,
        add_dest: String,
        duration: String,
        distance: String,
        distancemeter: String,
        price: String,
        type: String,
        receiver: String,
        phonereceiver: String,
        nameweigth: String,
        goods: String,
        fee: String,
        latitude: String,
        longitude: String,
        discount: String,
        payment: String
    ) {
        val dialog = Dialog(this@FoodActivity, R.style.CustomDialog)
        dialog.setContentView(R.layout.dialog_proses_order)

        // The dialog cannot be dismissed by the back key or an outside tap, so only the two
        // buttons or the timer end it.
        dialog.setCancelable(false)

        // Atur ukuran dialog
        val window = dialog.window

        // The dialog is 85% of the screen width, so a 1080-pixel-wide screen gives 918 pixels.
        window?.setLayout(
            (resources.displayMetrics.widthPixels * 0.85).toInt(),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        // Inisialisasi komponen
        val timerText = dialog.findViewById<TextView>(R.id.timerText)
        val descriptionText = dialog.findViewById<TextView>(R.id.descriptionText)
        val btnConfirm = dialog.findViewById<Button>(R.id.btnConfirm)
        val btnCancel = dialog.findViewById<Button>(R.id.btnCancel)

        // Set status awal
        var counter = 30
        timerText.setTextColor(Color.RED)
        timerText.textSize = 36f
        descriptionText.text =
            "30 Detik lagi Order Anda akan diproses, Klik Konfirmasi untuk memproses Order ini sekarang, atau Klik Batal untuk membatalkan order ini."
        // Timer untuk countdown
        val timer = object : CountDownTimer(30000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                timerText.text = counter.toString()
                counter--
            }

            // The order is submitted automatically when the countdown expires, exactly as if
            // Confirm had been pressed.
            override fun onFinish() {
                // Saat timer selesai
                dialog.dismiss()
                val data = intent.getSerializableExtra("data") as RequestTransactionFood
                val req = Gson().toJson(data)
                presenter?.onOrder(totaldriver, req, id_store, name_pickup, name_dest, add_pickup, add_dest, duration, distance, distancemeter, price, type, receiver, phonereceiver, nameweigth, goods, fee, latitude, longitude,discount,payment,routeList)
            }
        }
        timer.start()
        // Kept in a field so that onDestroy can cancel the countdown.
        orderTimer = timer

        // Event klik Konfirmasi
        btnConfirm.setOnClickListener {
            // The timer is cancelled first so that onFinish cannot submit a second order after
            // this one.
            timer.cancel()
            dialog.dismiss()
            val data = intent.getSerializableExtra("data") as RequestTransactionFood
            val req = Gson().toJson(data)
            presenter?.onOrder(totaldriver, req, id_store, name_pickup, name_dest, add_pickup, add_dest, duration, distance, distancemeter, price, type, receiver, phonereceiver, nameweigth, goods, fee, latitude, longitude,discount,payment,routeList)
        }

        // Event klik Batal
        btnCancel.setOnClickListener {
            timer.cancel()
            dialog.dismiss()
            // The cancellation is sent with an empty string as its argument.
            presenter?.batalOrder("")
        }

        // Tampilkan dialog
        dialog.show()
    }

    override fun onVoucherFood(
        totaldriver: String,
        id_store: String,
        name_pickup: String,
        name_dest: String,
        add_pickup: String,
        add_dest: String,
        duration: String,
        distance: String,
        distancemeter: String,
        price: String,
        type: String,
        receiver: String,
        phonereceiver: String,
        nameweigth: String,
        goods: String,
        fee: String,
        latitude: String,
        longitude: String,
        voucher: Editable
    ) {
        // The Editable is converted to a String before being forwarded. It is sent with the
        // intent's request JSON to presenter.checkVoucher.
        val voucher = voucher.toString()
        val data = intent.getSerializableExtra("data") as RequestTransactionFood
        val req = Gson().toJson(data)
        presenter?.checkVoucher(totaldriver, req, id_store, name_pickup, name_dest, add_pickup, add_dest, duration, distance, distancemeter, price, type, receiver, phonereceiver, nameweigth, goods, fee, latitude, longitude,voucher)
    }

    override fun onFinishFood(no_invoice: String) {
    }

    override fun onConfirmFood(no_invoice: String) {
    }

    /**
     * Hides the loading dialog, then shows the single bookDialog instance created with the
     * activity. If that dialog is already showing, the method returns without showing it again.
     */
    override fun openOrder(
        title: String,
        list: MutableList<Book>,
        book: Book?
    ) {
        hideLoadingDialog()
        if (bookDialog.dialog != null) {
            if (bookDialog.dialog!!.isShowing) return
        }

        bookDialog.setData(
            title,
            1,
            list,
            book
        )
        bookDialog.show(
            supportFragmentManager,
            "book"
        )
    }

    // Open success page
    override fun openSuccessPage(id: String) {
        // The transaction id is passed under both "data" and "id". This activity stays on the back
        // stack.
        val intent = Intent(this, DetailActivity::class.java)
        intent.putExtra("code", AppConstant.Code.CODE_TRANSACTION_CUSTOMER)
        intent.putExtra("data", id)
        intent.putExtra("id", id)
        intent.putExtra("main", true)
        startActivity(intent)
    }
    /**
     * Queued handler callbacks are cleared before finishing so that none run on a closing
     * activity.
     */
    override fun openBatalPage() {
        handler.removeCallbacksAndMessages(null)
        myRunnable?.let { handler.removeCallbacks(it) }
        finish()
    }
    override fun showMessage(code: Int, message: String?) {
        // The loading dialog is hidden first, so every outcome ends the spinner. A null message in
        // the fallback branch shows nothing.
        hideLoadingDialog()
        when (code) {
            // Restart login activity
            RestException.CODE_USER_NOT_FOUND -> {
                restartLoginActivity()
            }

            // Open maintenance activity
            RestException.CODE_MAINTENANCE -> {
                openMaintenanceActivity()
            }

            // Open update activity
            RestException.CODE_UPDATE_APP -> {
                openUpdateActivity()
            }

            // Show toast message
            else -> {
                if (message != null)
                    this.toast(this, message)
            }
        }
    }

    override fun startingUpActivity(savedInstanceState: Bundle?) {
        // osmdroid's configuration and user agent are set before renderView creates the map. The
        // tile requests made from then on therefore carry this agent string.
        Configuration.getInstance().load(
            this,
            getSharedPreferences("osmdroid", MODE_PRIVATE)
        )
        Configuration.getInstance().userAgentValue =
            "Mozilla/5.0 (Android 12; Mobile; rv:89.0) Gecko/89.0 Firefox/89.0"
        renderView()
        // Called only after renderView, so the map and the filled fields already exist when the
        // presenter responds.
        presenter?.onViewCreated()
    }
}
