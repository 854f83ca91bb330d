/*
 * Lets the user pick points on an osmdroid map, either by tapping or by choosing a result from a
 * two-source place search, and collects them as an ordered list of route stops that is forwarded
 * to SendActivity. A tap or a chosen result goes through addMarker, which keeps a single marker on
 * the map and reverse-geocodes it in a coroutine to fill the name and coordinate fields. Typing
 * two or more characters starts a cancellable search; searchPlace merges both sources, drops exact
 * duplicate coordinates and sorts the results by distance from searchCenter. savedRoutes is the
 * shared state behind the route rows: addRouteToUI and refreshRoutesUI draw it, removeRoute edits
 * it, and the save and send buttons gate on its size. startingUpActivity must load the osmdroid
 * configuration before renderView wires the map, the buttons and the search field.
 */
package id.galtavan.android.feature.location.sendFrom

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.os.SystemClock
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.animation.BounceInterpolator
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
import id.galtavan.android.feature.book.send.send.SendActivity
import id.galtavan.android.feature.point.PlaceAdapter
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.ui.ext.toast
import id.galtavan.android.utils.AppConstant
import id.galtavan.android.utils.Place

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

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

class SendFromActivity :
	BaseActivity<SendFromPresenter, SendFromContract.View>(),
	SendFromContract.View {

	private lateinit var textWatcher: TextWatcher

	/**
	 * Request code passed to startActivityForResult when opening SendActivity.
	 */
	private val CODE_OPEN_PAGE = 1003

	/**
	 * Each job is cancelled before it is replaced, so only the latest keystroke search, place
	 * search or reverse-geocode request can update the UI.
	 */
	private var searchJob: Job? = null
	private var placeSearchJob: Job? = null
	private var reverseJob: Job? = null
	private lateinit var placeAdapter: PlaceAdapter
	private lateinit var recyclerView: RecyclerView

	var osmMap: MapView? = null
	private lateinit var routesContainer: LinearLayout
	/**
	 * Each entry is read by key, "name" and "location", when rows are drawn, and the whole list is
	 * copied into the intent sent to SendActivity. Its size drives both updateSaveButtonState
	 * (limit 4) and the send check (minimum 2).
	 */
	val savedRoutes = mutableListOf<HashMap<String, String>>()

	@SuppressLint("SetTextI18n")
	fun addRouteToUI(route: HashMap<String, String>) {
		val backgrounds = listOf(
			R.drawable.rounded_orange_8dp,
			R.drawable.rounded_blue_8dp,
			R.drawable.rounded_yellow_8dp,
			R.drawable.rounded_green_8dp
		)

		// Precondition: the route must already be appended to savedRoutes, since its row number
		// and colour come from the last index. Example: with three saved routes, thisIndex is 2,
		// so the row is labelled "3." and uses backgrounds[2 % 4], the yellow drawable.
		val thisIndex = savedRoutes.size - 1
		// Layout utama tiap rute
		val routeLayout = LinearLayout(this).apply {
			layoutParams = LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT
			).apply {
				setMargins(0, 10, 0, 10)
			}
			orientation = LinearLayout.HORIZONTAL
			setBackgroundResource(
				backgrounds
					.get(thisIndex % backgrounds.size)
			)
			setPadding(20, 20, 20, 20)
			tag = thisIndex
			gravity = Gravity.CENTER_VERTICAL
		}

		val textNumber = TextView(this).apply {
			layoutParams = LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, // agar tidak takut memanjang
				LinearLayout.LayoutParams.WRAP_CONTENT
			).apply {
				setMargins(0, 0, 20, 0) // beri jarak ke kanan
			}
			text = "${thisIndex + 1}."
			textSize = 18f
			setTypeface(null, Typeface.BOLD)
			gravity = Gravity.CENTER_VERTICAL
		}

		val locationText = TextView(this).apply {
			layoutParams = LinearLayout.LayoutParams(
				0,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				1f
			)
			text = "${route["location"]}"
			textSize = 11f
			setLineSpacing(4f, 1.1f)
			setTextColor(ContextCompat.getColor(
		this@SendFromActivity,
				android.R.color.black
			))
		}

		val deleteIcon = ImageView(this).apply {
			setImageResource(R.drawable.ic_close)
			layoutParams = LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT
			)
			setOnClickListener {
				// Captures thisIndex at creation time; removeRoute then rebuilds every row, so the
				// captured indices match positions again after each removal.
				removeRoute(routeLayout, thisIndex)
			}
		}

		// Tambahkan elemen ke routeLayout
		routeLayout.addView(textNumber)
		routeLayout.addView(locationText)
		routeLayout.addView(deleteIcon)

		// Tambahkan ke container
		routesContainer.addView(routeLayout)
	}


	/**
	 * Builds a reverse-geocoding query for one point. With the defaults it asks for a single
	 * result from the address and venue layers.
	 */
	private fun getURL(latLng: GeoPoint, size: Int = 1, layers: String = "address,venue"): String {
		return AppConstant.getMapsUrl() + "reverse?lat=" +
				latLng.latitude +
				"&lon=" +
				latLng.longitude +
				"&key_user=YOUR_API_KEY&size=" + size + "&layers=" + layers
	}

	private fun hideKeyboard(view: View) {
		val imm =
			getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
		imm.hideSoftInputFromWindow(view.windowToken, 0)
	}

	/**
	 * Reads a GeoJSON FeatureCollection, where coordinates come as [lon, lat], so index 1 is
	 * passed as the latitude and index 0 as the longitude. On a JSONException, the places parsed
	 * before the bad feature are still returned, and an unparsable body yields an empty list.
	 */
	fun parseApiResponse(response: String): List<Place> {
		val places = mutableListOf<Place>()
		try {
			val jsonObject = JSONObject(response)
			val features = jsonObject.getJSONArray("features")
			val size = features.length()

			for (i in 0 until size) {
				val feature = features.getJSONObject(i)
				val properties = feature.getJSONObject("properties")

				val name = properties.optString("name", "Unknown")
				val label = properties.optString("label", "")
				val geometry = feature.getJSONObject("geometry")
				val coordinates = geometry.getJSONArray("coordinates")

				val coordinates0 = coordinates.getDouble(0)
				val coordinates1 = coordinates.getDouble(1)

				places.add(Place(name, label, coordinates1, coordinates0))
			}
		} catch (e: JSONException) {
			Log.e("SearchAPIParseError", "Error parsing API response", e)
		}
		return places
	}

	/**
	 * The first Place argument gets the "formatted" property and the second gets "name". Because
	 * getString and getDouble throw on a missing key, one incomplete feature stops the loop, and
	 * only the earlier features are returned.
	 */
	fun parseGeoapifyResponse(response: String): List<Place> {
		val places = mutableListOf<Place>()
		try {
			val jsonObject = JSONObject(response)
			val features = jsonObject.getJSONArray("features")

			for (i in 0 until features.length()) {
				val properties = features.getJSONObject(i).getJSONObject("properties")
				val name = properties.getString("formatted")
				val formatted = properties.getString("name")
				val lat = properties.getDouble("lat")
				val lon = properties.getDouble("lon")

				places.add(Place(name, formatted, lat, lon))
			}
		} catch (e: JSONException) {
			Log.e("GeoapifyError", "Error parsing response", e)
		}
		return places
	}

	/**
	 * Redraws every row from savedRoutes so numbering and colours stay consecutive after a
	 * removal. Example: after deleting row 2 of 3, the old third route becomes "2." with the blue
	 * background. Unlike addRouteToUI, each row shows the name above the location.
	 */
	@SuppressLint("SetTextI18n")
	private fun refreshRoutesUI() {
		routesContainer.removeAllViews()

		val backgrounds = listOf(
			R.drawable.rounded_orange_8dp,
			R.drawable.rounded_blue_8dp,
			R.drawable.rounded_yellow_8dp,
			R.drawable.rounded_green_8dp
		)

		savedRoutes.forEachIndexed { index, route ->
			val layout = LinearLayout(this).apply {
				layoutParams = LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT
				).apply {
					setMargins(0, 10, 0, 10)
				}
				orientation = LinearLayout.HORIZONTAL
				gravity = Gravity.CENTER_VERTICAL
				setBackgroundResource(backgrounds.get(index % backgrounds.size))
				setPadding(20, 20, 20, 20)
				tag = index // ✅ Tambahkan tag index di sini
			}

			val numberText = TextView(this).apply {
				layoutParams = LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT
				).apply {
					setMargins(0, 0, 20, 0)
				}
				text = "${index + 1}."
				textSize = 20f
				setTypeface(null, Typeface.BOLD)
				gravity = Gravity.CENTER_VERTICAL
			}

			val textView = TextView(this).apply {
				layoutParams = LinearLayout.LayoutParams(
					0,
					LinearLayout.LayoutParams.WRAP_CONTENT,
					1f
				)
				text = "${route["name"]}\n${route["location"]}"
				textSize = 11f
			}

			val deleteIcon = ImageView(this).apply {
				setImageResource(R.drawable.ic_close)
				layoutParams = LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT
				)
				setOnClickListener {
					removeRoute(layout, index) // ✅ Gunakan closure 'index', bukan 'tag'
				}
			}

			layout.addView(numberText)
			layout.addView(textView)
			layout.addView(deleteIcon)

			routesContainer.addView(layout)
		}

		updateSaveButtonState()
	}

	/**
	 * The bounds check ignores a stale index, so a second click on an old row cannot remove the
	 * wrong entry or throw.
	 */
	private fun removeRoute(layout: View, indexToRemove: Int) {
		// Hapus item dari data
		if (indexToRemove in savedRoutes.indices) {
			savedRoutes.removeAt(indexToRemove)
		}

		// Hapus dari UI
		routesContainer.removeView(layout)

		// Refresh posisi nomor dan background urut
		refreshRoutesUI()

		// Jangan lupa update tombol simpan
		updateSaveButtonState()
	}


	/**
	 * Wires the map, the tile style picker, tap-to-mark, the search field and the buttons. It
	 * assumes the osmdroid configuration is already loaded, which startingUpActivity does before
	 * calling it.
	 */
	private fun renderView() {
		osmMap = findViewById(R.id.mapsp)
		osmMap?.setMultiTouchControls(true)
		osmMap?.controller?.setZoom(18.0)
		osmMap?.controller?.setCenter(searchCenter)
		// The base URL already ends in "&", so tile zoom 5, x 10, y 12 produces
		// "...&z=5&x=10&y=12".
		val defaultTile = object : OnlineTileSourceBase(
			"DefaultTile", 0, 19, 256, "",
			arrayOf(
				"https://api.tiles.example/maps.php" +
						"?key_user=YOUR_API_KEY" + "&")
		) {
			override fun getTileURLString(pMapTileIndex: Long): String {
				return baseUrl +
						"z=" + MapTileIndex.getZoom(pMapTileIndex) +
						"&x=" + MapTileIndex.getX(pMapTileIndex) +
						"&y=" + MapTileIndex.getY(pMapTileIndex)
			}
		}

		val osmHotTile = object : OnlineTileSourceBase(
			"OsmHot", 0, 19, 256, ".png",
			arrayOf(
				"https://a.tile.openstreetmap.fr/hot/",
				"https://b.tile.openstreetmap.fr/hot/",
				"https://c.tile.openstreetmap.fr/hot/")
		) {
			override fun getTileURLString(pMapTileIndex: Long): String {
				return baseUrl +
						MapTileIndex.getZoom(pMapTileIndex) + "/" +
						MapTileIndex.getX(pMapTileIndex) + "/" +
						MapTileIndex.getY(pMapTileIndex) + mImageFilenameEnding
			}
		}

		val cartoLightNoLabels = object : OnlineTileSourceBase(
			"CartoLightNoLabels", 0, 19, 256, ".png",
			arrayOf(
				"https://cartodb-basemaps-b.global.ssl.fastly.net/light_nolabels/")
		) {
			override fun getTileURLString(pMapTileIndex: Long): String {
				return baseUrl +
						MapTileIndex.getZoom(pMapTileIndex) + "/" +
						MapTileIndex.getX(pMapTileIndex) + "/" +
						MapTileIndex.getY(pMapTileIndex) + mImageFilenameEnding
			}
		}

		val esriTileSource = object : OnlineTileSourceBase(
			"EsriWorldStreetMap", 0, 19, 256, "",
			arrayOf(
				"https://server.arcgisonline.com/ArcGIS/rest/services/World_Street_Map/MapServer/tile/")
		) {
			override fun getTileURLString(pMapTileIndex: Long): String {
				// Esri memakai urutan z/y/x
				return baseUrl +
						MapTileIndex.getZoom(pMapTileIndex) + "/" +
						MapTileIndex.getY(pMapTileIndex) + "/" +
						MapTileIndex.getX(pMapTileIndex)
			}
		}

		// The stored key selects the tile source. An unrecognised value matches no branch, which
		// leaves the map on its current source.
		val prefs = getSharedPreferences("map_pref", MODE_PRIVATE)
		val editor = prefs.edit()

		val savedTile = prefs.getString("tile", "bawaan")

		when (savedTile) {
			"bawaan" -> osmMap?.setTileSource(defaultTile)
			"standar" -> osmMap?.setTileSource(osmHotTile)
			"sejuk" -> osmMap?.setTileSource(cartoLightNoLabels)
			"cerah" -> osmMap?.setTileSource(esriTileSource)
			"klasik" -> osmMap?.setTileSource(
				TileSourceFactory.MAPNIK
			)
		}

		val tileOptions = listOf(
			"Tampilan Bawaan",
			"Tampilan Standar",
			"Tampilan Sejuk",
			"Tampilan Cerah",
			"Tampilan Klasik"
		)

		// A single editor is captured by the dialog listener, so each choice updates the same
		// "tile" key, which renderView reads on the next start.
		findViewById<ImageView>(R.id.btn_tile_selector).setOnClickListener {
			AlertDialog.Builder(this)
				.setTitle("Pilih Tampilan Peta")
				.setItems(tileOptions.toTypedArray()) { _, which ->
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
							osmMap?.setTileSource(defaultTile)
							editor.putString("tile", "bawaan")
						}
						"Tampilan Klasik" -> {
							osmMap?.setTileSource(TileSourceFactory.MAPNIK)
							editor.putString("tile", "klasik")
						}
					}

					// Simpan ke SharedPreferences
					editor.apply()
				}
				.show()
		}



		routesContainer = findViewById<LinearLayout>(R.id.saved_routes_container)


		// A confirmed single tap moves the marker and reverse-geocodes the tapped point. Returning
		// true consumes the tap, while long presses return false and pass through to other
		// overlays.
		val mapEventsOverlay = MapEventsOverlay(object : MapEventsReceiver {
			override fun singleTapConfirmedHelper(p: GeoPoint?): Boolean {
				p?.let {
					addMarker(it, "", "")
				}
				return true
			}

			override fun longPressHelper(p: GeoPoint?): Boolean {
				return false
			}
		})


		osmMap?.overlays?.add(mapEventsOverlay)
		osmMap?.invalidate()

		setupAutoCompleteView()

		val btnSimpan = findViewById<LinearLayout>(R.id.btn_save)

		val btnSend = findViewById<Button>(R.id.btn_proses)
		btnSend.setOnClickListener {
			// At least two stops are required before sending. The order-related extras are copied
			// unchanged from the incoming intent, keeping the key spellings it uses.
			if (savedRoutes.size < 2) {
				toast(this, "Silakan tambahkan minimal 2 rute terlebih dahulu")
				return@setOnClickListener
			}
			val receiver = intent.getStringExtra("receiver")
			val phoneReceiver = intent.getStringExtra("phonereceiver")
			val nameGoods = intent.getStringExtra("name_goods")
			val fee = intent.getStringExtra("fee")
			val nameWeight = intent.getStringExtra("name_weigth")
			val sendIntent = Intent(this, SendActivity::class.java)
			sendIntent.putExtra("rute_list", ArrayList(savedRoutes))
			sendIntent.putExtra("receiver", receiver)
			sendIntent.putExtra("phonereceiver", phoneReceiver)
			sendIntent.putExtra("name_goods", nameGoods)
			sendIntent.putExtra("fee", fee)
			sendIntent.putExtra("name_weigth", nameWeight)
			startActivityForResult(sendIntent, CODE_OPEN_PAGE)
		}

		// Clearing the text also fires the watcher with empty input, which hides the list and
		// empties the adapter as well.
		findViewById<ImageView>(R.id.btn_clear_search).setOnClickListener {
			findViewById<EditText>(R.id.et_search).text.clear()
			findViewById<ImageView>(R.id.btn_clear_search).visibility = View.GONE
			recyclerView.visibility = View.GONE
			placeAdapter.updateData(emptyList())
		}

		findViewById<ImageView>(R.id.et_location).setOnClickListener {
			presenter?.loadData()
		}
	}

	@SuppressLint("WrongViewCast")
	private fun setupAutoCompleteView() {
		val searchInput = findViewById<EditText>(R.id.et_search)
		recyclerView = findViewById(R.id.recycler_view)
		recyclerView.layoutManager = LinearLayoutManager(this)

		placeAdapter = PlaceAdapter { place ->
			searchJob?.cancel()
			placeSearchJob?.cancel()
			findViewById<ProgressBar>(R.id.progress_loader).fadeOut()
			// Matikan listener dulu
			searchInput.removeTextChangedListener(textWatcher)

			// Set lokasi kamera dan marker
			searchCenter = GeoPoint(place.lat, place.lon)
			searchInput.setText("")
			findViewById<TextView>(R.id.et_namedest).text = place.name
			findViewById<TextView>(R.id.et_name).text = place.label
			findViewById<TextView>(R.id.et_dest).text = place.lat.toString()
			findViewById<TextView>(R.id.et_dest2).text = place.lon.toString()

			addMarker(searchCenter, "", "")

			searchInput.clearFocus()

			hideKeyboard(searchInput)

			recyclerView.fadeOut()
			findViewById<ImageView>(R.id.btn_clear_search).fadeOut()

			// Nyalakan kembali listener setelah semua selesai
			searchInput.addTextChangedListener(textWatcher)
		}

		recyclerView.adapter = placeAdapter

		textWatcher = object : TextWatcher {
			override fun afterTextChanged(s: Editable?) {}

			override fun beforeTextChanged(
				s: CharSequence?,
				start: Int,
				count: Int,
				after: Int
			) {
				// No-op
			}

			override fun onTextChanged(
				s: CharSequence?,
				start: Int,
				before: Int,
				count: Int
			) {
				// Each keystroke cancels the previous job, so only the newest text of two or more
				// characters keeps a search running. Example: typing "ab" then "abc" leaves only
				// the "abc" job.
				searchJob?.cancel()
				if (!s.isNullOrEmpty() && s.length >= 2) {
					searchJob = lifecycleScope.launch {
						searchPlaceAfterDelay(this@SendFromActivity, s)
					}
				} else {
					recyclerView.visibility = View.GONE
					findViewById<ImageView>(R.id.btn_clear_search).visibility =
						View.GONE
					placeAdapter.updateData(emptyList())
				}
			}
		}

		searchInput.addTextChangedListener(textWatcher)
	}

	/**
	 * Called from onResume, so the title and up button are applied again every time the screen
	 * returns to the foreground.
	 */
	private fun setupToolbar() {
		supportActionBar?.run {
			setDisplayHomeAsUpEnabled(true)
			setDisplayShowHomeEnabled(true)
			elevation = 0f
			title =
				getString(R.string.lbl_point_location)
			elevation = 0f
		}
	}

	fun updateSaveButtonState() {

		val btnSimpan = findViewById<LinearLayout>(R.id.btn_save)
		// Example: with 3 routes the button stays enabled at full opacity; at 4 or more it is
		// disabled and drawn at half opacity.
		if (savedRoutes.size >= 4) {
			btnSimpan.isEnabled = false
			btnSimpan.alpha = 0.5f // transparan tanda disable
		} else {
			btnSimpan.isEnabled = true
			btnSimpan.alpha = 1f
		}
	}

	@SuppressLint("UseCompatLoadingForDrawables")
	override fun addMarker(latlng: GeoPoint, title: String, date: String) {
		osmMap?.overlays?.removeAll { it is Marker }


		val currentMarker = Marker(osmMap).apply {
			position = latlng
			icon = resources.getDrawable(R.drawable.ic_marker_pickup, null)
			infoWindow = null
		}

		osmMap?.overlays?.add(currentMarker)

		osmMap?.controller?.setCenter(latlng)

		currentMarker.setOnMarkerClickListener { marker, _ ->
			animateMarkerBounce(marker)
			false
		}

		animateMarkerBounce(currentMarker)

		val url = getURL(latlng)
		// The previous reverse lookup is cancelled, so a slow response for an earlier tap cannot
		// overwrite the fields for this one.
		reverseJob?.cancel()
		reverseJob = lifecycleScope.launch {
			try {
				val placeData = withContext(Dispatchers.IO) {
					fetchUrl(url)
				}
				val jsonResponse = JSONObject(placeData)
				val featuresArray = jsonResponse.optJSONArray("features")
				if (featuresArray != null && featuresArray.length() > 0) {
					val properties = featuresArray.getJSONObject(0).optJSONObject("properties")
					if (properties != null) {
						val name = properties.optString("name", "Unknown")
						val county = properties.optString("county", "")
						val region = properties.optString("region", "")
						val country = properties.optString("country", "")
						var address = properties.optString("label", "Unknown")

						// Example: name "A", county "B", region "C", country "D" gives nameAddress
						// "A, B" and address "A, B, C, D". If region or country is empty, address
						// stays the label.
						val nameAddress = if (name != "Unknown") "$name, $county" else address

						if (region.isNotEmpty()) {
							address = if (country.isNotEmpty()) "$name, $county, $region, $country" else address
						}

						if (name == "Unknown") {
							findViewById<TextView>(R.id.et_name).visibility = View.GONE
						} else {
							findViewById<TextView>(R.id.et_name).visibility = View.VISIBLE
							findViewById<TextView>(R.id.et_name).text = nameAddress
						}

						currentMarker.infoWindow = UserAddressInfoWindow(name, nameAddress, address, this@SendFromActivity, currentMarker, osmMap!!)

						InfoWindow.closeAllInfoWindowsOn(osmMap)
						currentMarker.showInfoWindow()

						findViewById<TextView>(R.id.et_namedest).text = address
						findViewById<TextView>(R.id.et_dest).text = latlng.latitude.toString()
						findViewById<TextView>(R.id.et_dest2).text = latlng.longitude.toString()
						// btn_save is hidden whenever a reverse lookup succeeds, independent of
						// the enable state set by updateSaveButtonState.
						findViewById<LinearLayout>(R.id.btn_save).visibility = View.GONE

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


	private fun fetchUrl(url: String): String {
		return fetchUrlText(url)
	}

	/**
	 * Runs on lifecycleScope, so UI updates happen on the main thread while the two source queries
	 * run in parallel with async.
	 */
	fun searchPlace(query: String) {
		placeSearchJob?.cancel()
		placeSearchJob = lifecycleScope.launch {
			// 1. Tampilkan progress bar, sembunyikan tombol dan list
			findViewById<ProgressBar>(R.id.progress_loader).fadeIn()
			findViewById<ImageView>(R.id.btn_clear_search).fadeOut()
			recyclerView.fadeOut()

			val lat = searchCenter.latitude
			val lon = searchCenter.longitude

			// Lakukan pencarian ke dua API secara paralel
			val apiResultsDeferred = async { fetchApiResults(this@SendFromActivity, query, lat, lon) }
			val geoapifyResultsDeferred = async { fetchGeoapifyResults(this@SendFromActivity, query, lat, lon) }

			val apiResults = apiResultsDeferred.await()
			// Geoapify results come first in the merged list, so when both sources return
			// identical coordinates, the Geoapify entry is the one kept.
			val combinedResults = geoapifyResultsDeferred.await() + apiResults

			val distinctResults = mutableSetOf<Pair<Double, Double>>()
			val filteredResults = mutableListOf<Place>()

			for (place in combinedResults) {
				val latLon = Pair(place.lat, place.lon)

				// Deduplication compares exact Double pairs, so points that differ even slightly
				// both stay in the list.
				if (latLon !in distinctResults) {
					distinctResults.add(latLon)
					filteredResults.add(place)
				}
			}
			// 4. Hitung distanceKm
			val updatedResults = filteredResults.map { place ->
				val placeLatLng = GeoPoint(place.lat, place.lon)
				// distanceToAsDouble returns metres, which are divided by 1000. For example, 2500
				// m is stored as 2.5 in the place's distanceKm before sorting.
				val meter = searchCenter.distanceToAsDouble(placeLatLng)
				val km = meter / 1000
				place.distanceKm = km
				place
			}

			// 5. Sort berdasarkan distanceKm
			val finalResults = updatedResults.sortedWith(DistanceComparator())

			// 6. Sembunyikan progress bar
			findViewById<ProgressBar>(R.id.progress_loader).fadeOut()

			// 7. Tampilkan data jika tersedia
			if (finalResults.isNotEmpty()) {
				findViewById<ImageView>(R.id.btn_clear_search).fadeIn()
				recyclerView.fadeIn()
				placeAdapter.updateData(finalResults)
				recyclerView.scrollToPosition(0)
			} else {
				// Sembunyikan list dan tombol jika hasil kosong
				recyclerView.fadeOut()
				findViewById<ImageView>(R.id.btn_clear_search).fadeOut()
			}
		}
	}

	suspend fun searchPlaceWithApi(query: String, lat: Double? = null, lon: Double? = null): List<Place> {
		return withContext(Dispatchers.IO) {
			autocompletePlaces(query, lat, lon)
		}
	}


	/**
	 * Delegates to the four-argument function with the same name, passing lon before lat and this
	 * activity as the last argument.
	 */
	suspend fun searchPlaceWithGeoapify(query: String, lat: Double? = null, lon: Double? = null): List<Place> {
		return withContext(Dispatchers.IO) {
			searchPlaceWithGeoapify(query, lon, lat, this@SendFromActivity)
		}
	}

	fun View.fadeIn(duration: Long = 200L) {
		// Alpha is reset to 0 first because fadeOut leaves views at alpha 0. Without this, a view
		// faded out earlier would pop in at full opacity.
		alpha = 0f
		visibility = View.VISIBLE
		animate()
			.alpha(1f)
			.setDuration(duration)
			.start()
	}

	fun View.fadeOut(duration: Long = 200L) {
		animate()
			.alpha(0f)
			.setDuration(duration)
			.withEndAction {
				// Visibility becomes GONE only after the animation ends, so the view keeps its
				// space while fading.
				visibility = View.GONE
			}
			.start()
	}

	override fun onDestroy() {
		// Batalkan pencarian yang sedang berjalan
		searchJob?.cancel()
		super.onDestroy()
		// Detaching the MapView releases the map's tile and overlay resources after the activity
		// is destroyed.
		osmMap?.onDetach()
		presenter?.onDestroy()
	}

	// --------------------------------------------------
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

	override fun setLocation(latlong: GeoPoint) {
		searchCenter = latlong
		addMarker(latlong, "", "")
	}

	override fun onClose(
		name: String,
		location: String,
		latitude: String,
		longitude: String
	) {
	}

	override fun openSuccessPage(id: String) {
	}

	override fun showMessage(code: Int, msg: String?) {
		// The user-not-found, maintenance and update codes each open a dedicated screen; any other
		// code shows msg as a toast, or nothing when msg is null.
		when (code) {
			RestException.CODE_USER_NOT_FOUND -> {
				// invalid user
				// restart the login activity
				restartLoginActivity()
			}
			RestException.CODE_MAINTENANCE -> {
				// app is in maintenance mode
				openMaintenanceActivity()
			}
			RestException.CODE_UPDATE_APP -> {
				// app needs update
				openUpdateActivity()
			}
			else -> {
				msg?.let {
					toast(this, it)
				}
			}
		}
	}

	// --------------------------------------------------

	override fun createLayout(): Int = R.layout.activity_maps_pickup_new

	override fun createPresenter(): SendFromPresenter {
		return SendFromPresenter(this, this)
	}

	override fun startingUpActivity(savedInstanceState: Bundle?) {
		// init preference
		val pref = getSharedPreferences("osmdroid", MODE_PRIVATE)
		// The osmdroid settings are loaded and the user agent set before renderView, so tile
		// requests from every source carry this user agent.
		Configuration.getInstance().load(this, pref)
		Configuration.getInstance().userAgentValue = "Mozilla/5.0 (Android 12; Mobile; rv:89.0) Gecko/89.0 Firefox/89.0"

		renderView()
		presenter?.onViewCreated()
	}

	/**
	 * Starting map centre and reference point for search distances; setLocation and chosen search
	 * results replace it.
	 */
	private var searchCenter = GeoPoint(3.926143, 108.376515)

	private fun animateMarkerBounce(marker: Marker) {
		lifecycleScope.launch {
			val start = SystemClock.uptimeMillis()
			val duration = 1500L
			val interpolator = BounceInterpolator()

			val originalPosition = marker.position
			// The start point is copied into a new GeoPoint, giving the final reset a fixed target
			// even though marker.position is reassigned on every frame.
			val startLatLng = GeoPoint(originalPosition.latitude, originalPosition.longitude)

			while (true) {
				val elapsed = SystemClock.uptimeMillis() - start
				// Progress is elapsed time over 1500 ms, shaped by BounceInterpolator. At peak t =
				// 1.0, the offset is 0.0006 degrees of latitude, about 67 m north.
				val t = interpolator.getInterpolation(elapsed.toFloat() / duration)

				// move marker up & down
				val latOffset = 0.0006 * t  // can tweak height
				val newLatLng = GeoPoint(startLatLng.latitude + latOffset, startLatLng.longitude)
				marker.position = newLatLng

				// The loop ends only when the interpolated value goes above 1.0, not on elapsed
				// time; each frame waits 16 ms in between.
				if (t > 1.0) break

				delay(16L) // ~60fps
			}

			// final reset position
			marker.position = startLatLng
		}
	}

}
