/*
 * Lets the user pick a point on a map, either by tapping it or by choosing a text-search result,
 * then looks up an address for it and passes the name and coordinates to the presenter. renderView
 * builds the map, the tile styles, the tap overlay and the search list. Every way of choosing a
 * point ends in addMarker, which replaces the marker, fills the coordinate fields and starts a
 * reverse lookup. searchPlace runs two autocomplete requests at once, merges them, drops
 * duplicates and sorts the results by distance from searchCenter. The text views et_namedest,
 * et_dest and et_dest2 hold the chosen place, and onSaveClick reads them.
 */
package id.galtavan.android.feature.point

import id.galtavan.android.utils.AppConstant
import org.osmdroid.views.CustomZoomButtonsController
import org.osmdroid.config.Configuration
import org.osmdroid.views.overlay.infowindow.InfoWindow
import org.osmdroid.events.MapEventsReceiver
import org.osmdroid.views.overlay.MapEventsOverlay
import org.osmdroid.util.MapTileIndex
import org.osmdroid.tileprovider.tilesource.TileSourceFactory
import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.MenuItem
import android.view.View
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
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.ui.ext.toast
import id.galtavan.android.utils.Place

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONException
import org.json.JSONObject
import org.osmdroid.views.MapView

import java.net.URL
import java.net.URLEncoder
import java.util.Locale

import org.osmdroid.util.GeoPoint
import org.osmdroid.views.overlay.Marker
/**
 * The activity is the presenter's view. The base class gets the layout and presenter from
 * createLayout and createPresenter, and the setup starts in startingUpActivity.
 */
class PointActivity : BaseActivity<PointPresenter, PointContract.View>(), PointContract.View {

    /**
     * `searchCenter` is the current reference point. The map starts centred on it, searches are biased
     * toward it and result distances are measured from it. It is replaced by a picked search
     * result or by setLocation.
     */
    private var searchCenter = GeoPoint(3.926143, 108.376515)
    /**
     * Assigned in setupAutoCompleteView, which runs inside renderView. searchPlace touches it, so
     * text changes must not arrive before that setup.
     */
    private lateinit var recyclerView: RecyclerView
    private lateinit var placeAdapter: PlaceAdapter
    /**
     * Stays null until renderView, so every use goes through safe calls.
     */
    var osmMap: MapView? = null
    /**
     * Holds only the newest reverse-geocode coroutine, so that addMarker can cancel the previous
     * one.
     */
    private var lookupJob: Job? = null
    /**
     * Holds only the newest search coroutine. Both searchPlace and a picked result cancel it.
     */
    private var searchJob: Job? = null


    /**
     * The order matters. The map view must be found before tiles and overlays are set on it, and
     * setupAutoCompleteView must run before the search field can trigger searchPlace.
     */
    private fun renderView() {
        osmMap = findViewById(R.id.mapspoint)
        osmMap?.setMultiTouchControls(true)

        // The map opens at zoom 18 over the initial searchCenter. Later moves come from addMarker
        // recentring.
        osmMap?.controller?.setZoom(18.0)
        osmMap?.controller?.setCenter(searchCenter)
        // The built-in zoom buttons are hidden. Zooming relies on the pinch gestures enabled just
        // above.
        osmMap?.zoomController?.setVisibility(CustomZoomButtonsController.Visibility.NEVER)



        // An osmdroid tile source with zoom levels 0 to 20 and 256-pixel tiles. Its URLs come from
        // the getTileURLString override below, not from the base class.
        val mapbox = object : OnlineTileSourceBase(
            "VibriRaster",
            0,
            20,
            256,
            ".png",
            arrayOf("https://api.geocoder.example/maps.php?key_user=YOUR_KEY_USER&")
        ) {

            // baseUrl is followed by three numbers: the part of the packed index above x and y,
            // then x, then y. For a tile whose values are 18, 100 and 200, this gives baseUrl +
            // "18/100/200.png". The text is appended straight after the base, including its
            // trailing "&".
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
        // Despite its name, this button opens the map-style picker dialog. It does not zoom.
        val zoombtn = findViewById<ImageView>(R.id.btn_tile_selector)

        // Inisialisasi tile source
        val standarTile = object : OnlineTileSourceBase(
            "OSM Humanitarian",
            0,
            20,
            256,
            "",
            arrayOf(
                "https://a.tile.openstreetmap.fr/hot/",
                "https://b.tile.openstreetmap.fr/hot/",
                "https://c.tile.openstreetmap.fr/hot/"
            )
        ) {

            // osmdroid's baseUrl picks one of the three listed hosts for each request, so tile
            // loads are spread across them. The path layout is the same as the raster source
            // above.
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
        // Inisialisasi tile source
        val sleekTile = object : OnlineTileSourceBase(
            "Carto Light No Labels",
            0,
            20,
            256,
            "",
            arrayOf("https://cartodb-basemaps-b.global.ssl.fastly.net/light_nolabels/")
        ) {

            // Single-host source with the same z/x/y.png path layout.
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
        // Inisialisasi tile source
        val brightTile = object : OnlineTileSourceBase(
            "Esri Standard",
            0,
            20,
            256,
            "",
            arrayOf("https://server.arcgisonline.com/ArcGIS/rest/services/World_Street_Map/MapServer/tile/")
        ) {

            // This server takes y before x and no file extension. Values 5, x 10, y 20 give
            // ".../tile/5/20/10".
            override fun getTileURLString(pMapTileIndex: Long): String {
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
        // Inisialisasi SharedPreferences dan simpan pilihan terakhir
        val sharedPreferences = getSharedPreferences("map_pref", Context.MODE_PRIVATE)
        // A single editor is created here and captured by the dialog click. Each choice is written
        // with apply in onTileOptionSelected.
        val editor = sharedPreferences.edit()

       // Ambil preferensi terakhir dari SharedPreferences, default ke "bawaan"
        val lastSelectedTile = sharedPreferences.getString("tile", "bawaan")

 // Atur tile source berdasarkan preferensi
        when (lastSelectedTile) {
            "bawaan" -> osmMap?.setTileSource(mapbox)
            "standar" -> osmMap?.setTileSource(standarTile)
            "sejuk" -> osmMap?.setTileSource(sleekTile)
            "cerah" -> osmMap?.setTileSource(brightTile)
            "klasik" -> osmMap?.setTileSource(TileSourceFactory.MAPNIK)
            else -> {}
        }

       // Daftar tampilan peta
        val options = listOf(
            "Tampilan Bawaan", "Tampilan Standar", "Tampilan Sejuk",
            "Tampilan Cerah", "Tampilan Klasik"
        )

        // The dialog passes the index of the tapped label. onTileOptionSelected maps it back
        // through the same options list, so the labels here must match its when branches exactly.
        zoombtn.setOnClickListener {
            AlertDialog.Builder(this)
                .setTitle("Pilih Tampilan Peta")
                .setItems(options.toTypedArray()) { _, which ->
                    onTileOptionSelected(options, this, mapbox, editor, standarTile, sleekTile, brightTile, which)
                }
                .show()
        }

        // A single tap anywhere on the map drops the marker there and starts a lookup for that
        // point. Returning true consumes the tap.
        val mapEventsOverlay = MapEventsOverlay(object : MapEventsReceiver {
            override fun singleTapConfirmedHelper(p: GeoPoint?): Boolean {
                p?.let {
                    addMarker(it, "", "")
                }
                return true
            }

            // Long presses are not handled, so other overlays still receive them.
            override fun longPressHelper(p: GeoPoint?): Boolean {
                return false
            }
        })

        // addMarker removes only Marker overlays, so this event overlay stays on the map for the
        // activity's whole life.
        osmMap?.overlays?.add(mapEventsOverlay)
        // Clearing the cache and invalidating makes the map redraw with tiles from the source
        // chosen above.
        osmMap?.tileProvider?.clearTileCache()
        osmMap?.invalidate()

        // Sets up recyclerView and placeAdapter, which searchPlace needs.
        setupAutoCompleteView() // Panggil setup untuk pengaturan AutoCompleteView dan RecyclerView



        // Atur OnClickListener
        findViewById<Button>(R.id.btn_save).setOnClickListener {
            // Saves whatever the three fields hold right now, whether they came from a tap, a
            // search pick or a lookup.
            onSaveClick(this, it)
        }

        findViewById<ImageView>(R.id.et_location).setOnClickListener {
            // Asks the presenter to load data. setLocation is the view callback that moves
            // searchCenter and places the marker.
            onLoadDataClick(this, it)
        }

    }

    /**
     * The style is chosen by label text, not by index. If no branch matches, nothing changes, but
     * apply still runs. The activity argument is this same activity.
     */
    private fun onTileOptionSelected(
        options: List<String>,
        activity: PointActivity,
        mapbox: OnlineTileSourceBase,
        editor: SharedPreferences.Editor,
        standarTile: OnlineTileSourceBase,
        sleekTile: OnlineTileSourceBase,
        brightTile: OnlineTileSourceBase,
        which: Int
    ) {
        // which comes from the dialog's own item list, so it is always a valid index into options.
        when (options[which]) {
            "Tampilan Bawaan" -> {
                activity.osmMap?.setTileSource(mapbox)
                editor.putString("tile", "bawaan")
            }
            "Tampilan Standar" -> {
                activity.osmMap?.setTileSource(standarTile)
                editor.putString("tile", "standar")
            }
            "Tampilan Sejuk" -> {
                activity.osmMap?.setTileSource(sleekTile)
                editor.putString("tile", "sejuk")
            }
            "Tampilan Cerah" -> {
                activity.osmMap?.setTileSource(brightTile)
                editor.putString("tile", "cerah")
            }
            "Tampilan Klasik" -> {
                activity.osmMap?.setTileSource(TileSourceFactory.MAPNIK)
                editor.putString("tile", "klasik")
            }
        }
        // Simpan preferensi terakhir
        editor.apply()
    }


    /**
     * Builds a reverse-geocode URL on the AppConstant maps base. By default it asks for one result
     * from the address and venue layers. For example, the point (1.5, 2.5) gives
     * "reverse?lat=1.5&lon=2.5&…&size=1&layers=address,venue".
     */
    private fun getURL(from: GeoPoint, size: Int = 1, layers: String = "address,venue"): String {
        return AppConstant.getMapsUrl() + "reverse?lat=${from.latitude}&lon=${from.longitude}&key_user=YOUR_KEY_USER&size=$size&layers=$layers"
    }

    /**
     * Moves the marker north by 0.0001 degrees of latitude, about 11 m, for 150 ms and then puts
     * it back. It runs in lifecycleScope, so it is cancelled when the activity is destroyed.
     */
    private fun animateMarkerBounce(marker: Marker) {
        lifecycleScope.launch {
            val originalPosition = marker.position // Posisi asli marker
            val offset = 0.0001 // Ukuran lonjakan, bisa disesuaikan
            val animationDuration = 150L // Durasi setiap lonjakan, dalam milidetik

            // Menggerakkan marker ke atas
            marker.position = GeoPoint(
                originalPosition.latitude + offset,
                originalPosition.longitude,
                0.0
            )
            // The open bubble is closed and reopened so that it is drawn at the marker's new
            // position.
            if (marker.isInfoWindowShown) {
                marker.closeInfoWindow()
                marker.showInfoWindow()
            }
            osmMap?.invalidate()
            delay(animationDuration)

            // Menggerakkan marker kembali ke posisi asli
            marker.position = GeoPoint(
                originalPosition.latitude,
                originalPosition.longitude,
                0.0
            )
            // The bubble is reopened again so that it follows the marker back to its original
            // place.
            if (marker.isInfoWindowShown) {
                marker.closeInfoWindow()
                marker.showInfoWindow()
            }
            osmMap?.invalidate()
        }
    }

    /**
     * Removes every existing Marker first, so at most one marker is ever on the map. Tap, search
     * pick and setLocation all go through here.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    override fun addMarker(latlng: GeoPoint, title: String, date: String) {
        // Menghapus semua marker lama dari peta
        osmMap?.overlays?.removeAll { it is Marker }

        // Menambahkan marker baru ke peta
        val marker = Marker(osmMap).apply {
            position = latlng
            // getDrawable with a null theme loads the drawable without theme attributes.
            icon = resources.getDrawable(R.drawable.marker, null)
            // Until a lookup succeeds, the marker has no bubble, so tapping it shows nothing.
            setInfoWindow(null)
        }
        osmMap?.overlays?.add(marker)

        // Memusatkan peta pada lokasi baru
        osmMap?.controller?.setCenter(latlng)

        // Animasi marker
        animateMarkerBounce(marker)

        // The URL is built from the marker point before the coroutine starts, so each lookup is
        // tied to its own point.
        val url = getURL(latlng)
        // The coordinates are written at once, so saving works even if the lookup fails.
        // et_namedest keeps its earlier text in that case.
        findViewById<TextView>(R.id.et_dest).text = latlng.latitude.toString()
        findViewById<TextView>(R.id.et_dest2).text = latlng.longitude.toString()
        // The request runs on IO and the result is applied on the main thread. Any failure is only
        // logged, and the address fields keep their previous values. A newer point cancels the
        // lookup still running for an older one.
        lookupJob?.cancel()
        lookupJob = lifecycleScope.launch {
            try {
                val response = withContext(Dispatchers.IO) {
                    URL(url).readText()
                }
                // A body that is not JSON throws JSONException, which the first catch below logs.
                val jsonObject = JSONObject(response)
                val featuresArray = jsonObject.optJSONArray("features")
                // Only the first feature is used, which fits the size=1 request.
                if (featuresArray != null && featuresArray.length() > 0) {
                    val firstFeature = featuresArray.getJSONObject(0)
                    val properties = firstFeature.optJSONObject("properties")
                    if (properties != null) {
                        // "Unknown" stands in for a missing name. It is also the value that hides
                        // et_name, so a place whose name really is "Unknown" is hidden too.
                        val displayName = properties.optString("name", "Unknown")
                        val area = properties.optString("county", "")
                        val city = properties.optString("region", "")
                        val country = properties.optString("country", "")
                        val label = properties.optString("label", "Unknown")

                        // Menampilkan display_name
                        if (displayName == "Unknown") {
                            findViewById<TextView>(R.id.et_name).visibility = View.GONE
                        } else {
                            findViewById<TextView>(R.id.et_name).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.et_name).text = displayName
                        }

                        // The full text is used only when both region and country are present. For
                        // example, name "X", county "A", region "R" and country "C" give "X, A, R,
                        // C". Otherwise the server's label is shown.
                        val markerText = if (city.isNotEmpty() && country.isNotEmpty()) {
                            "$displayName, $area, $city, $country"
                        } else {
                            label
                        }

                        // Mengatur InfoWindow
                        marker.setInfoWindow(object :
                            InfoWindow(
                                R.layout.custom_user_address,
                                osmMap
                            ) {
                            override fun onOpen(p0: Any?) {
                                val displayNameView =
                                    mView.findViewById<TextView>(R.id.title)
                                val markerTextView =
                                    mView.findViewById<TextView>(R.id.bubble_description)

                                if (displayName == "Unknown") {
                                    displayNameView.visibility = View.GONE
                                } else {
                                    displayNameView.visibility = View.VISIBLE
                                    displayNameView.text = displayName
                                }
                                // The same text is rebuilt from the captured values, so the bubble
                                // and et_namedest always show the same string.
                                val updateMarkerText = if (city.isNotEmpty() && country.isNotEmpty()) {
                                    "$displayName, $area, $city, $country"
                                } else {
                                    label
                                }
                                markerTextView.text = updateMarkerText

                                // Klik pada InfoWindow menyimpan lokasi lalu menutup InfoWindow
                                mView.setOnClickListener {
                                    onSaveClick(this@PointActivity, it)
                                    this@PointActivity.findViewById<Button>(R.id.btn_save).visibility = View.GONE
                                    marker.closeInfoWindow()
                                }
                            }

                            override fun onClose() {}
                        })
                        // Other open bubbles on this map are closed first, so only this marker's
                        // bubble is visible.
                        InfoWindow.closeAllInfoWindowsOn(osmMap)
                        marker.showInfoWindow()

                        findViewById<TextView>(R.id.et_namedest).text = markerText
                        findViewById<TextView>(R.id.et_dest).text = latlng.latitude.toString()
                        findViewById<TextView>(R.id.et_dest2).text = latlng.longitude.toString()
                        // After a successful lookup, the save button is hidden. Saving is then
                        // done by tapping the bubble.
                        findViewById<Button>(R.id.btn_save).visibility = View.GONE
                    } else {
                        Log.e("PeliasError", "Properties object is null")
                    }
                } else {
                    Log.e("PeliasError", "Features array is empty or null")
                }
            } catch (e: JSONException) {
                Log.e("PeliasError", "Error parsing response", e)
            } catch (e: Exception) {
                Log.e("PeliasError", "Error in fetching or parsing data", e)
            }
        }
    }


    /**
     * Starts a fresh search for each text change. It shows the loader, hides the old list and the
     * clear button, queries both services against searchCenter, and shows the merged list sorted
     * by distance.
     */
    private fun searchPlace(query: String) {
        searchJob?.cancel()
        searchJob = lifecycleScope.launch {
            // Menampilkan loading
            val loader = findViewById<ProgressBar>(R.id.progress_loader)
            fadeIn(loader)

            val close = findViewById<ImageView>(R.id.btn_clear_search)
            fadeOut(close)
            fadeOut(recyclerView)

            // Mendapatkan latitude dan longitude dari searchCenter
            val latitude = searchCenter.latitude
            val longitude = searchCenter.longitude

            // Memulai kedua pencarian secara bersamaan menggunakan async
            val apiSearchDeferred = async { searchPlaceWithApi(query, latitude, longitude) }
            val geoapifySearchDeferred =
                async { searchPlaceWithGeoapify(query, latitude, longitude) }

            // Menunggu kedua hasil selesai, lalu gabungkan
            val apiResults = apiSearchDeferred.await()
            val geoResults = geoapifySearchDeferred.await()
            // The Geoapify results come first, so when both services return the exact same
            // coordinates, distinctBy keeps the Geoapify entry.
            val combinedResults = geoResults + apiResults

            // Hilangkan duplikat berdasarkan lat dan lon
            val uniqueResults = combinedResults.distinctBy { "${it.lat},${it.lon}" }

            // Hitung jarak dan urutkan hasil berdasarkan jarak
            uniqueResults.forEach {
                // distanceToAsDouble returns metres, which are divided into kilometres. For
                // example, 2500 m becomes 2.5 and is stored on the Place.
                val distance = searchCenter.distanceToAsDouble(GeoPoint(it.lat, it.lon)) / 1000
                it.distanceKm = distance
            }
            // The sort is stable, so results at equal distance keep their merged order.
            val sortedResults = uniqueResults.sortedBy { it.distanceKm }

            fadeOut(loader)
            // Update RecyclerView jika ada hasil yang ditemukan
            if (sortedResults.isNotEmpty()) {
                fadeIn(close)
                fadeIn(recyclerView)
                placeAdapter.updateData(sortedResults)
                recyclerView.scrollToPosition(0)
            } else {
                fadeOut(recyclerView)
                fadeOut(close)
            }
        }
    }


    /**
     * The query is URL-encoded as UTF-8. Queries shorter than 4 characters are sent without
     * lat/lon bias: "ab" is not biased, "abcd" is. A failed request or parse gives an empty or
     * partial list instead of throwing.
     */
    suspend fun searchPlaceWithApi(query: String, lat: Double? = null, lon: Double? = null): List<Place> =
        withContext(Dispatchers.IO) {
            val places = mutableListOf<Place>()
            val encodedQuery = URLEncoder.encode(query, "UTF-8")
            val url = if (query.length < 4) {
                AppConstant.getMapsUrl() + "autocomplete?text=$encodedQuery&key_user=YOUR_KEY_USER"
            } else {
                AppConstant.getMapsUrl() + "autocomplete?text=$encodedQuery&key_user=YOUR_KEY_USER&lat=$lat&lon=$lon"
            }
            try {
                val response = String(URL(url).readBytes())
                places.addAll(parseApiResponse(response))
            } catch (e: Exception) {
                Log.e("SearchAPIError", "Error fetching places from API", e)
            }
            // If parsing failed partway through, this returns the entries gathered before the
            // error.
            return@withContext places
        }

    /**
     * Reads GeoJSON features. In GeoJSON, coordinates are ordered [longitude, latitude], which is
     * why index 0 is read as lon. A feature missing properties or geometry stops the loop, and the
     * earlier features are kept.
     */
    private fun parseApiResponse(response: String): List<Place> {
        val places = mutableListOf<Place>()
        try {
            val jsonObject = JSONObject(response)
            val features = jsonObject.getJSONArray("features")
            for (i in 0 until features.length()) {
                val feature = features.getJSONObject(i)
                val properties = feature.getJSONObject("properties")
                val name = properties.optString("name", "Unknown")
                val label = properties.optString("label","")
                val coordinates = feature.getJSONObject("geometry")
                    .getJSONArray("coordinates")
                val lon = coordinates.getDouble(0)
                val lat = coordinates.getDouble(1)
                // Name goes in the first slot and label in the second. A picked result writes
                // place.name to et_namedest and place.label to et_name.
                places.add(
                    Place(
                        name,
                        label,
                        lat,
                        lon
                    )
                )
            }
        } catch (e: JSONException) {
            Log.e("SearchAPIParseError", "Error parsing API response", e)
        }
        return places
    }
    /**
     * Uses the same 4-character rule for location bias as searchPlaceWithApi. Results are filtered
     * to country code id. The proximity bias takes longitude before latitude.
     */
    suspend fun searchPlaceWithGeoapify(query: String,  lat: Double? = null, lon: Double? = null): List<Place> =
        withContext(Dispatchers.IO) {
            val encodedQuery = URLEncoder.encode(query, "UTF-8")
            val url = if (query.length < 4) {
                AppConstant.getMapsUrl() + "v1/geocode/autocomplete?text=$encodedQuery&filter=countrycode:id&apiKey=YOUR_GEOAPIFY_API_KEY"
            } else {
                AppConstant.getMapsUrl() + "v1/geocode/autocomplete?text=$encodedQuery&filter=countrycode:id&bias=proximity:$lon,$lat&apiKey=YOUR_GEOAPIFY_API_KEY"
            }
            try {
                val response = String(URL(url).readBytes())
                // The try expression is the block's value. On a network failure, the catch turns
                // it into an empty list.
                parseGeoapifyResponse(response)
            } catch (e: Exception) {
                Log.e("GeoapifyError", "Error fetching places", e)
                emptyList()
            }
        }

    /**
     * The Geoapify "formatted" text goes in the first Place slot and "name" in the second, the
     * reverse of parseApiResponse. When picked, et_namedest shows the formatted address. A missing
     * name or coordinate stops the loop.
     */
    private fun parseGeoapifyResponse(response: String): List<Place> {
        val places = mutableListOf<Place>()
        try {
            val jsonObject = JSONObject(response)
            val features = jsonObject.getJSONArray("features")
            for (i in 0 until features.length()) {
                val feature = features.getJSONObject(i)
                val properties = feature.getJSONObject("properties")
                val formatted = properties.getString("formatted")
                val name = properties.getString("name")
                val lat = properties.getDouble("lat")
                val lon = properties.getDouble("lon")
                places.add(Place(formatted, name, lat, lon))
            }
        } catch (e: JSONException) {
            Log.e("GeoapifyError", "Error parsing response", e)
        }
        return places
    }


    /**
     * Wires the search field to searchPlace and the result list to placing a marker.
     */
    @SuppressLint("WrongViewCast")
    private fun setupAutoCompleteView() {
        // Inisialisasi Views
        val autoCompleteTextView = findViewById<EditText>(R.id.etAreaNumberFirst)
        recyclerView = findViewById(R.id.recycler_view)

        // Pengaturan RecyclerView
        recyclerView.layoutManager = LinearLayoutManager(this)
        // Picking a result moves `searchCenter`, so later searches are biased toward and measured from
        // this place. Clearing the text fires onTextChanged with empty text, which starts no
        // search. If addMarker's lookup succeeds, it overwrites et_namedest and et_name.
        placeAdapter = PlaceAdapter { place ->
            // Aksi saat item diklik
            searchJob?.cancel()
            // The cancelled search will not reach its own fadeOut of the loader, so it is hidden
            // here.
            fadeOut(findViewById<ProgressBar>(R.id.progress_loader))
            searchCenter = GeoPoint(place.lat, place.lon)
            autoCompleteTextView.setText("") // Clear the EditText
            findViewById<TextView>(R.id.et_namedest).text = place.name
            findViewById<TextView>(R.id.et_name).text = place.label
            findViewById<TextView>(R.id.et_dest).text = place.lat.toString()
            findViewById<TextView>(R.id.et_dest2).text = place.lon.toString()
            addMarker(searchCenter, "", "")
            // The list is hidden right away instead of fading, so it disappears at the same moment
            // the marker is placed.
            recyclerView.visibility = View.GONE
        }
        recyclerView.adapter = placeAdapter
        autoCompleteTextView.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // Each non-empty change launches its own search, which replaces any search still
            // running.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.let {
                    if (it.isNotEmpty()) {
                        searchPlace(it.toString())
                    }
                }
            }
        })

    }


    /**
     * Hides the loading dialog that onSaveClick showed. The checks go in order: a missing user
     * restarts login, then maintenance, then forced update. Any other code only shows a toast when
     * the message is non-null.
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
     * Alpha is reset to 0 first, so a view that is already visible still replays the fade from
     * transparent.
     */
    fun fadeIn(view: View, duration: Long = 200) {
        view.alpha = 0f
        view.visibility = View.VISIBLE
        view.animate().alpha(1f).setDuration(duration).start()
    }

    /**
     * The view keeps its space in the layout for the whole fade and only becomes GONE when the
     * animation ends.
     */
    fun fadeOut(view: View, duration: Long = 200) {
        view.animate().alpha(0f).setDuration(duration).withEndAction {
            view.visibility = View.GONE
        }.start()
    }

    /**
     * Also moves the search reference point, so later searches are biased toward this location and
     * measured from it.
     */
    override fun setLocation(latlong: GeoPoint) {
        searchCenter = latlong

        // Placing the marker also fills the coordinate fields and starts the address lookup for
        // this point.
        Log.d("Lokasi",latlong.toString())
        addMarker(
            searchCenter, "", ""
        )
    }

    /**
     * The osmdroid configuration is loaded and a user agent is set before renderView creates the
     * map and tile sources, because tile servers receive this agent with each request. The
     * presenter is told only after all views are wired.
     */
    override fun startingUpActivity(plugin: Bundle?) {
        Configuration.getInstance().load(this, getSharedPreferences("osmdroid", Context.MODE_PRIVATE))
        Configuration.getInstance().userAgentValue = "Mozilla/5.0 (Android 12; Mobile; rv:89.0) Gecko/89.0 Firefox/89.0"
        renderView()
        presenter?.onViewCreated()
    }

    /**
     * Sets up the back arrow, flat elevation and title. It runs on every onResume.
     */
    private fun setupToolbar() {
        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            elevation = 0f
            title = getString(R.string.lbl_point_location)
            elevation = 0f
        }
    }



    override fun onResume() {
        super.onResume()
        setupToolbar()
    }

    /**
     * onDetach releases the map's resources. The presenter is notified after that.
     */
    override fun onDestroy() {
        super.onDestroy()
        osmMap?.onDetach()
        presenter?.onDestroy()
    }

    /**
     * The toolbar home arrow closes the screen. The item is still passed on to the base class.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Sends id back as the result code, with the launching intent as the result data, then closes.
     */
    override fun onClose(id: Int) {
        setResult(id, intent)
        finish()
    }

    override fun createLayout(): Int = R.layout.activity_maps_point

    /**
     * The presenter receives this activity both as its Android context and as its view.
     */
    override fun createPresenter(): PointPresenter = PointPresenter(this, this)

    override fun openSuccessPage(id: String) {}

    /**
     * The helpers take the activity explicitly and are called from renderView and from the bubble
     * click.
     */
    companion object {
        /**
         * Shows the loading dialog before calling the presenter; showMessage hides it again. The
         * fields are sent as raw text, for example a latitude of "3.926143".
         */
        private fun onSaveClick(activity: PointActivity, it: View) {
            activity.showLoadingDialog()
            val nameDest = activity.findViewById<TextView>(R.id.et_namedest).text.toString()
            val dest = activity.findViewById<TextView>(R.id.et_dest).text.toString()
            val dest2 = activity.findViewById<TextView>(R.id.et_dest2).text.toString()

            activity.presenter?.onSave(nameDest, dest, dest2)
        }

        private fun onLoadDataClick(activity: PointActivity, it: View) {
            // Forwards the request to the presenter without reading any fields.
            activity.presenter?.loadData()
        }
    }

}
