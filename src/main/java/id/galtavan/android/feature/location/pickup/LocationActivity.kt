/*
 * Lets the user pick up to four route points on an osmdroid map and hand them to a booking screen.
 * Startup configures osmdroid, then renderView wires up the map, a remembered tile-source choice,
 * a tap overlay, place search and the buttons. Every map tap, search pick or presenter location
 * goes through addMarker. It keeps a single marker, reverse-geocodes its point and offers an
 * info-window button that appends the point to savedRoutes. savedRoutes is the shared state:
 * addRouteToUI, refreshRoutesUI, removeRoute and updateSaveButtonState all read it and must run
 * after it changes, while searchCenter holds the current point that search results are measured from.
 */
package id.galtavan.android.feature.location.pickup

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import id.galtavan.android.R
import id.galtavan.android.base.BaseActivity
import id.galtavan.android.feature.book.car.CarActivity
import id.galtavan.android.feature.book.ride.RideActivity
import id.galtavan.android.feature.point.PlaceAdapter
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.ui.ext.toast
import id.galtavan.android.utils.AppConstant
import id.galtavan.android.utils.Place
import org.json.JSONException
import org.json.JSONObject
import org.osmdroid.config.Configuration
import org.osmdroid.events.MapEventsReceiver
import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase
import org.osmdroid.tileprovider.tilesource.TileSourceFactory
import org.osmdroid.util.GeoPoint
import org.osmdroid.util.MapTileIndex
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.MapEventsOverlay
import org.osmdroid.views.overlay.Marker
import org.osmdroid.views.overlay.infowindow.InfoWindow
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers

class LocationActivity : BaseActivity<LocationPresenter, LocationContract.View>(),
    LocationContract.View {

    /**
     * Bound in setupAutoCompleteView. The text watcher, clear button and searchPlace all change
     * its visibility, so it must be set before any of them run.
     */
    private lateinit var recyclerView: RecyclerView
    /**
     * Request code passed when the booking screens are started from the process button.
     */
    private val CODE_OPEN_PAGE = 1003

    /**
     * Ordered list of chosen points, each a map with "name", "location", "latitude" and
     * "longitude" string values. A route's position in the list is its displayed number minus one,
     * and the whole list is copied into the booking intent.
     */
    val savedRoutes = ArrayList<HashMap<String, String>>()
    private lateinit var routesContainer: LinearLayout
    /**
     * Current reference point. It starts as the initial map center, then is replaced by each
     * search pick or presenter location, and searchPlace measures result distances from it.
     */
    private var searchCenter = GeoPoint(3.926143, 108.376515)

    /**
     * Nullable, so every map call is guarded; it is assigned in renderView from the layout.
     */
    var osmMap: MapView? = null

    private lateinit var placeAdapter: PlaceAdapter

    /**
     * Most recent search coroutine, cancelled on every keystroke, on a list pick and in onDestroy.
     */
    private var searchJob: Job? = null
    private var reverseJob: Job? = null
    private var placeSearchJob: Job? = null
    /**
     * Assigned after placeAdapter is built. The adapter's click lambda reads it only when an item
     * is tapped, and by then it has been set.
     */
    private lateinit var textWatcher: TextWatcher

    override fun createPresenter(): LocationPresenter =
        LocationPresenter(this, this)

    override fun createLayout(): Int = R.layout.activity_maps_pickup_new

    /**
     * osmdroid's configuration is loaded from its own preferences file before renderView touches
     * the MapView, and the user agent set here is sent with tile downloads. The presenter is told
     * the view exists only after all views and listeners are in place.
     */
    override fun startingUpActivity(savedInstanceState: Bundle?) {
        Configuration.getInstance().load(
            this,
            getSharedPreferences("osmdroid", MODE_PRIVATE)
        )

        Configuration.getInstance().userAgentValue =
            "Mozilla/5.0 (Android 12; Mobile; rv:89.0) Gecko/89.0 Firefox/89.0"

        renderView()
        presenter?.onViewCreated()

    }

    /**
     * Wires the whole screen in one pass: map zoom and center, five tile sources, the tile picker,
     * the tap overlay, search, and the process, clear and locate buttons. It must run before
     * anything reads routesContainer, recyclerView or placeAdapter.
     */
    private fun renderView() {

        osmMap = findViewById<MapView>(R.id.mapsp)

        // Enable multi-touch controls
        osmMap?.setMultiTouchControls(true)

        // Set the initial map zoom level
        osmMap?.controller?.setZoom(18.0)

        // Set the default center point
        osmMap?.controller?.setCenter(searchCenter)

        // The base URL already ends in a query separator, so tile coordinates are sent as query
        // parameters; for zoom 3, x 5, y 2 the request is the base URL followed by "z=3&x=5&y=2".
        val vibriTile = object : OnlineTileSourceBase(
            "DefaultTile", 0, 19, 256, ".png",
            arrayOf(
                "https://api.ride-service.example/maps.php?key_user=YOUR_API_KEY&"
            )
        ) {
            override fun getTileURLString(pMapTileIndex: Long): String =
                baseUrl + "z=" + MapTileIndex.getZoom(pMapTileIndex) +
                        "&x=" + MapTileIndex.getX(pMapTileIndex) +
                        "&y=" + MapTileIndex.getY(pMapTileIndex)
        }

        // Tile source tambahan
        val osmHotTile = object : OnlineTileSourceBase(
            "OsmHot", 0, 19, 256, ".png",
            arrayOf(
                "https://a.tile.openstreetmap.fr/hot/",
                "https://b.tile.openstreetmap.fr/hot/",
                "https://c.tile.openstreetmap.fr/hot/"
            )
        ) {
            // Builds slippy-map paths in z/x/y order plus the ".png" ending; zoom 3, x 5, y 2
            // becomes "3/5/2.png" after the base URL.
            override fun getTileURLString(pMapTileIndex: Long): String =
                baseUrl + MapTileIndex.getZoom(pMapTileIndex) + "/" +
                        MapTileIndex.getX(pMapTileIndex) + "/" +
                        MapTileIndex.getY(pMapTileIndex) + mImageFilenameEnding
        }

        // Same z/x/y.png layout as osmHotTile, served from a single host.
        val cartoLightNoLabels = object : OnlineTileSourceBase(
            "CartoLightNoLabels", 0, 19, 256, ".png",
            arrayOf(
                "https://cartodb-basemaps-b.global.ssl.fastly.net/light_nolabels/"
            )
        ) {
            override fun getTileURLString(pMapTileIndex: Long): String =
                baseUrl + MapTileIndex.getZoom(pMapTileIndex) + "/" +
                        MapTileIndex.getX(pMapTileIndex) + "/" +
                        MapTileIndex.getY(pMapTileIndex) + mImageFilenameEnding
        }

        // Unlike the other sources, no file ending is appended, so zoom 3, x 5, y 2 requests the
        // base URL followed by "3/2/5".
        val esriTileSource = object : OnlineTileSourceBase(
            "EsriWorldStreetMap", 0, 19, 256, ".png",
            arrayOf(
                "https://server.arcgisonline.com/ArcGIS/rest/services/World_Street_Map/MapServer/tile/"
            )
        ) {
            // ArcGIS memakai urutan z/y/x
            override fun getTileURLString(pMapTileIndex: Long): String =
                baseUrl + MapTileIndex.getZoom(pMapTileIndex) + "/" +
                        MapTileIndex.getY(pMapTileIndex) + "/" +
                        MapTileIndex.getX(pMapTileIndex)
        }

        // SharedPreferences for tile selection persistence
        val prefs: SharedPreferences = getSharedPreferences("map_pref", MODE_PRIVATE)
        // One editor is shared by every dialog selection below: each choice writes the "tile" key
        // and applies it, and the next launch restores it through the when block. A stored value
        // outside the five keys matches no branch, so this code sets no tile source for it.
        val editor = prefs.edit()

        // Ambil pilihan terakhir (default: bawaan)
        val savedTile = prefs.getString("tile", "bawaan")

        // Set tile berdasarkan pilihan terakhir
        when (savedTile) {
            "standar" -> osmMap?.setTileSource(osmHotTile)
            "bawaan" -> osmMap?.setTileSource(vibriTile)
            "klasik" -> osmMap?.setTileSource(TileSourceFactory.MAPNIK)
            "cerah" -> osmMap?.setTileSource(esriTileSource)
            "sejuk" -> osmMap?.setTileSource(cartoLightNoLabels)
        }

        // The selection handler matches on these exact strings. Renaming one here without changing
        // its branch makes that choice do nothing.
        val tileOptions = listOf(
            "Tampilan Bawaan",
            "Tampilan Standar",
            "Tampilan Sejuk",
            "Tampilan Cerah",
            "Tampilan Klasik",
        )

        // Event handler untuk tombol dan dialog
        findViewById<ImageView>(R.id.btn_tile_selector).setOnClickListener {
            // A new builder is created on every click, so each press opens a fresh dialog.
            val alertDialog = AlertDialog.Builder(this)
            alertDialog.setTitle("Pilih Tampilan Peta")

            // Tampilkan daftar Tampilan
            alertDialog.setItems(tileOptions.toTypedArray()) { _, which ->
                when (tileOptions[which]) {

                    "Tampilan Standar" -> {
                        osmMap?.setTileSource(osmHotTile)
                        editor.putString("tile", "standar")
                    }

                    "Tampilan Cerah" -> {
                        osmMap?.setTileSource(esriTileSource)
                        editor.putString("tile", "cerah")
                    }
                    "Tampilan Sejuk" -> {
                        osmMap?.setTileSource(cartoLightNoLabels)
                        editor.putString("tile", "sejuk")
                    }
                    "Tampilan Bawaan" -> {
                        osmMap?.setTileSource(vibriTile)
                        editor.putString("tile", "bawaan")
                    }
                    "Tampilan Klasik" -> {
                        osmMap?.setTileSource(TileSourceFactory.MAPNIK)
                        editor.putString("tile", "klasik")
                    }
                }
                // Sits outside the when, so it runs for every pick and writes the preference
                // asynchronously.
                editor.apply() // Simpan pilihan
            }

            alertDialog.show()

        }

        // Holds one row per saved route; addRouteToUI appends to it and refreshRoutesUI rebuilds
        // it.
        routesContainer = findViewById<LinearLayout>(R.id.saved_routes_container)


        // A single tap drops the marker at the tapped point with an empty title and snippet, and
        // returns true to consume the event. A long press returns false, so the map still handles
        // it.
        val mapEventsReceiver = object : MapEventsReceiver {
            override fun singleTapConfirmedHelper(p: GeoPoint?): Boolean {
                p?.let {
                    val title = ""
                    val snippet = ""
                    addMarker(it, title, snippet)
                }
                return true
            }

            override fun longPressHelper(p: GeoPoint?): Boolean {
                return false
            }
        }
        // The overlay is not a Marker, so addMarker's removeAll leaves it in place and taps keep
        // working.
        val mapEventsOverlay = MapEventsOverlay(mapEventsReceiver)
        osmMap?.overlays?.add(mapEventsOverlay)
        osmMap?.invalidate()

        setupAutoCompleteView()

        // Needs at least two saved routes. The "type" extra this screen was opened with picks
        // CarActivity for "car" and RideActivity for anything else, including a missing extra, and
        // is forwarded unchanged.
        findViewById<Button>(R.id.btn_proses).setOnClickListener {
            if (savedRoutes.size < 2) {
                toast(this@LocationActivity, "Silakan tambahkan minimal 2 rute terlebih dahulu")
                return@setOnClickListener
            }

            val bundle = intent.getStringExtra("type") ?: ""

            if (bundle == "car") {
                startActivityForResult(
                    Intent(this@LocationActivity, CarActivity::class.java).apply {
                        putExtra("type", bundle)
                        putExtra("rute_list", ArrayList(savedRoutes)) // Kirim list langsung
                    }, CODE_OPEN_PAGE
                )
            } else {
                startActivityForResult(
                    Intent(this@LocationActivity, RideActivity::class.java).apply {
                        putExtra("type", bundle)
                        putExtra("rute_list", ArrayList(savedRoutes)) // Kirim list langsung
                    }, CODE_OPEN_PAGE
                )

            }
        }
        // Clearing non-empty text also fires the watcher's empty-input branch, which gives the
        // same result as the explicit hides and empty list here.
        findViewById<ImageView>(R.id.btn_clear_search).setOnClickListener {
            findViewById<EditText>(R.id.et_search).text.clear()
            findViewById<ImageView>(R.id.btn_clear_search).visibility = View.GONE
            recyclerView.visibility = View.GONE
            placeAdapter.updateData(emptyList())
        }
        findViewById<ImageView>(R.id.et_location).setOnClickListener { presenter?.loadData() }

    }

    /**
     * Appends one row for the last element of savedRoutes, so it must be called right after
     * savedRoutes.add. Called earlier, the row would be numbered from the old size, and with an
     * empty list the index is -1 and the color lookup throws. The background cycles through four
     * drawables by index; the third route, index 2, gets 2 % 4 = 2, yellow.
     */
    @SuppressLint("SetTextI18n")
    fun addRouteToUI(routeMap: HashMap<String, String>) {
        // Rute terbaru selalu berada di akhir daftar
        val index = savedRoutes.size - 1

        val colors = listOf(
            R.drawable.rounded_orange_8dp,
            R.drawable.rounded_blue_8dp,
            R.drawable.rounded_yellow_8dp,
            R.drawable.rounded_green_8dp
        )

        val routeLayout = LinearLayout(this).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply { setMargins(0, 15, 0, 25) }
            orientation = LinearLayout.HORIZONTAL
            setBackgroundResource(colors[index % colors.size])
            setPadding(25, 25, 25, 25)
            tag = index // Index untuk hapus
            gravity = Gravity.CENTER_VERTICAL
        }

        val indexLabel = TextView(this).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply { setMargins(0, 0, 25, 0) }
            text = "${index + 1}."
            textSize = 18f
            setTypeface(null, android.graphics.Typeface.BOLD)
            gravity = Gravity.CENTER_VERTICAL
        }

        val locationText = TextView(this).apply {
            layoutParams = LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1f
            )
            // A missing "location" key shows the text "null", because toString is called on the
            // nullable lookup.
            text = routeMap["location"].toString()
            textSize = 11f
            setLineSpacing(4f, 1.1f)
            setTextColor(ContextCompat.getColor(this@LocationActivity, android.R.color.black))
        }

        val deleteIcon = ImageView(this).apply {
            setImageResource(R.drawable.ic_close)
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // The delete handler captures this index. It stays correct because every removal
            // rebuilds all rows through refreshRoutesUI with fresh indices.
            setOnClickListener { removeRoute(routeLayout, index) }
        }

        routeLayout.addView(indexLabel)
        routeLayout.addView(locationText)
        routeLayout.addView(deleteIcon)
        routesContainer.addView(routeLayout)
    }


    /**
     * Rebuilds every row from savedRoutes so that numbers, colors and delete indices match list
     * positions again. For example, removing the first of three routes renumbers the others 1 and
     * 2 and recolors them orange and blue. Rows drawn here show the name and the location on two
     * lines, whereas addRouteToUI shows the location only, so after a delete all rows take this
     * format.
     */
    @SuppressLint("SetTextI18n")
    private fun refreshRoutesUI() {
        routesContainer.removeAllViews()

        // Array warna background secara bergantian (ganti warna di sini)
        val colors = listOf(
            R.drawable.rounded_orange_8dp,
            R.drawable.rounded_blue_8dp,
            R.drawable.rounded_yellow_8dp,
            R.drawable.rounded_green_8dp
        )

        savedRoutes.forEachIndexed { index, routeMap ->
            val routeLayout = LinearLayout(this).apply {
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply { setMargins(0, 15, 0, 15) }
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL

                // Warna latar bergantian (urutan 1,2,3,4)
                setBackgroundResource(colors[index % colors.size])
                setPadding(25, 25, 25, 25)
                tag = index // Index untuk hapus
            }

            val indexLabel = TextView(this).apply {
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply { setMargins(0, 0, 25, 0) }
                text = "${index + 1}."
                textSize = 20f
                setTypeface(null, android.graphics.Typeface.BOLD)
                gravity = Gravity.CENTER_VERTICAL

            }

            val locationText = TextView(this).apply {
                layoutParams = LinearLayout.LayoutParams(
                    0,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1f
                )
                // A missing key appears as "null" inside the string template.
                text = "${routeMap["name"]}\n${routeMap["location"]}"
                textSize = 11f
            }

            val deleteIcon = ImageView(this).apply {
                setImageResource(R.drawable.ic_close)
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                setOnClickListener { removeRoute(routeLayout, index) }
            }

            routeLayout.addView(indexLabel)
            routeLayout.addView(locationText)
            routeLayout.addView(deleteIcon)
            routesContainer.addView(routeLayout)
        }

        updateSaveButtonState()
    }


    /**
     * Removes the list entry first and then the row. The bounds check means an out-of-range index
     * changes no data, and the full refresh afterwards reassigns every row's index.
     */
    private fun removeRoute(view: View, index: Int) {
        if (index in savedRoutes.indices) { // Safety, meski logika dipanggil dari loop index valid
            savedRoutes.removeAt(index)
        }
        routesContainer.removeView(view)
        refreshRoutesUI()
        updateSaveButtonState()
    }

    /**
     * Builds the result list and its adapter, then the watcher. The adapter's pick handler
     * detaches the watcher while it resets the field. Without that, the programmatic setText("")
     * would run the empty-input branch, which would hide and clear the list at once instead of
     * fading it out.
     */
    @SuppressLint("WrongViewCast")
    private fun setupAutoCompleteView() {
        val etSearch = findViewById<EditText>(R.id.et_search)
        recyclerView = findViewById<RecyclerView>(R.id.recycler_view)

        recyclerView.layoutManager = LinearLayoutManager(this)

        // Inisialisasi adapter dengan listener
        placeAdapter = PlaceAdapter { selectedPlace ->
            // Batalkan pencarian yang sedang berjalan
            searchJob?.cancel()
            placeSearchJob?.cancel()
            fadeOut(findViewById<ProgressBar>(R.id.progress_loader))

            // Hapus TextWatcher sementara
            etSearch.removeTextChangedListener(textWatcher)

            // Update UI
            searchCenter = GeoPoint(selectedPlace.lat, selectedPlace.lon)
            etSearch.setText("")

            findViewById<TextView>(R.id.et_namedest).text = selectedPlace.name
            findViewById<TextView>(R.id.et_name).text = selectedPlace.label

            findViewById<TextView>(R.id.et_dest).text = selectedPlace.lat.toString()
            findViewById<TextView>(R.id.et_dest2).text = selectedPlace.lon.toString()

            // Dropping the marker also starts a reverse lookup. If it succeeds, its result
            // overwrites et_namedest and et_name shortly after the picked place's text is shown.
            addMarker(searchCenter, "", "")

            // Sembunyikan keyboard
            etSearch.clearFocus()
            hideKeyboard(etSearch)

            // Sembunyikan UI
            fadeOut(recyclerView, 200)
            fadeOut(findViewById<ImageView>(R.id.btn_clear_search), 200)

            // Kembalikan TextWatcher
            etSearch.addTextChangedListener(textWatcher)
        }
        recyclerView.adapter = placeAdapter

        // Buat TextWatcher
        textWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // Every keystroke cancels the previous job. Input under two characters hides the list
            // and the clear button and empties the adapter, so "a" hides the results while "ab"
            // starts a search.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Batalkan pencarian sebelumnya
                searchJob?.cancel()

                if (s.isNullOrEmpty() || s.length < 2) {
                    recyclerView.visibility = View.GONE
                    findViewById<ImageView>(R.id.btn_clear_search).visibility = View.GONE
                    placeAdapter.updateData(emptyList())
                    return
                }

                // Mulai pencarian
                searchJob = lifecycleScope.launch {
                    onTextChangedSearch(s)
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        }

        etSearch.addTextChangedListener(textWatcher)
    }

    /**
     * Called from onResume, so the title and up arrow are reapplied each time the screen returns
     * to the foreground.
     */
    private fun setupToolbar() {
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            elevation = 0f
            title = getString(R.string.lbl_point_location)
            elevation = 0f
        }
    }

    /**
     * Compares savedRoutes.size against a limit of four. Three routes leave btn_save enabled at
     * full opacity; four or more disable it and dim it to half. It sets only the enabled state and
     * alpha, never visibility, which addMarker changes separately.
     */
    fun updateSaveButtonState() {
        val max = 4 // Maksimal rute yang diinginkan

        if (savedRoutes.size >= max) {
            findViewById<LinearLayout>(R.id.btn_save).isEnabled = false
            findViewById<LinearLayout>(R.id.btn_save).alpha = 0.5f // opsional biar terlihat disabled
        } else {
            findViewById<LinearLayout>(R.id.btn_save).isEnabled = true
            findViewById<LinearLayout>(R.id.btn_save).alpha = 1f
        }
    }

    /**
     * Keeps a single marker: it removes every Marker overlay, places the new one, centers the map
     * on it and bounces it. It then fetches the reverse-geocoding URL and uses the first feature's
     * properties to fill the name and destination fields. It also attaches an info window whose
     * button saves the point as a route.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    override fun addMarker(latlng: GeoPoint, title: String, date: String) {
        // Only Marker overlays are removed; the tap overlay added in renderView stays.
        osmMap?.overlays?.removeAll { it is Marker }

        val marker = Marker(osmMap)
        marker.position = latlng

        // Ganti icon marker manual
        marker.icon = resources.getDrawable(R.drawable.ic_marker_pickup, null)


        // Matikan info window bawaan
        marker.infoWindow = null

        osmMap?.overlays?.add(marker)
        osmMap?.controller?.setCenter(latlng)

        // Returning false leaves the tap unconsumed by the marker.
        marker.setOnMarkerClickListener { m, _ ->
            animateMarkerBounce(m)
            false
        }

        animateMarkerBounce(marker)

        // Asks for one result from the address and venue layers.
        val url = getURL(latlng)
        reverseJob?.cancel()
        reverseJob = lifecycleScope.launch {
            try {
                // The blocking read runs on the IO dispatcher, and the coroutine resumes on the
                // main thread where the views are updated.
                val jsonResponse = withContext(Dispatchers.IO) {
                    fetchUrlText(url)
                }

                val geoJson = JSONObject(jsonResponse)
                val featuresArray = geoJson.optJSONArray("features")

                // A missing or empty features array only logs, so the marker stays without an info
                // window.
                if (featuresArray != null && featuresArray.length() > 0) {
                    val featureObj = featuresArray.getJSONObject(0)
                    val properties = featureObj.optJSONObject("properties")

                    properties?.let {
                        val label = it.optString("name", "Unknown")
                        val label1 = it.optString("county", "")
                        val region = it.optString("region", "")
                        val country = it.optString("country", "")
                        val labelv2 = it.optString("label", "Unknown")

                        // Label yang mau ditampilkan
                        val displayLabel = if (label != "Unknown") "$label, $label1" else labelv2
                        // With name N, county C, region R and country K, displayLabel is "N, C"
                        // and displayLabel1 is "N, C, R, K". If region or country is empty,
                        // displayLabel1 falls back to the full label. A missing name, read as
                        // "Unknown", makes displayLabel fall back to the label too and hides
                        // et_name.
                        val displayLabel1 =
                            if (region.isNotEmpty() && country.isNotEmpty())
                                "$label, $label1, $region, $country"
                            else labelv2

                        // Atur visibility dan text berdasarkan apakah 'label' tersedia
                        if (label == "Unknown") {
                            findViewById<TextView>(R.id.et_name).visibility = View.GONE
                        } else {
                            findViewById<TextView>(R.id.et_name).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.et_name).text = displayLabel
                        }

                        // Info window untuk menyimpan titik sebagai rute
                        marker.infoWindow = object : InfoWindow(R.layout.custom_info_window, osmMap) {
                            // Each opening rebinds the texts and the add button. A press stores
                            // the name, the long address and the marker's current coordinates as
                            // strings, appends the row, rechecks the limit and closes the window.
                            // The order matters because addRouteToUI reads the new last index.
                            override fun onOpen(item: Any?) {
                                mView.findViewById<TextView>(R.id.info_title).text = displayLabel
                                mView.findViewById<TextView>(R.id.info_address).text = displayLabel1
                                mView.findViewById<View>(R.id.btn_add_route).setOnClickListener {
                                    if (savedRoutes.size >= 4) {
                                        toast(this@LocationActivity, "Maksimal 4 rute yang dapat disimpan")
                                        return@setOnClickListener
                                    }
                                    val route = hashMapOf(
                                        "name" to label,
                                        "location" to displayLabel1,
                                        "latitude" to marker.position.latitude.toString(),
                                        "longitude" to marker.position.longitude.toString()
                                    )
                                    savedRoutes.add(route)
                                    addRouteToUI(route)
                                    updateSaveButtonState()
                                    close()
                                }
                            }

                            override fun onClose() {}
                        }
                        // Closing every open info window first leaves only this marker's window
                        // showing.
                        InfoWindow.closeAllInfoWindowsOn(osmMap)
                        marker.showInfoWindow()

                        findViewById<TextView>(R.id.et_namedest).text = displayLabel1
                        findViewById<TextView>(R.id.et_dest).text = latlng.latitude.toString()
                        findViewById<TextView>(R.id.et_dest2).text = latlng.longitude.toString()
                        // btn_save is hidden once a location resolves to properties.
                        findViewById<LinearLayout>(R.id.btn_save).visibility = View.GONE
                    }
                } else {
                    Log.e("PeliasError", "Features array is empty or null")
                }
            } catch (e: JSONException) {
                // JSON errors and fetch failures are only logged, under separate messages; the
                // user is shown nothing.
                Log.e("PeliasError", "Error parsing response", e)
            } catch (e: Exception) {
                Log.e("PeliasError", "Error in fetching or parsing data", e)
            }
        }
    }

    /**
     * Runs the bounce as its own coroutine. The vertical anchor steps through 1.0, 1.2, 1.0, 1.1
     * and 1.0, each held for 80 ms, about 400 ms in total. A vertical anchor above 1.0 places the
     * geo point below the icon's bottom edge, so the icon is drawn higher; 1.2 lifts it by a fifth
     * of its height.
     */
    private fun animateMarkerBounce(marker: Marker) {
        lifecycleScope.launch {
            // Angkat marker lalu jatuhkan kembali beberapa kali
            val anchors = listOf(1.0f, 1.2f, 1.0f, 1.1f, 1.0f)
            for (anchor in anchors) {
                marker.setAnchor(Marker.ANCHOR_CENTER, anchor)
                osmMap?.invalidate()
                delay(80)
            }
        }
    }

    /**
     * The defaults request one result limited to the address and venue layers. Coordinates are
     * inserted using Double's default text form.
     */
    private fun getURL(from: GeoPoint, size: Int = 1, layers: String = "address,venue"): String {
        return AppConstant.getMapsUrl() + "reverse?lat=${from.latitude}&lon=${from.longitude}&key_user=YOUR_API_KEY&size=${size}&layers=${layers}"
    }

    /**
     * Hides the soft keyboard using the given view's window token, which exists only while the
     * view is attached.
     */
    private fun hideKeyboard(view: View) {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    override fun onClose(name: String, location: String, latitude: String, longitude: String) {
    }

    override fun openSuccessPage(id: String) {
    }

    /**
     * Moves the reference point before dropping the marker, so later searches are sorted by
     * distance from this location.
     */
    override fun setLocation(latlong: GeoPoint) {
        searchCenter = latlong
        addMarker(latlong, "", "")
    }

    /**
     * Three REST codes route to the base activity's login-restart, maintenance or update screens.
     * Any other code shows the message as a toast, and a null message shows nothing.
     */
    override fun showMessage(code: Int, message: String?) {
        when (code) {
            RestException.CODE_USER_NOT_FOUND -> restartLoginActivity()
            RestException.CODE_MAINTENANCE -> openMaintenanceActivity()
            RestException.CODE_UPDATE_APP -> openUpdateActivity()
            else -> message?.let { toast(this@LocationActivity, it) }
        }
    }

    /**
     * Starts from alpha 0, so the view always fades in from invisible even if it was already
     * showing.
     */
    fun fadeIn(view: View, duration: Long = 200) {
        view.alpha = 0f
        view.visibility = View.VISIBLE
        view.animate().alpha(1f).setDuration(duration).start()
    }

    /**
     * GONE is set only when the fade ends, 200 ms by default, so the view keeps its layout space
     * until then.
     */
    fun fadeOut(view: View, duration: Long = 200) {
        view.animate().alpha(0f).setDuration(duration)
            .withEndAction {
                view.visibility = View.GONE
            }.start()
    }

    /**
     * Shows the loader and hides the list while two searches run concurrently through async, then
     * merges their results. Geoapify results come first in the merge, so when both sources return
     * a place at the same coordinates, distinctBy keeps the Geoapify entry. Distances are
     * converted from meters to kilometers, and the list is sorted nearest first.
     */
    fun searchPlace(query: String) {
        placeSearchJob?.cancel()
        placeSearchJob = lifecycleScope.launch {
            findViewById<ProgressBar>(R.id.progress_loader).let { fadeIn(it) }
            fadeOut(findViewById<ImageView>(R.id.btn_clear_search))
            fadeOut(recyclerView)

            // The coordinates are copied once, so both searches use the same origin.
            val lat = searchCenter.latitude
            val lon = searchCenter.longitude

            // Jalankan kedua pencarian bersamaan
            val apiResultsDeferred = async { searchPlaceApiResults(this@LocationActivity, query, lat, lon) }
            val geoapifyResultsDeferred = async { searchPlaceGeoapifyResults(this@LocationActivity, query, lat, lon) }

            val apiResults = apiResultsDeferred.await()
            // Both awaits finish before merging, so the slower search decides when the list
            // appears.
            val geoapifyResults = geoapifyResultsDeferred.await()

            // Gabungkan, buang koordinat ganda, lalu urutkan dari yang terdekat
            val places = (geoapifyResults + apiResults)
                .distinctBy { "${it.lat},${it.lon}" }
                .map { place ->
                    place.distanceKm = searchCenter.distanceToAsDouble(GeoPoint(place.lat, place.lon)) / 1000
                    // The dedupe key is the coordinate text, such as "-6.5,110.25". distanceKm is
                    // set on the Place object itself, so 1500 m from searchCenter becomes 1.5.
                    place
                }
                .sortedWith(PlaceDistanceComparator())

            fadeOut(findViewById<ProgressBar>(R.id.progress_loader))

            // An empty merged list hides the views but does not call updateData, so the adapter
            // keeps its previous items while hidden.
            if (places.isNotEmpty()) {
                fadeIn(findViewById<ImageView>(R.id.btn_clear_search))
                fadeIn(recyclerView)
                placeAdapter.updateData(places)
                // Scrolls to the top so the nearest result is visible first.
                recyclerView.scrollToPosition(0)
            } else {
                fadeOut(recyclerView)
                fadeOut(findViewById<ImageView>(R.id.btn_clear_search))
            }
        }
    }


    // Bedakan input params berdasarkan kebutuhan setiap API
    suspend fun searchPlaceWithApi(
        query: String,
        lat: Double? = null,
        lon: Double? = null
    ): List<Place> = withContext(Dispatchers.IO) {
        fetchPlacesFromApi(this@LocationActivity, query, lat, lon)
    }

    // Parser untuk format API utama
    fun parseApiResponse(response: String): List<Place> {
        // Reads every feature in order. GeoJSON coordinates are [longitude, latitude], so [110.25,
        // -6.5] becomes lat -6.5 and lon 110.25. A missing name becomes "Unknown" and a missing
        // label an empty string. A feature without properties or geometry throws, which ends the
        // loop and returns the places parsed so far.
        val places = mutableListOf<Place>()
        try {
            val json = JSONObject(response)
            val features = json.getJSONArray("features")
            for (i in 0 until features.length()) {
                val feature = features.getJSONObject(i)
                val properties = feature.getJSONObject("properties")
                val name = properties.optString("name", "Unknown")
                val label = properties.optString("label", "")
                val coordinates =
                    feature.getJSONObject("geometry").getJSONArray("coordinates")
                val lon = coordinates.getDouble(0)
                val lat = coordinates.getDouble(1)

                places.add(Place(name, label, lat, lon))
            }

        } catch (e: JSONException) {
            Log.e("SearchAPIParseError", "Error parsing API response", e)
        }
        return places
    }

    // Parser untuk format Geoapify
    fun parseGeoapifyResponse(response: String): List<Place> {
        // Every field is read with a getter that throws when the key is absent. The first feature
        // lacking "formatted", "name", "lat" or "lon" stops the loop, and the places before it are
        // still returned. The formatted text becomes the Place name and the street name becomes
        // its label.
        val places = mutableListOf<Place>()
        try {
            val json = JSONObject(response)
            val features = json.getJSONArray("features")
            for (i in 0 until features.length()) {
                val feature = features.getJSONObject(i)
                val properties = feature.getJSONObject("properties")
                val formatted = properties.getString("formatted")
                val street = properties.getString("name")
                val lat = properties.getDouble("lat")
                val lon = properties.getDouble("lon")
                places.add(Place(formatted, street, lat, lon))
            }
        } catch (e: JSONException) {
            Log.e("GeoapifyError", "Error parsing response", e)
        }
        return places
    }

    /**
     * The search is cancelled first. The map is detached after the base class teardown, and the
     * presenter is released last.
     */
    override fun onDestroy() {
        searchJob?.cancel()
        super.onDestroy()
        osmMap?.onDetach()
        presenter?.onDestroy()
    }

    /**
     * The up arrow finishes the activity, and the call still falls through to the base
     * implementation.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        setupToolbar()
    }

}
