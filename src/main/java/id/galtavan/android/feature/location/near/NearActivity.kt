/*
 * Shows a map around a pickup point with the drivers within 2 km of it, and returns the chosen
 * driver's name and phone to the caller. startingUpActivity loads the osmdroid configuration, then
 * renderView builds a map locked at zoom 18, chooses a tile source from a saved preference and
 * starts polling the presenter every 15 seconds. The presenter calls back into setLocation,
 * addMarker and setAllUser. setLocation stores the point in searchCenter, which setAllUser then
 * measures driver distances from. The pickup marker is marked by the title "user_marker", which
 * lets driver refreshes remove every other marker and keep it. onDestroy stops the polling, the
 * pulse animation and the presenter.
 */
package id.galtavan.android.feature.location.near

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import id.galtavan.android.R
import id.galtavan.android.base.BaseActivity
import id.galtavan.android.models.tracking.Tracking
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.ui.ext.toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.net.URL
import java.util.Locale
import org.osmdroid.views.MapView
import com.beust.klaxon.JsonArray
import com.beust.klaxon.JsonObject
import com.beust.klaxon.Parser
import com.bumptech.glide.Glide
import id.galtavan.android.utils.AppConstant
import org.osmdroid.config.Configuration
import org.osmdroid.events.MapEventsReceiver
import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase
import org.osmdroid.tileprovider.tilesource.TileSourceFactory
import org.osmdroid.util.GeoPoint
import org.osmdroid.util.MapTileIndex
import org.osmdroid.views.CustomZoomButtonsController
import org.osmdroid.views.overlay.MapEventsOverlay
import org.osmdroid.views.overlay.Marker
import org.osmdroid.views.overlay.Overlay
import org.osmdroid.views.overlay.infowindow.InfoWindow
class NearActivity : BaseActivity<NearPresenter, NearContract.View>(), NearContract.View {

    /**
     * Internal rather than private because the companion helpers reach it through the activity
     * they are given.
     */
    internal var osmMap: MapView? = null
    /**
     * Reference point for the 2 km driver filter, and the first map center. It stays at this fixed
     * point until setLocation replaces it.
     */
    private var searchCenter = GeoPoint(3.926143, 108.376515)

    private var myRunnable: Runnable? = null
    private val handler: Handler = Handler()

    /**
     * Rebuilt on every setAllUser call with the positions of the drivers that passed the distance
     * filter.
     */
    private val listMarkerPoints: MutableList<GeoPoint> = ArrayList()

    /**
     * Holds the single pulsing circle under the pickup marker, so addMarker can remove the
     * previous circle before adding a new one.
     */
    var pulseOverlay: CircleOverlay? = null
    private var pulseAnimator: ValueAnimator? = null

    override fun createLayout(): Int {
        return R.layout.activity_maps_near
    }



    override fun startingUpActivity(savedInstanceState: Bundle?) {

        // The configuration is loaded from the "osmdroid" preferences and the user agent is set
        // before renderView assigns a tile source. Tile downloads therefore use these settings.
        val ctx = Configuration.getInstance()
        val prefs = getSharedPreferences("osmdroid", 0)
        ctx.load(this, prefs)
        val osmc = Configuration.getInstance()
        osmc.userAgentValue = ("Mozilla/5.0 (Android 12; Mobile; rv:89.0) Gecko/89.0 Firefox/89.0")

        renderView()

        // Runs after renderView so the map exists before the presenter starts calling back with
        // locations and drivers.
        getPresenter()?.onViewCreated(intent)
    }


    override fun createPresenter(): NearPresenter? {
        return NearPresenter(this, this)
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun renderView() {

        osmMap = findViewById<MapView>(R.id.mapsd)
        // Setting the same minimum and maximum zoom of 18 fixes the scale. Pinch zoom is off and
        // the zoom buttons are hidden, so the user can only pan.
        osmMap?.setMultiTouchControls(false)
        osmMap?.getController()?.setZoom(18.0)
        osmMap?.getController()?.setCenter(searchCenter)
        osmMap?.setMinZoomLevel(18.0)
        osmMap?.setMaxZoomLevel(18.0)
        osmMap?.getZoomController()?.setVisibility(CustomZoomButtonsController.Visibility.NEVER)

        // Overlay yang menutup semua info window saat peta di-tap
        val blockOverlay = MapEventsOverlay(object : MapEventsReceiver {
            // Any tap on empty map closes every open marker bubble. Returning true consumes the
            // tap.
            override fun singleTapConfirmedHelper(p: GeoPoint?): Boolean {
                InfoWindow.closeAllInfoWindowsOn(osmMap)
                return true
            }

            override fun longPressHelper(p: GeoPoint?): Boolean {
                return false
            }

        })

        // Inserted at index 0, the bottom of the overlay list. Markers added later sit above it,
        // so a tap on a marker is handled by that marker before it reaches this overlay.
        osmMap?.getOverlays()?.add(0, blockOverlay)


        val defaultTile = object : OnlineTileSourceBase(
            "CustomRaster", 0, 20, 256, ".png", arrayOf("https://api.mapservice.example/maps.php?key_user=YOUR_API_KEY&")
        ) {
            override fun getTileURLString(pMapTileIndex: Long): String? {
                // Ambil info tile
                val zoom = (pMapTileIndex shr 58).toInt()
                val x = MapTileIndex.getX(pMapTileIndex)
                val y = MapTileIndex.getY(pMapTileIndex)

                // Builds baseUrl followed by zoom/x/y.png. For example, zoom 18, x 214000 and y
                // 126000 give baseUrl + "18/214000/126000.png".
                return String.format(Locale.US, "%s%d/%d/%d.png", baseUrl, zoom, x, y)
            }
        }

        // OSM Humanitarian
        val osmHotTile = object : OnlineTileSourceBase(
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
            "Carto Light No Labels",
            0, // minZoom
            20, // maxZoom
            256, // tileSizePixels
            "", // imageFileNameEnding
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
            "Esri Standard",
            0,
            20,
            256,
            "",
            arrayOf("https://server.arcgisonline.com/ArcGIS/rest/services/World_Street_Map/MapServer/tile/")
        ) {
            override fun getTileURLString(pMapTileIndex: Long): String {
                val zoom = (pMapTileIndex shr 58).toInt()
                val x = MapTileIndex.getX(pMapTileIndex)
                val y = MapTileIndex.getY(pMapTileIndex)
                // Unlike the other sources, this path puts the row before the column (zoom/y/x)
                // and adds no file extension.
                return String.format(Locale.US, "%s%d/%d/%d", baseUrl, zoom, y, x)
            }
        }


        // Reposts itself after each run, so loadUser repeats every 15 seconds until onDestroy
        // clears the handler. The first call comes 15 seconds after renderView, not immediately.
        val runnable = object : Runnable {
            override fun run() {
                getPresenter()?.loadUser()
                handler.postDelayed(this, 15000) // interval 15 detik
            }
        }
        handler.postDelayed(runnable, 15000)


        val prefs = getSharedPreferences("map_pref", MODE_PRIVATE)
        // Defaults to "bawaan" when nothing is saved. A value that matches no branch below makes
        // no setTileSource call, so the map keeps its existing tile source.
        val selectedMap = prefs.getString("tile", "bawaan")

        // Pilih tile source sesuai tipe
        when (selectedMap) {
            "bawaan" -> {
                osmMap?.setTileSource(defaultTile)
            }

            "standar" -> {
                osmMap?.setTileSource(osmHotTile)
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

        // Tapping the location field asks the presenter to reload the data.
        findViewById<TextView>(R.id.et_location).setOnClickListener { view -> onLocationClick(this, view) }

    }


    /**
     * Static helpers that receive the activity explicitly, so the listeners wired up in
     * renderView, addMarker and setAllUser all forward to one place.
     */
    companion object {

        private fun onUserMarkerTap(activity: NearActivity, marker: Marker, mapView: MapView?): Boolean {
            // Closing every bubble first means at most one marker bubble is open at a time.
            InfoWindow.closeAllInfoWindowsOn(activity.osmMap);
            marker.showInfoWindow()
            return true
        }
        private fun onDriverMarkerTap(activity: NearActivity, marker: Marker, mapView: MapView?): Boolean {
            InfoWindow.closeAllInfoWindowsOn(activity.osmMap);
            marker.showInfoWindow()
            return true
        }

        private fun onPulseUpdate(overlay: CircleOverlay, activity: NearActivity, animation: ValueAnimator) {
            val value = animation.animatedValue as Float
            // The animator runs from 0.8 to 1.5, so the circle radius swings between 800 and 1500
            // meters. The map is redrawn on every frame.
            overlay.radiusInMeters = value * 1000.0
            activity.osmMap?.invalidate()
        }

        private fun onLocationClick(activity: NearActivity, view: View) {
            activity.getPresenter()?.loadData()
        }

        private fun onDriverInfoClick(activity: NearActivity, tracking: Tracking, view: View) {
            val intent = Intent().apply {
                putExtra("driver_name", tracking.full_name)
                putExtra("driver_phone", tracking.phone_number)
            }
            // Ends the screen with RESULT_OK and passes the tapped driver's name and phone back as
            // "driver_name" and "driver_phone" extras.
            activity.setResult(RESULT_OK, intent)
            activity.finish()
        }
    }


    private fun getAddressFromLatLng(latLng: GeoPoint) {
        val url = getURL(latLng);

        // The download runs on the IO dispatcher. Parsing and view updates resume on the lifecycle
        // scope's main thread, and the coroutine is cancelled when the activity is destroyed.
        lifecycleScope.launch {
            try {
                val responseStr = withContext(Dispatchers.IO) {
                    URL(url).readText()
                }

                // Parse string JSON ke objek JSON
                val jsonObject = Parser.default().parse(StringBuilder(responseStr)) as JsonObject

                // Only the first feature is read; getURL asks for one result by default. If
                // features is missing or empty, the text fields are left unchanged.
                val features = jsonObject["features"] as JsonArray<*>?
                if (!features.isNullOrEmpty()) {
                    val firstFeature = features[0] as JsonObject
                    val properties = firstFeature["properties"] as JsonObject?

                    val name: String = properties?.get("name") as String? ?: "Unknown"
                    val country: String = properties?.get("country") as String? ?: ""
                    val county: String = properties?.get("county") as String? ?: ""
                    val region: String = properties?.get("region") as String? ?: ""
                    val label: String = properties?.get("label") as String? ?: "Unknown"

                    // "Unknown" here means the name was absent, so the name field is hidden
                    // instead of showing that placeholder.
                    if (name == "Unknown") {
                        findViewById<TextView>(R.id.et_name).setVisibility(View.GONE)
                    } else {
                        findViewById<TextView>(R.id.et_name).setVisibility(View.VISIBLE)
                        findViewById<TextView>(R.id.et_name).text = name
                    }
                    // A joined "name, county, region, country" string is shown only when both
                    // region and country are present. Otherwise the service's own label is used.
                    findViewById<TextView>(R.id.et_namedest).setText(if (region.isNotEmpty() && country.isNotEmpty()) "$name, $county, $region, $country" else label)
                    // The raw coordinates go into separate latitude and longitude fields.
                    findViewById<TextView>(R.id.et_dest).setText(latLng.latitude.toString())
                    findViewById<TextView>(R.id.et_dest2).setText(latLng.longitude.toString())

                }

            } catch (e: Exception) {
                // Network errors, JSON parse errors and failed casts all land here. They are only
                // logged, so the fields keep their previous content.
                Log.e("Error", "Error fetching Pelias reverse geocoding", e)
            }
        }
    }

    /**
     * Adds lat, lon, the user key, size and layers as query parameters after the maps base URL.
     * For example, latitude 3.9 and longitude 108.3 with the defaults end in
     * "reverse?lat=3.9&lon=108.3&key_user=...&size=1&layers=address,venue".
     */
    private fun getURL(latLng: GeoPoint, size: Int = 1, layers: String = "address,venue"): String {
        return buildString {
            append(AppConstant.getMapsUrl() + "reverse?lat=")
            append(latLng.latitude)
            append("&lon=")
            append(latLng.longitude)
            append("&key_user=")
            append("YOUR_API_KEY")
            append("&size=")
            append(size)
            append("&layers=")
            append(layers)
        }
    }


    private fun setupToolbar() {
        // Runs from onResume, so the title and back arrow are applied again each time the screen
        // returns to the foreground.
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            elevation = 0f
            title = "Driver Terdekat"
            elevation = 0f
        }

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow closes the screen. The item is still passed to super afterwards.
        if (item.itemId == android.R.id.home)
            finish()
        return super.onOptionsItemSelected(item)
    }
    override fun onResume() {
        super.onResume()
        setupToolbar()
    }

    override fun onDestroy() {
        super.onDestroy()
        osmMap?.onDetach()
        // Removing every callback with a null token also stops the 15-second loadUser loop posted
        // in renderView.
        handler.removeCallbacksAndMessages(null)
        myRunnable?.let { handler.removeCallbacks(it) }
        // Listeners are removed before cancel, so the animator stops updating the overlay and
        // redrawing the map.
        pulseAnimator?.removeAllUpdateListeners()
        pulseAnimator?.cancel()
        pulseAnimator = null
        getPresenter()?.onDestroy()
    }


    @SuppressLint("UseCompatLoadingForDrawables")
    override fun addMarker(latlng: GeoPoint, title: String, date: String) {

        // Only the previous pickup marker is removed here; driver markers and other overlays stay.
        osmMap?.getOverlays()?.removeAll { overlay ->
            overlay is Marker && overlay.getTitle() == "user_marker"
        }
        val startMarker: Marker = Marker(osmMap)
        startMarker.position = latlng
        startMarker.icon = getResources().getDrawable(R.drawable.marker, null)
        startMarker.setInfoWindow(null); // agar tidak muncul infowindow default
        // This title is what setAllUser uses to tell the pickup marker apart and keep it.
        startMarker.setTitle("user_marker")
        startMarker.setOnMarkerClickListener { marker, view -> onUserMarkerTap(this, marker, view) }

        startMarker.setInfoWindow(object : InfoWindow(R.layout.custom_user_info, osmMap) {
            @SuppressLint("SetTextI18n")
            override fun onOpen(item: Any?) {
                val tv_info_user = mView.findViewById<TextView>(R.id.tv_info_user)
                tv_info_user.text = "Lokasi Penjemputan"
            }
            override fun onClose() {

            }
        })

        // Called before the marker is added to the overlays. The bounce coroutine starts right
        // away on the main thread, so the marker is already raised when it first appears.
        animateMarkerBounce(startMarker)

        osmMap?.getOverlays()?.add(startMarker)

        // The old circle is removed before the new one is created, so only one pulse circle is on
        // the map at a time.
        pulseOverlay?.let { overlay ->
            osmMap?.getOverlays()?.remove(overlay)
        }
        pulseOverlay = CircleOverlay().apply {
            center = latlng
            fillPaint.color = Color.argb(70, 66, 133, 244) // biru
            fillPaint.style = Paint.Style.FILL
        }
        osmMap?.getOverlays()?.add(pulseOverlay)
        // startPulseAnimation cancels any running animator, so the old circle's animation stops as
        // well.
        startPulseAnimation(pulseOverlay!!)

        osmMap?.getController()?.setCenter(latlng)

        // The address lookup runs last, after the marker and circle are on the map.
        getAddressFromLatLng(latlng)
    }

    private fun animateMarkerBounce(marker: Marker) {
        lifecycleScope.launch {
            val originalPoint = marker.position
            val originalLat = originalPoint.latitude
            val originalLng = originalPoint.longitude

            // Naik
            val upPoint = GeoPoint(originalLat + 0.0001, originalLng, 0.0) // bisa diperkecil kalau mau lebih subtle
            marker.position = upPoint
            // If the bubble is open, it is closed and reopened so it follows the marker's new
            // position.
            if (marker.isInfoWindowShown) {
                marker.closeInfoWindow()
                marker.showInfoWindow()
            }


            osmMap?.invalidate()

            delay(150)

            // Turun
            marker.position = GeoPoint(originalLat, originalLng, 0.0)
            if (marker.isInfoWindowShown) {
                marker.closeInfoWindow()
                marker.showInfoWindow()
            }

            osmMap?.invalidate()
        }
    }



    class CircleOverlay : Overlay() {
        var center: GeoPoint? = null
        var radiusInMeters: Double = 0.0
        val fillPaint: Paint = Paint()

        override fun draw(canvas: Canvas, mapView: MapView, last: Boolean) {
            // If no center has been set, nothing is drawn.
            val center = center ?: return
            val point: Point = mapView.projection.toPixels(center, null)

            // Konversi radius meter ke piksel
            val scale = mapView.projection.metersToPixels(1f)
            // scale is pixels per meter: an 800 m radius at 0.25 px per meter gives a 200 px circle.
            val radiusPx = (radiusInMeters * scale).toFloat()

            // Drawn centered on the projected screen point of center, using fillPaint's color and
            // style.
            canvas.drawCircle(point.x.toFloat(), point.y.toFloat(), radiusPx, fillPaint)
        }
    }


    private fun startPulseAnimation(overlay: CircleOverlay) {
        pulseAnimator?.cancel()
        pulseAnimator = ValueAnimator.ofFloat(0.8f, 1.5f) // 0.8km - 1.5km
        pulseAnimator?.run {
            // Each sweep from 0.8 to 1.5 takes 1500 ms and then reverses. With an infinite repeat
            // count, it runs until it is cancelled in onDestroy or replaced here.
            duration = 1500
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener { animation -> onPulseUpdate(overlay, this@NearActivity, animation) }
            start()
        }
    }

    private fun zoomToSingleLocation(latLong: GeoPoint) {
        osmMap?.getController()?.let { controller ->
            controller.setZoom(18.0)
        }
        osmMap?.getController()?.let { controller ->
            controller.setCenter(latLong)
        }
    }

    /**
     * searchCenter is updated before markers are drawn, so later setAllUser calls measure driver
     * distances from this new point.
     */
    override fun setLocation(latlong: GeoPoint) {
        searchCenter = latlong
        // The title and date arguments are not used by addMarker, so empty strings are passed.
        addMarker(latlong, "","")
        zoomToSingleLocation(latlong)
    }


    override fun setAllUser(list: List<Tracking>) {
        // 1. Hapus marker driver lama, tanpa hapus user_marker
        osmMap?.getOverlays()?.removeAll { overlay ->
            overlay is Marker && overlay.getTitle() != "user_marker"
        }

        // 2. Clear list marker cek driver
        listMarkerPoints.clear()

        for (tracking in list) {
            val lat: Double? = tracking.latitude?.toDoubleOrNull()
            val lng: Double? = tracking.longitude?.toDoubleOrNull()

            if (lat != null && lng != null) {
                val geoPoint = GeoPoint(lat, lng)
                // Distance is measured from searchCenter, which is the initial fixed point until
                // setLocation replaces it.
                val distance = searchCenter.distanceToAsDouble(geoPoint)
                // Only drivers within 2 km (the range the distance labels below tell apart) get a
                // marker. Entries whose latitude or longitude is null or does not parse as a number
                // are skipped.
                if (distance <= 2000) {
                    // The distance is captured per driver, and the bubble shows the value from the
                    // last refresh, not a live one.
                    listMarkerPoints.add(geoPoint)

                    val driverMarker: Marker = Marker(osmMap)
                    driverMarker.position = geoPoint
                    driverMarker.icon = getResources().getDrawable(R.drawable.ic_ridelitle, null)
                    // Driver markers have no title, which is why the next setAllUser call removes
                    // them.
                    driverMarker.setOnMarkerClickListener { marker, view -> onDriverMarkerTap(this, marker, view) }

                    driverMarker.setInfoWindow(object : InfoWindow(R.layout.custom_driver_info, osmMap) {
                        @SuppressLint("SetTextI18n")
                        override fun onOpen(item: Any?) {
                            val tvDriverName = mView.findViewById<TextView>(R.id.tv_driver_name)
                            val tvDriverDistance = mView.findViewById<TextView>(R.id.tv_driver_distance)
                            val btnOk = mView.findViewById<Button>(R.id.btn_driver_info)
                            val driverImage = mView.findViewById<ImageView>(R.id.img_driver)

                            tvDriverName.text = tracking.full_name ?: "Driver"

                            // Under 1000 m, the meters are truncated and shown in green; for
                            // example, 750.6 becomes "750 m". From 1000 m up to but not including
                            // 2000 m, kilometers are shown with one decimal in amber; for example,
                            // 1234 becomes "1.2 km". Because of the 2000 m filter, the red branch
                            // is reached only at exactly 2000 m.
                            val (distanceText, distanceColor) = when {
                                distance < 1000 -> {
                                    val meters = distance.toInt()
                                    "$meters m" to Color.parseColor("#4CAF50") // Hijau
                                }
                                distance < 2000 -> {
                                    // String.format without a Locale uses the device's default
                                    // locale, so the decimal separator may be a comma.
                                    val km = String.format("%.1f", distance / 1000)
                                    "$km km" to Color.parseColor("#FFC107") // Kuning
                                }
                                else -> {
                                    val km = String.format("%.1f", distance / 1000)
                                    "$km km" to Color.parseColor("#F44336") // Merah
                                }
                            }

                            tvDriverDistance.text = "($distanceText)"
                            tvDriverDistance.setTextColor(distanceColor)

                            // The driver's photo is loaded with Glide. The user icon is shown
                            // while it loads and if loading fails.
                            Glide.with(mView)
                                .load(tracking.img)
                                .placeholder(R.drawable.ic_user)
                                .error(R.drawable.ic_user)
                                .into(driverImage)

                            // The listener is set each time the bubble opens. It ends the screen
                            // with this driver's details as the result.
                            btnOk.setOnClickListener { view ->
                                onDriverInfoClick(this@NearActivity, tracking, view)
                            }
                        }
                        override fun onClose() {

                        }
                    })

                    osmMap?.getOverlays()?.add(driverMarker)
                }
            }
        }
    }


    override fun showMessage(i: Int, s: String?) {

        // These three codes each send the user to a different screen. Any other code shows the
        // message as a toast only when it is not null, and does nothing otherwise.
        if (i == RestException.Companion.CODE_USER_NOT_FOUND)
            restartLoginActivity()
        else if (i == RestException.Companion.CODE_MAINTENANCE)
            openMaintenanceActivity()
        else if (i == RestException.Companion.CODE_UPDATE_APP)
            openUpdateActivity()
        else if (s != null)
            toast(this, this, s)
    }
}
