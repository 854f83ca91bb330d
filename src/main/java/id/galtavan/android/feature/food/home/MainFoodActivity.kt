/*
 * Builds the food home screen: a product grid and a restaurant grid, a banner slider, a user
 * header, and shortcut buttons that open other screens. renderView attaches the adapters and click
 * listeners once. The presenter is then asked to load data at start-up and again on every resume.
 * It answers through setUser, setData, setResto, setBanner and showMessage. Every navigation
 * method builds an Intent tagged with feature "food" and launches it with the same request code.
 * The store-list shortcuts differ only in their title and id extras.
 */
package id.galtavan.android.feature.food.home

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ahmadveb.itdev88.utils.imageslider.ImageSlider

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import id.galtavan.android.R
import id.galtavan.android.base.BaseActivity
import id.galtavan.android.feature.food.main.OrderActivity
import id.galtavan.android.feature.food.search.list.ListActivity
import id.galtavan.android.feature.food.store.list.StoreListActivity
import id.galtavan.android.feature.point.PointActivity
import id.galtavan.android.feature.store.MainStoreActivity
import id.galtavan.android.feature.voucher.list.VoucherListActivity
import id.galtavan.android.models.news.News
import id.galtavan.android.models.productFood.Product
import id.galtavan.android.models.store.Store
import id.galtavan.android.models.user.User
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.ui.ext.toast
import id.galtavan.android.utils.glide.GlideApp

import com.ahmadveb.itdev88.utils.imageslider.SlideItem
class MainFoodActivity : BaseActivity<MainFoodPresenter, MainFoodContract.View>(), MainFoodContract.View {
    /**
     * Product grid adapter; it lives as long as the activity, so setData clears it before each
     * reload.
     */
    private val adapter = ProductAdapter()
    private val adapterresto = RestoAdapter()

    /**
     * Must run before the presenter delivers data, because the adapters are attached to their
     * RecyclerViews here; startingUpActivity calls it first for that reason.
     */
    private fun renderView() {
        val gl = GridLayoutManager(this, 6)
        val rv_list = findViewById<RecyclerView>(R.id.rv_list)
        rv_list.layoutManager = gl
        rv_list.adapter = adapter
        // A tapped product goes to onOrder, which opens the order screen for that product's store.
        adapter.callback = object : ProductAdapter.ItemClickCallback{
            override fun onClick(data: Product) {
                onOrder(data)
            }
        }
        val gl2 = GridLayoutManager(this, 6)
        val rv_list2 = findViewById<RecyclerView>(R.id.rv_list2)
        rv_list2.layoutManager = gl2
        rv_list2.adapter = adapterresto
        // A tapped restaurant goes to onOrderStore, which opens the store screen rather than the
        // order screen.
        adapterresto.callback = object : RestoAdapter.ItemClickCallback{
            override fun onClick(data: Store) {
                onOrderStore(data)
            }
        }
        findViewById<TextView>(R.id.et_searc_food).setOnClickListener {
            searchFood()
        }
        findViewById<FrameLayout>(R.id.tv_location).setOnClickListener {
            openPoint()
        }
        findViewById<ImageView>(R.id.btn_close).setOnClickListener {
            finish()
        }
        findViewById<LinearLayout>(R.id.btn_nearby).setOnClickListener {
            openNearby()
        }
        findViewById<LinearLayout>(R.id.btn_best).setOnClickListener {
            openBest()
        }
        findViewById<LinearLayout>(R.id.btn_full).setOnClickListener {
            openFull()
        }
        findViewById<LinearLayout>(R.id.btn_voucher).setOnClickListener {
            openVoucher()
        }
    }

    override fun createPresenter(): MainFoodPresenter = MainFoodPresenter(this, this)

    override fun createLayout(): Int = R.layout.activity_main_food
    /**
     * Shared request code for every screen this activity launches.
     */
    private val CODE_OPEN_ADD = 101

    override fun onDestroy() {
        super.onDestroy()
        // Forwards the destroy to the presenter after the base class has handled it.
        presenter?.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId){
            // The toolbar Up arrow closes this screen; the call still falls through to super,
            // whose return value is used.
            android.R.id.home ->{
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Sends the whole Product as "data", plus its store name as the title and its store id, so
     * OrderActivity opens on that product's store.
     */
    override fun onOrder(data: Product) {
        val title = data.name_store
        val id = data.id_store
        OrderActivity.data
        val intent = Intent(this, OrderActivity::class.java)
        intent.putExtra("data", data)
        intent.putExtra("title", title)
        intent.putExtra("feature", "food")
        intent.putExtra("id", id)
        startActivityForResult(intent, CODE_OPEN_ADD)
    }

    /**
     * Unlike onOrder, only the store name and id travel with the Intent, and the target is
     * MainStoreActivity.
     */
    override fun onOrderStore(data: Store) {
        val title = data.name_store
        val id = data.id_store
        OrderActivity.data
        val intent = Intent(this, MainStoreActivity::class.java)
        intent.putExtra("title", title)
        intent.putExtra("feature", "food")
        intent.putExtra("id", id)
        startActivityForResult(intent, CODE_OPEN_ADD)
    }

    override fun showMessage(code: Int, message: String?) {
        // Hidden first so the loading dialog does not stay up after a failed request, whichever
        // branch runs next.
        hideLoadingDialog()

        when (code) {
            // A missing user, maintenance, or a forced update each hand off to a base-class
            // screen. Any other code only shows a toast, and a null message shows nothing.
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
                if (message != null) toast(this, this, message)
            }
        }
    }

    override fun startingUpActivity(bundle: Bundle?) {
        // Views are wired before the presenter loads, so its results always have adapters to fill.
        renderView()
        presenter?.onViewCreated()
    }

    override fun onResume() {
        super.onResume()
        // Loading runs again on every resume, so the lists and header reflect changes made in
        // screens launched from here.
        presenter?.onViewCreated()
    }

    override fun openPoint() {
        val intent = Intent(this, PointActivity::class.java)
        startActivityForResult(intent, CODE_OPEN_ADD)
    }

    override fun openVoucher() {
        val intent = Intent(this, VoucherListActivity::class.java)
        startActivityForResult(intent, CODE_OPEN_ADD)
    }

    /**
     * The nearby, best-seller and full lists all open StoreListActivity with type "Culinary"; only
     * the title and the id extra ("nearby", "best", "full") differ between them.
     */
    override fun openNearby() {
        val title = getString(R.string.lbl_nearby)
        val feature = "food"
        val id = "nearby"
        val type = "Culinary"
        OrderActivity.data
        val intent = Intent(this, StoreListActivity::class.java)
        intent.putExtra("title", title)
        intent.putExtra("feature", feature)
        intent.putExtra("type", type)
        intent.putExtra("id", id)
        startActivityForResult(intent, CODE_OPEN_ADD)
    }

    /**
     * Opens ListActivity with a "search" extra taken from the search-menu string resource, instead
     * of a title and id.
     */
    override fun searchFood() {
        val search = getString(R.string.lbl_search_menu_food)
        val feature = "food"
        val type = "Culinary"
        val intent = Intent(this, ListActivity::class.java)
        intent.putExtra("feature", feature)
        intent.putExtra("type", type)
        intent.putExtra("search", search)
        startActivityForResult(intent, CODE_OPEN_ADD)
    }

    override fun openBest() {
        val title = getString(R.string.lbl_best_seller)
        val feature = "food"
        val id = "best"
        val type = "Culinary"
        OrderActivity.data
        val intent = Intent(this, StoreListActivity::class.java)
        intent.putExtra("title", title)
        intent.putExtra("feature", feature)
        intent.putExtra("type", type)
        intent.putExtra("id", id)
        startActivityForResult(intent, CODE_OPEN_ADD)
    }

    override fun openFull() {
        val title = getString(R.string.lbl_open23)
        val feature = "food"
        val id = "full"
        val type = "Culinary"
        val intent = Intent(this, StoreListActivity::class.java)
        intent.putExtra("title", title)
        intent.putExtra("feature", feature)
        intent.putExtra("type", type)
        intent.putExtra("id", id)
        startActivityForResult(intent, CODE_OPEN_ADD)
    }

    override fun onClose(code: Int) {
        // Hands back the Intent this activity was started with, under the given result code,
        // before closing.
        setResult(code, intent)
        finish()
    }

    override fun setUser(list: MutableList<User>) {
        // Only the first user is read; an empty list throws IndexOutOfBoundsException here.
        findViewById<TextView>(R.id.et_location).text = list[0].location
        // The same face drawable shows while loading and when the image fails; the CenterCrop and CircleCrop
        // transforms are applied in that order.
        GlideApp.with(this)
            .load(list[0].img)
            .error(R.drawable.id_face)
            .placeholder(R.drawable.id_face)
            .transform(CenterCrop(), CircleCrop())
            .into(findViewById<ImageView>(R.id.et_photo))
    }

    override fun setData(list: MutableList<Product>) {
        // Cleared first because this runs on every resume, so each reload starts from an empty
        // adapter.
        adapter.clearAdapter()
        list.let { adapter.setItems(it) }
    }

    override fun setResto(list: MutableList<Store>) {
        // Same clear-then-fill order as setData, for the restaurant grid.
        adapterresto.clearAdapter()
        list.let { adapterresto.setItems(it) }
    }

    override fun setBanner(list: MutableList<News>) {
        //We will create an arraylist to hold the image urls and title
        val image_slider = findViewById<View>(R.id.imageSlider) as ImageSlider
        var imagebanner:ArrayList<SlideItem> = ArrayList()
        // Pairs each item's img and title into a SlideItem, keeping list order. An empty list yields an
        // empty ArrayList, which is still passed to the slider.
        for (i in 0..list.count()-1){
            val namebanner= list[i].title
            val imgbanner= list[i].img

            imagebanner.add(SlideItem(imgbanner,namebanner))
        }
        image_slider.setImageList(imagebanner)
    }

    fun hideLoading(){
        // Public wrapper around the base class's hideLoadingDialog.
        hideLoadingDialog()
    }
}
