/*
 * Lets the user pick a location on an osmdroid map in three ways: by tapping the map, by choosing
 * a result from a debounced text search, or through setLocation. Every pick goes through
 * addMarker, which replaces the single marker, runs a reverse lookup on the point and fills the
 * text views et_name, et_namedest, et_dest and et_dest2. A search sends queries to two
 * autocomplete endpoints in parallel, merges the results, sorts them by distance from searchCenter
 * and shows them in the RecyclerView. Saving, through the button or the marker's info window,
 * appends a route map to savedRoutes and hands the whole list to the presenter. onClose builds the
 * request that opens FoodActivity. startingUpActivity loads the osmdroid configuration before
 * renderView builds every view and listener, so it must run first.
 */
package id.galtavan.android.feature.location.delivery

import org.osmdroid.events.MapEventsReceiver
import org.osmdroid.views.overlay.MapEventsOverlay
import id.galtavan.android.utils.AppConstant
import org.osmdroid.views.CustomZoomButtonsController
import org.osmdroid.config.Configuration
import org.osmdroid.views.overlay.infowindow.InfoWindow
import org.osmdroid.util.MapTileIndex
import org.osmdroid.tileprovider.tilesource.TileSourceFactory
import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import id.galtavan.android.R
import id.galtavan.android.base.BaseActivity
import id.galtavan.android.feature.book.food.FoodActivity
import id.galtavan.android.feature.point.PlaceAdapter
import id.galtavan.android.models.transaction.RequestTransactionFood
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.ui.ext.toast
import id.galtavan.android.utils.Place
import java.net.URL
import java.net.URLEncoder
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject
import org.osmdroid.views.MapView
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.overlay.Marker
/**
 * Implements DeliveryContract.View, so presenter callbacks such as setLocation, showMessage and
 * onClose land in this activity.
 */
class DeliveryActivity : BaseActivity<DeliveryPresenter, DeliveryContract.View>(),
    DeliveryContract.View {

    /**
     * Nullable because the view is only looked up in renderView; every access uses ?. so any call
     * made before then silently does nothing.
     */
    private var osmMap: MapView? = null

    /**
     * Request code passed to startActivityForResult when onClose opens FoodActivity.
     */
    private val CODE_OPEN_PAGE = 1003

    /**
     * Reference point shared by the map's first center, the lat/lon bias of both searches and the
     * distance sort. setLocation and picking a search result replace it, but a map tap does not.
     */
    private var searchCenter: GeoPoint = GeoPoint(3.926143, 108.376515)

    /**
     * Each entry is a string map with the keys name, location, latitude and longitude. The list
     * starts with the route from the launching intent when all its extras are present. Every save
     * appends another entry and nothing clears older ones, so the presenter always receives the
     * full accumulated list.
     */
    val savedRoutes = mutableListOf<HashMap<String, String>>()

    /**
     * Both are assigned in setupAutoCompleteView, which renderView calls before it registers the
     * clear-search listener that uses them.
     */
    private lateinit var recyclerView: RecyclerView
    private lateinit var placeAdapter: PlaceAdapter

    /**
     * Builds the reverse-lookup request for one point. With the defaults it asks for a single
     * result from the address and venue layers, which is why addMarker reads only the first
     * feature. For example, lat 1.5 and lon 2.5 give
     * reverse?lat=1.5&lon=2.5&...&size=1&layers=address,venue.
     */
    private fun getURL(from: GeoPoint, size: Int = 1, layers: String = "address,venue"): String {
        return AppConstant.getMapsUrl() + "reverse?lat=${from.latitude}&lon=${from.longitude}&key_user=YOUR_KEY_USER&size=$size&layers=$layers"
    }

    /**
     * Closes the soft keyboard for the window that owns the given view; it is called after a
     * search result is picked.
     */
    private fun hideKeyboard(view: View) {
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Reads a GeoJSON-style feature collection. Each feature supplies name (default Unknown) and
     * label from properties, and its point from geometry.coordinates. On a JSON error it returns
     * the places parsed so far, so a malformed feature halfway through gives a partial list
     * instead of an empty one.
     */
    fun parseApiResponse(response: String): List<Place> {
        val places = mutableListOf<Place>()

        return try {
            val jsonObject = JSONObject(response)
            // getJSONArray throws when features is missing, which lands in the catch and yields an
            // empty list.
            val featuresArray = jsonObject.getJSONArray("features")

            for (i in 0 until featuresArray.length()) {
                val feature = featuresArray.getJSONObject(i)
                val properties = feature.getJSONObject("properties")

                val name = properties.optString("name", "Unknown")
                val address = properties.optString("label", "")

                // Coordinates come longitude first, so index 0 is lon and index 1 is lat: [2.5,
                // 1.5] becomes lat 1.5, lon 2.5.
                val coordinates = feature.getJSONObject("geometry").getJSONArray("coordinates")
                val lon = coordinates.getDouble(0)
                val lat = coordinates.getDouble(1)

                places.add(Place(name, address, lat, lon))
            }

            places
        } catch (e: JSONException) {
            Log.e("SearchAPIParseError", "Error parsing API response", e)
            places
        }
    }

    /**
     * Parses the second autocomplete source, where lat and lon sit directly in properties. It uses
     * getString and getDouble rather than the opt calls of parseApiResponse. A feature lacking
     * formatted, name, lat or lon therefore throws and ends the loop, and only the features before
     * it are returned.
     */
    fun parseGeoapifyResponse(response: String): List<Place> {
        val places = mutableListOf<Place>()
        try {
            val json = JSONObject(response)
            val features = json.getJSONArray("features")

            for (i in 0 until features.length()) {
                val feature = features.getJSONObject(i)
                val props = feature.getJSONObject("properties")

                val formatted = props.getString("formatted")
                val name = props.getString("name")
                val lat = props.getDouble("lat")
                val lon = props.getDouble("lon")

                places.add(Place(formatted, name, lat, lon))
            }
        } catch (e: JSONException) {
            Log.e("GeoapifyError", "Error parsing response", e)
        }
        return places
    }

    /**
     * Wires the whole screen: the map and its tile source, the style picker, the route from the
     * intent, tap handling, the search box and the save, clear and locate buttons. It runs from
     * startingUpActivity after the osmdroid configuration is loaded.
     */
    private fun renderView() {
        osmMap = findViewById(R.id.mapsd)
        osmMap?.setMultiTouchControls(true)
        osmMap?.controller?.let {
            it.setZoom(18.0)
        }
        osmMap?.controller?.let {
            it.setCenter(searchCenter)
        }
        // The built-in zoom buttons are hidden, so zooming relies on the multi-touch gestures
        // enabled above.
        osmMap?.zoomController?.setVisibility(CustomZoomButtonsController.Visibility.NEVER)


        // Each source below is an anonymous OnlineTileSourceBase covering zoom 0 to 20 with
        // 256-pixel tiles. All of them are built on every renderView call, and one is chosen by
        // the stored preference or by the dialog.
        val vibriTile = object : OnlineTileSourceBase(
            "BaseRaster",
            0,
            20,
            256,
            ".png",
            arrayOf("https://api.maps.example/maps.php?key_user=YOUR_KEY_USER&"),
        ) {
            // Assembles base + zoom/x/y.png. Shifting the packed index right by 58 recovers the
            // zoom level, the same value MapTileIndex.getZoom returns, while x and y come from
            // MapTileIndex. Zoom 18, x 5, y 7 gives base + 18/5/7.png.
            override fun getTileURLString(pMapTileIndex: Long): String {
                return String.format(
                    Locale.US,
                    "%s%d/%d/%d.png",
                    baseUrl,
                    (pMapTileIndex shr 58).toInt(),
                    MapTileIndex.getX(pMapTileIndex),
                    MapTileIndex.getY(pMapTileIndex),
                )
            }
        }

        // Custom Raster Images
        val osmHotTile =
            object : OnlineTileSourceBase(
                "OSM Humanitarian",
                0,
                20,
                256,
                "",
                arrayOf(
                    "https://a.tile.openstreetmap.fr/hot/",
                    "https://b.tile.openstreetmap.fr/hot/",
                    "https://c.tile.openstreetmap.fr/hot/",
                ),
            ) {
                // With several base URLs, OnlineTileSourceBase supplies baseUrl from among the
                // three mirrors; the path format is the same as for the other sources.
                override fun getTileURLString(pMapTileIndex: Long): String {
                    return String.format(
                        Locale.US,
                        "%s%d/%d/%d.png",
                        baseUrl,
                        (pMapTileIndex shr 58).toInt(),
                        MapTileIndex.getX(pMapTileIndex),
                        MapTileIndex.getY(pMapTileIndex),
                    )
                }
            }
        val cartoLightNoLabels =
            object : OnlineTileSourceBase(
                "Carto Light No Labels",
                0,
                20,
                256,
                "",
                arrayOf("https://cartodb-basemaps-b.global.ssl.fastly.net/light_nolabels/"),
            ) {
                override fun getTileURLString(pMapTileIndex: Long): String {
                    return String.format(
                        Locale.US,
                        "%s%d/%d/%d.png",
                        baseUrl,
                        (pMapTileIndex shr 58).toInt(),
                        MapTileIndex.getX(pMapTileIndex),
                        MapTileIndex.getY(pMapTileIndex),
                    )
                }
            }
        // No file extension is appended and y comes before x, so the tile at zoom 18, x 5, y 7 is
        // requested as .../tile/18/7/5.
        val esriTileSource =
            object : OnlineTileSourceBase(
                "Esri Standard",
                0,
                20,
                256,
                "",
                arrayOf("https://server.arcgisonline.com/ArcGIS/rest/services/World_Street_Map/MapServer/tile/"),
            ) {
                override fun getTileURLString(pMapTileIndex: Long): String {
                    // Esri uses a different order (zoom / y / x instead of zoom / x / y)
                    return String.format(
                        Locale.US,
                        "%s%d/%d/%d",
                        baseUrl,
                        (pMapTileIndex shr 58).toInt(), // zoom
                        MapTileIndex.getY(pMapTileIndex), // y
                        MapTileIndex.getX(pMapTileIndex), // x
                    )
                }
            }

        // The style key persists across launches in the map_pref file. One editor is created here
        // and reused by the dialog callback, which commits each choice with apply.
        val pref = getSharedPreferences("map_pref", MODE_PRIVATE)
        val editor = pref.edit()
        val style = pref.getString("tile", "bawaan")

        // When nothing is stored, bawaan is used. Any stored value outside these five keys matches
        // no branch, so setTileSource is not called and the map keeps its current source.
        when (style) {
            "bawaan" -> osmMap?.setTileSource(vibriTile)
            "standar" -> osmMap?.setTileSource(osmHotTile)
            "sejuk" -> osmMap?.setTileSource(cartoLightNoLabels)
            "cerah" -> osmMap?.setTileSource(esriTileSource)
            "klasik" -> osmMap?.setTileSource(TileSourceFactory.MAPNIK)
        }

        // The dialog maps the tapped index back to this label text. Each label must therefore
        // match one when branch in the listener exactly, or tapping it changes nothing.
        val tileOptions =
            listOf(
                "Tampilan Bawaan",
                "Tampilan Standar",
                "Tampilan Sejuk",
                "Tampilan Cerah",
                "Tampilan Klasik",
            )

        val btnTileSelector = findViewById<ImageView>(R.id.btn_tile_selector)

        btnTileSelector.setOnClickListener {
            AlertDialog.Builder(this)
                .setTitle("Pilih Tampilan Peta")
                .setItems(tileOptions.toTypedArray()) { _, which ->
                    when (tileOptions[which]) {
                        "Tampilan Bawaan" -> {
                            osmMap?.setTileSource(vibriTile)
                            editor.putString("tile", "bawaan")
                        }
                        "Tampilan Standar" -> {
                            osmMap?.setTileSource(osmHotTile)
                            editor.putString("tile", "standar")
                        }
                        "Tampilan Sejuk" -> {
                            osmMap?.setTileSource(cartoLightNoLabels)
                            editor.putString("tile", "sejuk")
                        }
                        "Tampilan Cerah" -> {
                            osmMap?.setTileSource(esriTileSource)
                            editor.putString("tile", "cerah")
                        }
                        "Tampilan Klasik" -> {
                            osmMap?.setTileSource(TileSourceFactory.MAPNIK)
                            editor.putString("tile", "klasik")
                        }
                    }
                    // apply writes in the background, and the next renderView reads the key back
                    // to restore the chosen style.
                    editor.apply()
                }
                .show()
        }

        val name = intent.getStringExtra("locationtexta")
        val txta = intent.getStringExtra("locationtexta")
        val txtb = intent.getStringExtra("latitude")
        val gol = intent.getStringExtra("longitude")

        // All four extras must be non-empty for the launching route to seed savedRoutes; if any is
        // missing or empty, the list starts empty.
        if (!(name.isNullOrEmpty() || txta.isNullOrEmpty() || txtb.isNullOrEmpty() || gol.isNullOrEmpty())) {
            savedRoutes.add(
                hashMapOf(
                    "name" to name,
                    "location" to txta,
                    "latitude" to txtb,
                    "longitude" to gol,
                ),
            )
        }
        // Tambahkan overlay untuk mendeteksi tap pada peta
        val eventsOverlay =
            MapEventsOverlay(
                object : MapEventsReceiver {
                    // Long presses are not consumed, so other overlays still receive them.
                    override fun longPressHelper(p: GeoPoint?): Boolean {
                        return false
                    }

                    // A tap moves the single marker to that point and starts a reverse lookup, and
                    // returning true consumes the tap. searchCenter is left unchanged, so later
                    // searches keep their earlier bias.
                    override fun singleTapConfirmedHelper(p: GeoPoint?): Boolean {
                        p?.let {
                            this@DeliveryActivity.addMarker(it, "", "")
                        }
                        return true
                    }
                },
            )
        // invalidate forces a redraw after the overlay list changes.
        osmMap?.overlays?.add(eventsOverlay)
        osmMap?.invalidate()
        setupAutoCompleteView()
        // Reads whatever the four text views hold at that moment, whether a picked search result
        // or a reverse lookup filled them, and sends that route with the full list. Pressing the
        // button twice appends the same route twice.
        findViewById<Button>(R.id.btn_save).setOnClickListener {
            val name_p = findViewById<TextView>(R.id.et_name).text.toString()
            val location = findViewById<TextView>(R.id.et_namedest).text.toString()
            val latitude1 = findViewById<TextView>(R.id.et_dest).text.toString()
            val longitude1 = findViewById<TextView>(R.id.et_dest2).text.toString()

            val newRoute =
                hashMapOf(
                    "name" to name_p,
                    "location" to location,
                    "latitude" to latitude1,
                    "longitude" to longitude1,
                )
            savedRoutes.add(newRoute)
            presenter?.onSave(name_p, location, latitude1, longitude1, savedRoutes)
        }

        // Resets the search UI without touching the destination fields. Clearing the text also
        // fires the text watcher, whose short-input branch hides the same views and empties the
        // adapter again.
        findViewById<ImageView>(R.id.btn_clear_search).setOnClickListener {
            findViewById<EditText>(R.id.et_search).text.clear()
            findViewById<ImageView>(R.id.btn_clear_search).setVisibility(View.GONE)
            recyclerView.setVisibility(View.GONE)
            placeAdapter.updateData(emptyList())
        }

        findViewById<ImageView>(R.id.et_location).setOnClickListener {
            presenter?.loadData()
        }
    }

    /**
     * The request runs on Dispatchers.IO. Network and parse failures do not escape: any exception
     * is logged and an empty list is returned, so searchPlace can await the result without a try
     * of its own. A query such as "abc" (3 characters) is sent without coordinates, while "pasar"
     * (5 characters) also carries lat and lon.
     */
    suspend fun searchPlaceWithApi(query: String, lat: Double? = null, lon: Double? = null): List<Place> {
        return withContext(Dispatchers.IO) {
            val encodedQuery = URLEncoder.encode(query, "UTF-8") // Encode query to UTF-8
            val urlString = buildString {
                if (query.length < 4) {
                    append(AppConstant.getMapsUrl() + "autocomplete?text=$encodedQuery")
                    append("&key_user=YOUR_KEY_USER")
                } else {
                    append(AppConstant.getMapsUrl() + "autocomplete?text=$encodedQuery")
                    append("&key_user=YOUR_KEY_USER")
                    append("&lat=$lat&lon=$lon")
                }
            }
            try {
                val url = URL(urlString)
                val response = url.readBytes().toString(Charsets.UTF_8) // Use UTF-8 for response
                parseApiResponse(response) // Pass the raw response to the parser
            } catch (e: Exception) {
                Log.e("SearchAPIError", "Error fetching places from API", e)
                emptyList() // Return an empty list on error
            }
        }
    }

    // Fetch places matching the query string
    suspend fun searchPlaceWithGeoapify(query: String, lat: Double? = null, lon: Double? = null): List<Place> {
        // Follows the same contract as searchPlaceWithApi, but uses the v1/geocode/autocomplete
        // path, limited to country code id, and parses the result with parseGeoapifyResponse.
        return withContext(Dispatchers.IO) {
            val encodedQuery = URLEncoder.encode(query, "UTF-8") // Encode query to UTF-8
            val urlString = buildString {
                if (query.length < 4) {
                    append(AppConstant.getMapsUrl() + "v1/geocode/autocomplete?text=$encodedQuery")
                    append("&filter=countrycode:id&apiKey=YOUR_GEOAPIFY_API_KEY")
                } else {
                    append(AppConstant.getMapsUrl() + "v1/geocode/autocomplete?text=$encodedQuery")
                    // The proximity bias takes longitude before latitude, the reverse of the other
                    // request's lat/lon parameters: lat 1.5 and lon 2.5 become
                    // bias=proximity:2.5,1.5.
                    append("&filter=countrycode:id&bias=proximity:$lon,$lat&apiKey=YOUR_GEOAPIFY_API_KEY")
                }
            }
            try {
                val url = URL(urlString)
                val response = url.readBytes().toString(Charsets.UTF_8) // Use UTF-8 for response
                parseGeoapifyResponse(response) // Pass the raw response to the parser
            } catch (e: Exception) {
                Log.e("GeoapifyError", "Error fetching places", e)
                emptyList() // Return an empty list on error
            }
        }
    }

    /**
     * searchJob is the debounce started by the text watcher, placeSearchJob is the running
     * two-source search, and reverseJob is the lookup in addMarker. Each is cancelled before its
     * replacement starts, so only the newest result reaches the views.
     */
    private var searchJob: Job? = null
    private var placeSearchJob: Job? = null
    private var reverseJob: Job? = null
    /**
     * Kept in a field so the adapter click can detach and reattach the very same watcher instance.
     */
    private lateinit var textWatcher: TextWatcher

    @SuppressLint("WrongViewCast")
    private fun setupAutoCompleteView() {
        // Inisialisasi komponen UI
        val searchInput = findViewById<EditText>(R.id.et_search)
        recyclerView = findViewById(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(this)

        // Inisialisasi adapter
        placeAdapter = PlaceAdapter { place ->
            searchJob?.cancel()
            // Any pending debounce and running search are stopped first, so a late response cannot
            // reopen the list over the chosen place.
            placeSearchJob?.cancel()
            findViewById<ProgressBar>(R.id.progress_loader).fadeOut()

            // The watcher is detached while the box is cleared; otherwise setText("") would fire
            // onTextChanged and run its reset branch. It is reattached once the pick is handled.
            searchInput.removeTextChangedListener(textWatcher)
            // The picked place becomes the new search bias and distance origin. addMarker then
            // runs a reverse lookup on it, which rewrites et_namedest and the coordinate fields
            // again if the lookup succeeds.
            searchCenter = GeoPoint(place.lat, place.lon)
            searchInput.setText("")
            val textView: TextView = findViewById(R.id.et_namedest)
            textView.text = place.name
            val textViewA: TextView = findViewById(R.id.et_name)
            textViewA.text = place.label

            val textViewlatAnswer: TextView = findViewById(R.id.et_dest)
            textViewlatAnswer.text = place.lat.toString()

            val textViewgoalAnswer: TextView = findViewById(R.id.et_dest2)
            textViewgoalAnswer.text = place.lon.toString()

            this.addMarker(searchCenter, "", "")

            searchInput.clearFocus()
            hideKeyboard(searchInput)
            recyclerView.fadeOut()
            findViewById<ImageView>(R.id.btn_clear_search).fadeOut()
            searchInput.addTextChangedListener(textWatcher)
        }
        recyclerView.adapter = placeAdapter

        // Text of two or more characters schedules a search after 300 ms, and each keystroke
        // cancels the previous schedule. Typing "pas" quickly therefore runs one search, for
        // "pas", instead of three. Shorter text hides the loader, the list and the clear button,
        // and empties the adapter.
        textWatcher = object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                searchJob?.cancel() // _ BATALKAN JOB SEBELUMNYA
                placeSearchJob?.cancel()
                if ((s?.length ?: 0) >= 2) {
                    searchJob = lifecycleScope.launch { // _ SIMPAN JOB
                        delay(300) // Debounce 300ms
                        searchPlace(s.toString())
                    }
                } else {
                    findViewById<ProgressBar>(R.id.progress_loader).setVisibility(View.GONE)
                    recyclerView.setVisibility(View.GONE)
                    findViewById<ImageView>(R.id.btn_clear_search).setVisibility(View.GONE)
                    placeAdapter.updateData(emptyList())
                }
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int,
            ) {
            }

            override fun afterTextChanged(s: Editable?) {
            }
        }

        searchInput.addTextChangedListener(textWatcher)
    }

    /**
     * Called from onResume, so the title and up button are applied again each time the activity
     * returns to the foreground.
     */
    private fun setupToolbar() {
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            elevation = 0f
            title = getString(R.string.lbl_point_location)
            elevation = 0F
        }
    }

    /**
     * Every Marker overlay is removed first, so the map holds at most one marker. The reverse lookup
     * then runs on the IO dispatcher, and its result updates the views back on the main thread.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    override fun addMarker(latlng: GeoPoint, title: String, date: String) {
        // Hapus semua marker sebelumnya
        osmMap?.overlays?.removeAll { it is Marker }

        val marker = Marker(osmMap)
        marker.position = latlng
        marker.icon = resources.getDrawable(R.drawable.ic_marker_pickup, null)

        // The info window stays empty until the reverse lookup yields properties, so a failed
        // lookup leaves a marker with no popup.
        marker.setInfoWindow(null)

        osmMap?.overlays?.add(marker)
        osmMap?.controller?.let {
            it.setCenter(latlng)
        }

        // Tambahkan listener untuk memindahkan marker saat diklik
        marker.setOnMarkerClickListener { m, press ->
            animateMarkerBounce(m)
            // Returning false leaves the click unconsumed, so other overlays may still handle it.
            false
        }

        // The marker bounces once when it is placed and again on every click.
        animateMarkerBounce(marker)

        // Tampilkan InfoWindow setelah menambahkan marker
        val url = getURL(latlng)

        // Cancelling the earlier lookup stops a slow response for a previous tap from overwriting
        // the fields for this one.
        reverseJob?.cancel()
        reverseJob = lifecycleScope.launch {
            try {
                // Mengambil data dari URL
                val response = withContext(Dispatchers.IO) {
                    val urlConnection = URL(url).readBytes().toString(Charsets.UTF_8)
                    urlConnection
                }

                // Parse the response as a JSON object
                val featuresArray = JSONObject(response).optJSONArray("features")

                // Only the first feature is used. An empty or missing features array is logged and
                // leaves the fields and the info window unchanged.
                if (featuresArray != null && featuresArray.length() > 0) {
                    val firstFeature = featuresArray.getJSONObject(0)
                    val properties = firstFeature.optJSONObject("properties")

                    if (properties != null) {
                        // Mengambil data dari properties
                        val name = properties.optString("name", "Unknown")
                        // The city part of the display text comes from the county property.
                        val city = properties.optString("county", "")
                        val country = properties.optString("country", "")
                        val region = properties.optString("region", "")
                        var label = properties.optString("label", "Unknown")

                        // Update UI dengan nama lokasi
                        val nameAddress = if (name == "Unknown") label else "$name, $city"
                        // When both region and country exist, the label is rebuilt from its parts:
                        // name A, county B, region C and country D give "A, B, C, D". Otherwise
                        // the service's own label, or Unknown, is kept. nameAddress is fixed
                        // before this point, so for an Unknown name it holds the original label.
                        if (region.isNotEmpty() && country.isNotEmpty()) {
                            label = "$name, $city, $region, $country"
                        }

                        // An Unknown name hides et_name instead of showing the placeholder; a
                        // known name shows "name, city".
                        if (name == "Unknown") {
                            findViewById<TextView>(R.id.et_name).setVisibility(View.GONE)
                        } else {
                            findViewById<TextView>(R.id.et_name).setVisibility(View.VISIBLE)
                            findViewById<TextView>(R.id.et_name).text = nameAddress
                        }

                        // The popup shows the values captured above. Tapping it does the same save
                        // as the save button, then hides that button and closes itself.
                        marker.setInfoWindow(object : InfoWindow(R.layout.custom_user_address, osmMap) {
                            @SuppressLint("SetTextI18n")
                            override fun onOpen(item: Any?) {
                                val tvRow = mView.findViewById<TextView>(R.id.title)
                                val tvloc = mView.findViewById<TextView>(R.id.location)
                                if (name == "Unknown") {
                                    tvRow.setVisibility(View.GONE)
                                } else {
                                    tvRow.setVisibility(View.VISIBLE)
                                    tvRow.text = nameAddress
                                }
                                tvloc.text = label
                                mView.setOnClickListener {
                                    val name =
                                        this@DeliveryActivity.findViewById<TextView>(R.id.et_name).text.toString() // Nama lokasi pertama
                                    val location =
                                        this@DeliveryActivity.findViewById<TextView>(R.id.et_namedest).text.toString() // Lokasi utama
                                    val latitude =
                                        this@DeliveryActivity.findViewById<TextView>(R.id.et_dest).text.toString() // Nilai latitude dari TextView
                                    val longitude =
                                        this@DeliveryActivity.findViewById<TextView>(R.id.et_dest2).text.toString() // Nilai longitude dari TextView

                                    val newRoute =
                                        hashMapOf(
                                            "name" to name,
                                            "location" to location,
                                            "latitude" to latitude,
                                            "longitude" to longitude,
                                        )
                                    // The route is read from the text views when the popup is
                                    // tapped, not when the popup is built, so later edits to those
                                    // fields are what get saved.
                                    this@DeliveryActivity.savedRoutes.add(newRoute) // Tambahkan ke savedRoutes

                                    presenter?.onSave(
                                        name,
                                        location,
                                        latitude,
                                        longitude,
                                        this@DeliveryActivity.savedRoutes,
                                    )

                                    this@DeliveryActivity.findViewById<Button>(R.id.btn_save).setVisibility(
                                        View.GONE,
                                    )
                                    marker.closeInfoWindow()
                                }
                            }

                            override fun onClose() {
                            }
                        })
                        // Any other popup on this map is closed first, so only this marker's popup
                        // stays open.
                        InfoWindow.closeAllInfoWindowsOn(osmMap)
                        marker.showInfoWindow()

                        findViewById<TextView>(R.id.et_namedest).setText(label)
                        findViewById<TextView>(R.id.et_dest).setText(latlng.latitude.toString())
                        findViewById<TextView>(R.id.et_dest2).setText(latlng.longitude.toString())

                        // The save button is hidden once a lookup succeeds, which leaves the popup
                        // as the way to save this point.
                        findViewById<Button>(R.id.btn_save).setVisibility(View.GONE)
                    }
                } else {
                    // Log jika array features kosong atau null
                    Log.e("PeliasError", "Features array is empty or null")
                }
            } catch (e: JSONException) {
                // JSONException is caught before the broader Exception, so parse failures get
                // their own log message, while network errors land in the second branch.
                Log.e("PeliasError", "Error parsing response", e)
            } catch (e: Exception) {
                Log.e("PeliasError", "Error in fetching or parsing data", e)
            }
        }
    }

    /**
     * Starts fully transparent and visible, then fades to opaque over duration milliseconds (200
     * by default).
     */
    fun View.fadeIn(duration: Long = 200) {
        alpha = 0f
        visibility = View.VISIBLE
        animate()
            .alpha(1f)
            .setDuration(duration)
            .start()
    }

    /**
     * Visibility becomes GONE only when the animation ends, so the view can still be tapped while
     * it fades.
     */
    fun View.fadeOut(duration: Long = 200) {
        animate()
            .alpha(0f)
            .setDuration(duration)
            .withEndAction {
                visibility = View.GONE
            }
            .start()
    }

    /**
     * Every incoming extra is read before the local val intent below shadows the activity's
     * intent. The pickup data from the launching intent is forwarded as the a-side and the
     * arguments as the b-side. The type is fixed to motorbike, and the route list is copied into
     * an ArrayList so it can travel as a Serializable extra.
     */
    override fun onClose(
        name: String,
        location: String,
        latitude: String,
        longitude: String,
        routes: List<HashMap<String, String>>,
    ) {
        val name_bookadres = intent.getStringExtra("locationtexta")
        val txta_bookadres = intent.getStringExtra("locationtexta")
        val txtb_bookadres = intent.getStringExtra("latitude")
        val gol_bookadres = intent.getStringExtra("longitude")
        val feature = intent.getStringExtra("feature")
        val id_store = intent.getStringExtra("id_store")
        val receiver = intent.getStringExtra("receiver")
        val phone_receiver = intent.getStringExtra("phonereceiver")
        val fee = intent.getStringExtra("fee")
        // The cast needs the data extra to be present and of type RequestTransactionFood;
        // otherwise it throws and FoodActivity is not started.
        val data = intent.getSerializableExtra("data") as RequestTransactionFood

        val intent =
            Intent(this, FoodActivity::class.java).apply {
                putExtra("namea", name_bookadres)
                putExtra("nameb", name)
                putExtra("locationtexta", txta_bookadres)
                putExtra("locationtextb", location)
                putExtra("locationpointa1", txtb_bookadres)
                putExtra("locationpointa2", gol_bookadres)
                putExtra("locationpointb1", latitude)
                putExtra("locationpointb2", longitude)
                putExtra("latitude", latitude)
                putExtra("longitude", longitude)
                putExtra("type", "motorbike")
                putExtra("receiver", receiver)
                putExtra("phonereceiver", phone_receiver)
                putExtra("fee", fee)
                putExtra("feature", feature)
                putExtra("id_store", id_store)
                putExtra("data", data)
                putExtra("rute_list", ArrayList(routes))
            }

        // Mulai Activity dengan intent eksplisit
        startActivityForResult(intent, CODE_OPEN_PAGE)
    }

    /**
     * onDetach releases the map's tile provider and overlays, and the presenter is told to clean
     * up after that.
     */
    override fun onDestroy() {
        super.onDestroy()
        osmMap?.onDetach()
        presenter?.onDestroy()
    }

    /**
     * The up button finishes the activity, and the super call still runs for every item.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        setupToolbar()
    }

    /**
     * Unlike a map tap, a location that arrives here also moves searchCenter, so later searches
     * are biased toward it and sorted by distance from it.
     */
    override fun setLocation(latlong: GeoPoint) {
        searchCenter = latlong
        addMarker(latlong, "", "")
    }

    /**
     * Session, maintenance and update codes each open their own screen. Any other code shows the
     * message as a toast, and a null message shows nothing.
     */
    override fun showMessage(
        code: Int,
        message: String?,
    ) {
        when (code) {
            RestException.CODE_USER_NOT_FOUND -> {
                restartLoginActivity()
            }

            RestException.CODE_MAINTENANCE -> {
                openMaintenanceActivity()
            }

            RestException.CODE_UPDATE_APP -> {
                openUpdateActivity()
            }

            else -> {
                message?.let {
                    toast(this, this, it)
                }
            }
        }
    }

    /**
     * Order matters here. The osmdroid configuration is loaded from the osmdroid preferences and
     * given a user agent before renderView sets up the map, and the presenter is told only after
     * all views and listeners exist.
     */
    override fun startingUpActivity(bundle: Bundle?) {
        val ctx: Context = this
        val prefs: SharedPreferences = this.getSharedPreferences("osmdroid", Context.MODE_PRIVATE)
        Configuration.getInstance().load(ctx, prefs)
        // osmdroid sends this value as the HTTP User-Agent header on its tile requests.
        Configuration.getInstance().userAgentValue = "Mozilla/5.0 (Android 12; Mobile; rv:89.0) Gecko/89.0 Firefox/89.0"
        renderView()
        presenter?.onViewCreated()
    }

    /**
     * Does nothing on this screen.
     */
    override fun openSuccessPage(id: String) {}

    override fun createPresenter(): DeliveryPresenter {
        return DeliveryPresenter(this, this)
    }

    override fun createLayout(): Int {
        return R.layout.activity_maps_destination_new
    }

    // Fungsi untuk animasi bouncing
    private fun animateMarkerBounce(marker: Marker) {
        // Runs on the main dispatcher. It lifts the marker 0.0001 degrees of latitude (about 11 m)
        // for 150 ms, then puts it back at its original point. At each step an open info window is
        // closed and reopened so it follows the marker.
        lifecycleScope.launch {
            val originalPosition = marker.position
            val up = 0.0001
            val end =
                GeoPoint(
                    originalPosition.latitude + up,
                    originalPosition.longitude,
                    0.0,
                )
            marker.position = end

            // Tambahkan ini untuk memperbarui InfoWindow
            if (marker.isInfoWindowShown) {
                marker.closeInfoWindow()
                marker.showInfoWindow()
            }
            osmMap?.invalidate()

            delay(150)

            val start =
                GeoPoint(
                    originalPosition.latitude,
                    originalPosition.longitude,
                    0.0,
                )
            marker.position = start

            if (marker.isInfoWindowShown) {
                marker.closeInfoWindow()
                marker.showInfoWindow()
            }
            osmMap?.invalidate()
        }
    }

    /**
     * Cancels any search still running, then queries both sources at once with the same
     * searchCenter snapshot. Each source returns an empty list on failure, so when one fails the
     * other's results still appear.
     */
    fun searchPlace(query: String) {
        placeSearchJob?.cancel()
        placeSearchJob = lifecycleScope.launch {
            val progressBar = findViewById<ProgressBar>(R.id.progress_loader)
            progressBar.fadeIn()
            findViewById<ImageView>(R.id.btn_clear_search).fadeOut()
            recyclerView.fadeOut()

            // Mulai kedua pencarian API secara asynchronous
            val lat = searchCenter.latitude
            val lon = searchCenter.longitude
            // Both async children run inside placeSearchJob, so cancelling that job cancels them
            // too.
            val apiDeferred = async { searchPlaceWithApi(query, lat, lon) }
            val geoapifyDeferred = async { searchPlaceWithGeoapify(query, lat, lon) }

            // Tunggu kedua hasil pencarian
            val apiResults = apiDeferred.await()
            // After both results arrive, duplicates are removed by the exact "lat,lon" string. The
            // second source's results come first in the sum, so they are the ones kept when both
            // return the same point.
            val geoapifyResults = geoapifyDeferred.await()

            // Gabungkan dan hapus duplikat berdasarkan latitude dan longitude
            val combinedResults = (geoapifyResults + apiResults)
                .distinctBy { "${it.lat},${it.lon}" }
                .onEach { place ->
                    // Hitung jarak menggunakan latitude dan longitude
                    val distanceMeters = searchCenter.distanceToAsDouble(GeoPoint(place.lat, place.lon))
                    // distanceToAsDouble returns meters, so 2350 m becomes 2.35 km, and the sort
                    // below puts the nearest place first.
                    place.distanceKm = distanceMeters / 1000 // Konversi meter ke kilometer
                }
                .sortedBy { it.distanceKm } // Urutkan berdasarkan jarak terdekat

            // _ Perbarui UI setelah data diperoleh
            progressBar.fadeOut()
            // When the merge is empty, the list and the clear button stay hidden and the adapter
            // keeps its previous data.
            if (combinedResults.isNotEmpty()) {
                findViewById<ImageView>(R.id.btn_clear_search).fadeIn()
                recyclerView.fadeIn()
                placeAdapter.updateData(combinedResults)
                recyclerView.scrollToPosition(0)
            } else {
                recyclerView.fadeOut()
                findViewById<ImageView>(R.id.btn_clear_search).fadeOut()
            }
        }
    }
}
