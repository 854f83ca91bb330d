/*
 * Shows one store's page: an osmdroid map with its own raster tile layer, a header with the
 * store's name, address and round photo, and a three-column grid of the store's products.
 * startingUpActivity sets up osmdroid, then renderView builds the map and list, and only then asks
 * the presenter to load. The presenter later calls back setUser, addMarker, setData or
 * showMessage, and these need osmMap and the adapter to be ready. The store id, title and feature
 * come from the launching intent, and a product tap passes them on to OrderActivity. onResume
 * resets the toolbar and asks the presenter to load again, so the page is refreshed each time the
 * screen comes back.
 */
package id.galtavan.android.feature.store

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.resource.bitmap.CircleCrop
import id.galtavan.android.R
import id.galtavan.android.base.BaseActivity
import id.galtavan.android.feature.food.main.OrderActivity
import id.galtavan.android.feature.point.PointActivity
import id.galtavan.android.models.productFood.Product
import id.galtavan.android.models.user.User
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.ui.ext.toast
import id.galtavan.android.utils.glide.GlideApp

import java.util.Locale

import org.osmdroid.views.MapView

import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.overlay.Marker
import org.osmdroid.config.Configuration
import org.osmdroid.util.MapTileIndex
import com.bumptech.glide.load.resource.bitmap.CenterCrop

class MainStoreActivity : BaseActivity<MainStorePresenter, MainStoreContract.View>(),
    MainStoreContract.View {

    /**
     * Assigned in renderView; every map method below assumes renderView has already run.
     */
    private lateinit var osmMap: MapView
    /**
     * Request code used by both onOrder and openPoint, so the two screens they launch share one
     * code.
     */
    private val CODE_OPEN_ADD = 101
    /**
     * One adapter for the whole life of the screen; setData clears and refills it on each load.
     */
    private val adapter = ProductAdapter()

    /**
     * Store id from the "id" extra, logged and then read by the presenter before each profile and
     * product request.
     */
    override fun getId(): String? {
        val id = intent.getStringExtra("id")
        Log.d("Keynya", id!!)

        return id
    }

    /**
     * Center the map on the default position
     */
    private fun centerMapToDefault() {
        // Zoom 17 on this fixed point is shown until addMarker centers the map on the store's own
        // location.
        val startPoint = GeoPoint(-7.797068, 110.370529)
        osmMap.controller.setZoom(17.0)
        osmMap.controller.setCenter(startPoint)

    }

    private fun renderView() {

        // Base URLs handed to the tile source; getTileURLString appends the tile path to the base
        // URL it is given.
        val listUrl = arrayOf(
            "https://tiles.example/maps.php?key_user=YOUR_MAP_KEY&"
        )

        // Local tile source named MapRaster, with zoom levels 0 to 20 and 256-pixel PNG tiles.
        class vibriTile(aBaseUrls: Array<String>) : OnlineTileSourceBase(
            "MapRaster", 0, 20, 256, ".png", aBaseUrls) {

            // Unpacks the tile index: zoom 17, x 104, y 60 gives base URL + "17/104/60.png".
            // Locale.US keeps the digits ASCII whatever the device language.
            override fun getTileURLString(aTile: Long): String {
                // zoom, x and y taken from the packed tile index
                return String.format(
                    Locale.US,
                    "%s%d/%d/%d.png",
                    baseUrl, MapTileIndex.getZoom(aTile), MapTileIndex.getX(aTile),
                    MapTileIndex.getY(aTile)
                )
            }
        }
        val mTileSource = vibriTile(listUrl)

        // osmMap is first usable from this line on.
        osmMap = findViewById(R.id.map)
        osmMap.setTileSource(mTileSource)
        osmMap.setMultiTouchControls(true)

        val lm = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.rv_list).layoutManager = lm
        findViewById<RecyclerView>(R.id.rv_list).adapter = this.adapter

        // A product tap goes to onOrder, which opens the order screen for that product.
        adapter.callback = object : ProductAdapter.ItemClickCallback{
            override fun onClick(data: Product) {
                onOrder(data)
            }
        }

        findViewById<ImageView>(R.id.btn_close).setOnClickListener {
            finish()
        }

        // Runs last, after the tile source is set, so the first tiles are fetched through the tile
        // source above.
        centerMapToDefault()
    }

    /**
     * Clean up the map data
     */
    private fun cleanUpMap() {
        // Lets osmdroid release the map view's resources; called from onDestroy.
        osmMap.onDetach()
    }

    /**
     * Returns the "title" extra. Inside apply, this is that string, so the label lets the action
     * bar block use it as the title. The block also shows the back arrow and removes the action
     * bar shadow.
     */
    private fun setupToolbar() = intent.getStringExtra("title").apply toolbarTitle@{
        supportActionBar?.apply {
            title = this@toolbarTitle
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            elevation = 0F
        }
    }

    /**
     * Forwards the product, its store name as the title, its store id and this screen's "feature"
     * extra to OrderActivity.
     */
    override fun onOrder(data: Product) {
        val feature = intent.getStringExtra("feature")
        val name = data.name_store
        val id = data.id_store

        val nextActivityIntent = Intent(this@MainStoreActivity, OrderActivity::class.java)
        nextActivityIntent.putExtra("data", data)
        nextActivityIntent.putExtra("title", name)
        nextActivityIntent.putExtra("feature", feature)
        nextActivityIntent.putExtra("id", id)
        startActivityForResult(nextActivityIntent, CODE_OPEN_ADD)
    }

    override fun addMarker(latitude: Double, longitude: Double, title: String, address: String){

        // Removes every overlay, so only the newest store marker stays on the map.
        osmMap.overlays.clear()

        val startMarker = Marker(osmMap)
        startMarker.position = GeoPoint(latitude, longitude, 0.0)
        if (startMarker.isInfoWindowShown) {
            startMarker.closeInfoWindow()
            startMarker.showInfoWindow()
        }
        startMarker.setTitle(title)
        // Anchor (0.5, 1.0) puts the bottom centre of the icon on the point, so the pin's tip
        // marks the store.
        startMarker.setAnchor(0.5f, 1.0f)
        osmMap.overlays.add(startMarker)

        osmMap.controller.setCenter(startMarker.position)
    }

    /**
     * Hides the loading dialog first. The three special codes each open another screen and show no
     * text; any other code shows the message when it is not null.
     */
    override fun showMessage(code: Int, message: String?) {
        hideLoadingDialog()
        when {
            code == RestException.CODE_USER_NOT_FOUND -> {
                restartLoginActivity()
            }
            code == RestException.CODE_MAINTENANCE -> {
                openMaintenanceActivity()
            }
            code == RestException.CODE_UPDATE_APP -> {
                openUpdateActivity()
            }
            message != null -> {
                toast(this, this, message)
            }
        }
    }

    override fun setData(list: List<Product>) {
        adapter.clearAdapter()
        adapter.setItems(list)
    }

    /**
     * Uses only the first user, so the list must not be empty. Glide shows id_face while loading
     * and on error, and center-crop then circle-crop gives a round photo.
     */
    override fun setUser(list: List<User>) {
        findViewById<TextView>(R.id.et_name).text = list[0].name_store
        findViewById<TextView>(R.id.et_address).text = list[0].address
        val img = list[0].img
        GlideApp.with(this).load(img).error(R.drawable.id_face).placeholder(R.drawable.id_face)
            .transform(CenterCrop(), CircleCrop()).into(findViewById<ImageView>(R.id.et_photo))
    }

    override fun openPoint() {
        val nextActivityIntent = Intent(this@MainStoreActivity, PointActivity::class.java)
        startActivityForResult(nextActivityIntent, CODE_OPEN_ADD)
    }

    /**
     * Returns the launching intent, unchanged, as result data with the given code.
     */
    override fun onClose(resultCode : Int) {
        setResult(resultCode, intent)
        finish()
    }

    /**
     * The presenter disposes its pending requests here, so no late result reaches the finished
     * screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        cleanUpMap()
        presenter?.onDestroy()
    }

    /**
     * Reloads the profile and products on every return to the foreground.
     */
    override fun onResume() {
        super.onResume()
        setupToolbar()
        presenter?.onViewCreated()
    }

    /**
     * The home (up) arrow closes the screen; the item is still passed on to super.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean{
        when(item.itemId) {
            android.R.id.home -> {
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun startingUpActivity(savedInstanceState: Bundle?) {
        //important! set your user agent to prevent getting banned from the osm servers
        Configuration.getInstance().load(this, getSharedPreferences("osmdroid", MODE_PRIVATE))
        Configuration.getInstance().userAgentValue = "Mozilla/5.0 (Android 12; Mobile; rv:89.0) Gecko/89.0 Firefox/89.0"

        //set the view after setting the agent
        renderView()

        // First load, made once renderView has built the map and list that the callbacks fill.
        presenter?.onViewCreated()
    }

    /**
     * The activity is passed both as the Context for the rest models and as the View that receives
     * results.
     */
    override fun createPresenter(): MainStorePresenter {
        return MainStorePresenter(this,this)
    }

    override fun createLayout(): Int {
        return R.layout.activity_main_store
    }

}
