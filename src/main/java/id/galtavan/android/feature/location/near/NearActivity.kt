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
import org.osmdroid.views.MapController
import org.osmdroid.views.MapView
import q.e_2
import tb.f
import vb.g
import vb.h_2
import xb.c

class NearActivity : BaseActivity<NearPresenter, NearContract.View>(), NearContract.View {

    internal var osmMap: MapView? = null
    private var sydney = f(3.926143, 108.376515)

    private var myRunnable: Runnable? = null
    private val handler: Handler = Handler()

    private val listMarkerPoints: MutableList<f> = ArrayList()

    var pulseOverlay: CircleOverlay? = null
    private var pulseAnimator: ValueAnimator? = null

    override fun createLayout(): Int {
        return R.layout.activity_maps_near
    }



    override fun startingUpActivity(savedInstanceState: Bundle?) {

        val ctx: nb.c = nb.a_2.N()
        val prefs = getSharedPreferences("osmdroid", 0)
        (ctx as nb.b_2).i(this, prefs)
        val osmc = nb.a_2.N() as nb.b_2
        // The configuration is loaded from the "osmdroid" preferences and given this User-Agent
        // before renderView sets up the map.
        osmc.g = ("Mozilla/5.0 (Android 12; Mobile; rv:89.0) Gecko/89.0 Firefox/89.0")

        renderView()

        getPresenter()?.onViewCreated(intent)
    }


    override fun createPresenter(): NearPresenter? {
        return NearPresenter(this, this)
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun renderView() {

        osmMap = findViewById<MapView>(R.id.mapsd)
        osmMap?.setMultiTouchControls(false)
        (osmMap?.getController() as MapController?)?.e(18.0)
        (osmMap?.getController() as MapController?)?.d(sydney)
        // Min and max zoom are both 18, which locks the zoom level. Together with multi-touch
        // being off, the user cannot pinch-zoom.
        osmMap?.setMinZoomLevel(18.0)
        osmMap?.setMaxZoomLevel(18.0)
        osmMap?.getZoomController()?.c(2)

        // Overlay yang menutup semua info window saat peta di-tap
        val blockOverlay = vb.f(object : ob.a_2 {
            override fun singleTapConfirmedHelper(p: f): Boolean {
                c.closeAllInfoWindowsOn(osmMap)
                return true
            }

            override fun longPressHelper(p: f): Boolean {
                return false
            }

        })

        // Inserted at index 0 so markers added later come after it in the overlay list and get
        // taps first. A tap that reaches it closes every info window and is consumed by returning
        // true.
        osmMap?.getOverlays()?.add(0, blockOverlay)


        val defaultTile = object : c(
            "CustomRaster", 0, 20, 256, ".png", arrayOf("https://api.mapservice.example/maps.php?key_user=YOUR_API_KEY&")
        ) {
            override fun getTileURLString(pMapTileIndex: Long): String? {
                // Ambil info tile
                val zoom = (pMapTileIndex shr 58).toInt()
                val x = nb.a_2.W(pMapTileIndex)
                val y = (pMapTileIndex % nb.a_2.E).toInt()

                return String.format(Locale.US, "%s%d/%d/%d.png", baseUrl, zoom, x, y)
            }
        }

        // OSM Humanitarian
        val osmHotTile = object : c(
            "OSM Humanitarian", 0, 20, 256, "",
            arrayOf(
                "https://a.tile.openstreetmap.fr/hot/",
                "https://b.tile.openstreetmap.fr/hot/",
                "https://c.tile.openstreetmap.fr/hot/"
            )
        ) {
            override fun getTileURLString(pMapTileIndex: Long): String {
                val zoom = (pMapTileIndex shr 58).toInt()
                val x = nb.a_2.W(pMapTileIndex)
                val y = (pMapTileIndex % nb.a_2.E).toInt()

                return String.format(Locale.US, "%s%d/%d/%d.png", baseUrl, zoom, x, y)
            }
        }

        val cartoLightNoLabels = object : c(
            "Carto Light No Labels",
            0, // minZoom
            20, // maxZoom
            256, // tileSizePixels
            "", // imageFileNameEnding
            arrayOf("https://cartodb-basemaps-b.global.ssl.fastly.net/light_nolabels/")
        ) {
            override fun getTileURLString(pMapTileIndex: Long): String {
                val zoom = (pMapTileIndex shr 58).toInt()
                val x = nb.a_2.W(pMapTileIndex)
                val y = (pMapTileIndex % nb.a_2.E).toInt()

                return String.format(Locale.US, "%s%d/%d/%d.png", baseUrl, zoom, x, y)
            }
        }


        val esriTileSource = object : c(
            "Esri Standard",
            0,
            20,
            256,
            "",
            arrayOf("https://server.arcgisonline.com/ArcGIS/rest/services/World_Street_Map/MapServer/tile/")
        ) {
            override fun getTileURLString(pMapTileIndex: Long): String {
                val zoom = (pMapTileIndex shr 58).toInt()
                val x = nb.a_2.W(pMapTileIndex)
                val y = (pMapTileIndex % nb.a_2.E).toInt()
                // Unlike the other sources, this one formats the path as zoom/y/x with no ".png"
                // suffix, so x and y are swapped here on purpose to match that server's tile path.
                return String.format(Locale.US, "%s%d/%d/%d", baseUrl, zoom, y, x)
            }
        }


        val runnable = object : Runnable {
            override fun run() {
                getPresenter()?.loadUser()
                // The runnable re-posts itself, so loadUser runs every 15 s. The first run comes
                // 15 s after renderView, and the loop stops only when onDestroy clears the
                // handler.
                handler.postDelayed(this, 15000) // interval 15 detik
            }
        }
        handler.postDelayed(runnable, 15000)


        val prefs = getSharedPreferences("map_pref", MODE_PRIVATE)
        // A missing key falls back to "bawaan". A value outside the five cases below leaves the
        // map's tile source unchanged.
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
                osmMap?.setTileSource(rb.d_2.a)
            }

            "cerah" -> {
                osmMap?.setTileSource(esriTileSource)
            }

            "sejuk" -> {
                osmMap?.setTileSource(cartoLightNoLabels)
            }
        }

        findViewById<TextView>(R.id.et_location).setOnClickListener { view -> onLocationClick(this, view) }

    }


    companion object {

        private fun onUserMarkerTap(activity: NearActivity, marker: g, mapView: MapView?): Boolean {
            // Closing all info windows first ensures only one window is open at a time. Returning
            // true consumes the tap.
            c.closeAllInfoWindowsOn(activity.osmMap);
            marker.showInfoWindow()
            return true
        }
        private fun onDriverMarkerTap(activity: NearActivity, marker: g, mapView: MapView?): Boolean {
            c.closeAllInfoWindowsOn(activity.osmMap);
            marker.showInfoWindow()
            return true
        }

        private fun onPulseUpdate(overlay: CircleOverlay, activity: NearActivity, animation: ValueAnimator) {
            val value = animation.animatedValue as Float
            // animatedValue runs from 0.8 to 1.5, so the radius swings between 800 and 1500
            // meters.
            overlay.radiusInMeters = value * 1000.0
            activity.osmMap?.invalidate()
        }

        private fun onLocationClick(activity: NearActivity, view: View) {
            activity.getPresenter()?.loadData()
        }

        /**
         * The driver's name and phone number go back to the calling screen as a RESULT_OK result,
         * and this screen then closes.
         */
        private fun onDriverInfoClick(activity: NearActivity, tracking: Tracking, view: View) {
            val intent = Intent().apply {
                putExtra("driver_name", tracking.full_name)
                putExtra("driver_phone", tracking.phone_number)
            }
            activity.setResult(RESULT_OK, intent)
            activity.finish()
        }
    }


    private fun getAddressFromLatLng(latLng: f) {
        val url = getURL(latLng);

        lifecycleScope.launch {
            try {
                // The network read runs on the IO dispatcher. The views below are updated after
                // withContext returns to the lifecycleScope coroutine.
                val responseStr = withContext(Dispatchers.IO) {
                    URL(url).readText()
                }

                // Parse string JSON ke objek JSON
                val jsonObject = a5.a_2.S().b(StringBuilder(responseStr)) as o.c

                val features = jsonObject["features"] as o.a_2?
                if (!features.isNullOrEmpty()) {
                    val firstFeature = features[0] as o.c
                    val properties = firstFeature["properties"] as o.c?

                    val name: String = properties?.get("name") as String? ?: "Unknown"
                    val country: String = properties?.get("country") as String? ?: ""
                    val county: String = properties?.get("county") as String? ?: ""
                    val region: String = properties?.get("region") as String? ?: ""
                    val label: String = properties?.get("label") as String? ?: "Unknown"

                    // "Unknown" is the fallback when "name" is absent, so a missing name hides
                    // et_name. A place literally named "Unknown" is hidden as well.
                    if (name == "Unknown") {
                        findViewById<TextView>(R.id.et_name).setVisibility(View.GONE)
                    } else {
                        findViewById<TextView>(R.id.et_name).setVisibility(View.VISIBLE)
                        findViewById<TextView>(R.id.et_name).text = name
                    }
                    // The composed text is used only when both region and country are non-empty,
                    // for example "Monas, Central Jakarta, Jakarta, Indonesia". Otherwise the
                    // service's label is shown.
                    findViewById<TextView>(R.id.et_namedest).setText(if (region.isNotEmpty() && country.isNotEmpty()) "$name, $county, $region, $country" else label)
                    // getURL sends p as lat and o as lon, so et_dest shows the same lat value that
                    // was used in the query.
                    findViewById<TextView>(R.id.et_dest).setText(latLng.p.toString())
                    findViewById<TextView>(R.id.et_dest2).setText(latLng.o.toString())

                }

            } catch (e: Exception) {
                Log.e("Error", "Error fetching Pelias reverse geocoding", e)
            }
        }
    }

    /**
     * size defaults to 1 because only the first feature is read.
     */
    private fun getURL(latLng: f, size: Int = 1, layers: String = "address,venue"): String {
        return buildString {
            append("https://api.mapservice.example/reverse?lat=")
            append(latLng.p)
            append("&lon=")
            append(latLng.o)
            append("&key_user=")
            append("YOUR_API_KEY")
            append("&size=")
            append(size)
            append("&layers=")
            append(layers)
        }
    }


    private fun setupToolbar() {
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            elevation = 0f
            title = "Driver Terdekat"
            elevation = 0f
        }

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home button finishes the screen, and the event is still passed to super.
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
        osmMap?.c()
        // Passing null removes every pending callback and message, which ends the 15 s polling
        // loop.
        handler.removeCallbacksAndMessages(null)
        myRunnable?.let { handler.removeCallbacks(it) }
        getPresenter()?.onDestroy()
    }


    @SuppressLint("UseCompatLoadingForDrawables")
    override fun addMarker(latlng: f, title: String, date: String) {

        // The pickup marker is found by its "user_marker" title, so at most one exists. setAllUser
        // relies on the same title to keep it.
        osmMap?.getOverlays()?.removeAll { overlay ->
            overlay is g && overlay.getTitle() == "user_marker"
        }
        val startMarker: g = g(osmMap)
        startMarker.e(latlng)
        startMarker.d(getResources().getDrawable(R.drawable.marker, null))
        startMarker.setInfoWindow(null); // agar tidak muncul infowindow default
        startMarker.setTitle("user_marker")
        startMarker.setOnMarkerClickListener { marker, view -> onUserMarkerTap(this, marker, view) }

        startMarker.setInfoWindow(object : c(R.layout.custom_user_info, osmMap) {
            @SuppressLint("SetTextI18n")
            override fun onOpen(item: Any?) {
                val tv_info_user = mView.findViewById<TextView>(R.id.tv_info_user)
                tv_info_user.text = "Lokasi Penjemputan"
            }
            override fun onClose() {

            }
        })

        animateMarkerBounce(startMarker)

        osmMap?.getOverlays()?.add(startMarker)

        // The old pulse circle is removed before a new one is made, so repeated calls never stack
        // circles.
        pulseOverlay?.let { overlay ->
            osmMap?.getOverlays()?.remove(overlay)
        }
        pulseOverlay = CircleOverlay().apply {
            center = latlng
            fillPaint.color = Color.argb(70, 66, 133, 244) // biru
            fillPaint.style = Paint.Style.FILL
        }
        osmMap?.getOverlays()?.add(pulseOverlay)
        startPulseAnimation(pulseOverlay!!)

        (osmMap?.getController() as MapController?)?.d(latlng)

        getAddressFromLatLng(latlng)
    }

    private fun animateMarkerBounce(marker: g) {
        lifecycleScope.launch {
            // The bounce lifts the marker 0.0001° of latitude (about 11 m) for 150 ms, then puts
            // it back at the original point. The info window is reopened at each step so it
            // follows the marker.
            val originalPoint = marker.b
            val originalLat = originalPoint.p
            val originalLng = originalPoint.o

            // Naik
            val upPoint = f(originalLat + 0.0001, originalLng, 0.0) // bisa diperkecil kalau mau lebih subtle
            marker.b = upPoint
            if (marker.b()) {
                marker.closeInfoWindow()
                marker.showInfoWindow()
            }
            // Bounds are reset to the single current point so they match the moved position.
            marker.mBounds = tb.a_2(upPoint.p, upPoint.o, upPoint.p, upPoint.o)


            osmMap?.invalidate()

            delay(150)

            // Turun
            marker.b = f(originalLat, originalLng, 0.0)
            if (marker.b()) {
                marker.closeInfoWindow()
                marker.showInfoWindow()
            }
            marker.mBounds = tb.a_2(originalLat, originalLng, originalLat, originalLng)

            osmMap?.invalidate()
        }
    }



    class CircleOverlay : h_2() {
        var center: f? = null
        var radiusInMeters: Double = 0.0
        val fillPaint: Paint = Paint()

        override fun draw(canvas: Canvas, mapView: MapView, last: Boolean) {
            // Without a center, nothing is drawn.
            val center = center ?: return
            val point: Point = mapView.projection.q(center, null)

            // Konversi radius meter ke piksel
            val scale = mapView.projection.n(1f)
            // The meters-to-pixels conversion divides by scale, so scale is meters per pixel here:
            // an 800 m radius at 4 m per pixel gives a 200 px circle.
            val radiusPx = (radiusInMeters / scale).toFloat()

            canvas.drawCircle(point.x.toFloat(), point.y.toFloat(), radiusPx, fillPaint)
        }
    }


    private fun startPulseAnimation(overlay: CircleOverlay) {
        pulseAnimator?.cancel()
        // With REVERSE and INFINITE, the circle grows for 1.5 s, shrinks for 1.5 s and repeats
        // until cancelled. The previous animator is cancelled first so two animators never drive
        // the radius at once.
        pulseAnimator = ValueAnimator.ofFloat(0.8f, 1.5f) // 0.8km - 1.5km
        pulseAnimator?.run {
            duration = 1500
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener { animation -> onPulseUpdate(overlay, this@NearActivity, animation) }
            start()
        }
    }

    private fun zoomToSingleLocation(latLong: f) {
        osmMap?.getController()?.let { controller ->
            (controller as MapController).e(18.0)
        }
        osmMap?.getController()?.let { controller ->
            (controller as MapController).d(latLong)
        }
    }

    /**
     * sydney is updated before markers are drawn, so later setAllUser calls measure driver
     * distances from this new point.
     */
    override fun setLocation(latlong: f) {
        sydney = latlong
        addMarker(latlong, "","")
        zoomToSingleLocation(latlong)
    }


    /**
     * Every marker whose title is not "user_marker" counts as a driver marker and is dropped. The
     * list is fully rebuilt on each call, so a driver missing from the new list disappears.
     */
    override fun setAllUser(list: List<Tracking>) {
        // 1. Hapus marker driver lama, tanpa hapus user_marker
        osmMap?.getOverlays()?.removeAll { overlay ->
            overlay is g && overlay.getTitle() != "user_marker"
        }

        // 2. Clear list marker cek driver
        listMarkerPoints.clear()

        for (tracking in list) {
            val lat: Double? = tracking.latitude?.toDoubleOrNull()
            val lng: Double? = tracking.longitude?.toDoubleOrNull()

            if (lat != null && lng != null) {
                val geoPoint = f(lat, lng)
                // Distance is measured from sydney, which is the initial fixed point until
                // setLocation replaces it.
                val distance = sydney.c(geoPoint)
                // Only drivers with sydney.c(geoPoint) of at most 500 get a marker. Entries whose
                // latitude or longitude is null or does not parse as a number are skipped.
                if (distance <= 500) {
                    listMarkerPoints.add(geoPoint)

                    val driverMarker: g = g(osmMap)
                    driverMarker.e(geoPoint)
                    driverMarker.d(getResources().getDrawable(R.drawable.ic_ridelitle, null))
                    driverMarker.setOnMarkerClickListener { marker, view -> onDriverMarkerTap(this, marker, view) }

                    driverMarker.setInfoWindow(object : c(R.layout.custom_driver_info, osmMap) {
                        @SuppressLint("SetTextI18n")
                        override fun onOpen(item: Any?) {
                            val tvDriverName = mView.findViewById<TextView>(R.id.tv_driver_name)
                            val tvDriverDistance = mView.findViewById<TextView>(R.id.tv_driver_distance)
                            val btnOk = mView.findViewById<Button>(R.id.btn_driver_info)
                            val driverImage = mView.findViewById<ImageView>(R.id.img_driver)

                            tvDriverName.text = tracking.full_name ?: "Driver"

                            val (distanceText, distanceColor) = when {
                                distance < 1000 -> {
                                    val meters = distance.toInt()
                                    "$meters m" to Color.parseColor("#4CAF50") // Hijau
                                }
                                distance < 2000 -> {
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

                            e_2.g(mView)
                                .load(tracking.img)
                                .placeholder(R.drawable.ic_user)
                                .error(R.drawable.ic_user)
                                .into(driverImage)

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


    /**
     * Codes are checked in this order. The message is toasted only when no code matches and s is
     * not null.
     */
    override fun showMessage(i: Int, s: String?) {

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
