/*
 * Shows a health-goods home screen with a product grid, a store grid, a banner slider and the
 * user's location and photo. Data arrives only through the View setters, which the presenter fills
 * after startingUpActivity and again on every onResume. Taps on grid items or buttons go to the
 * open and onOrder methods, and each builds an Intent tagged with feature "health" and starts it
 * for a result. Errors come back through showMessage, which sends special codes to app-wide
 * screens.
 */
package id.galtavan.android.feature.pharmacy.home

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem

import androidx.recyclerview.widget.GridLayoutManager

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

import kotlinx.android.synthetic.main.activity_main_pharmacy.*

import com.ahmadveb.itdev88.utils.imageslider.SlideItem
class MainPharmacyActivity : BaseActivity<MainPharmacyPresenter, MainPharmacyContract.View>()
        , MainPharmacyContract.View {
    /**
     * Every screen started from here uses this one request code, so results can't be told apart by
     * code alone.
     */
    private val CODE_OPEN_ADD = 101
    private val adapter: ProductAdapter = ProductAdapter()
    private val adapterresto: RestoAdapter = RestoAdapter()

    /**
     * Runs before the presenter is asked for data, so both grids are already bound to their
     * adapters when the lists arrive.
     */
    private fun renderView() {
        val layoutManager = GridLayoutManager(this, 6)
        rv_list.layoutManager = layoutManager
        rv_list.adapter = adapter
        // A product tap opens ordering for that product's store through onOrder, and a store tap
        // opens the store screen through onOrderStore.
        adapter.callback = object : ProductAdapter.ItemClickCallback {
            override fun onClick(data: Product) {
                onOrder(data)
            }
        }

        val layoutManagerBestResto = GridLayoutManager(this, 6)
        rv_list2.layoutManager = layoutManagerBestResto
        rv_list2.adapter = adapterresto
        adapterresto.callback = object : RestoAdapter.ItemClickCallback {
            override fun onClick(data: Store) {
                onOrderStore(data)
            }
        }

        // The search field works as a button that opens the search list, so no text is typed here.
        et_searc_food.setOnClickListener { searchFood() }
        tv_location.setOnClickListener { openPoint() }
        btn_close.setOnClickListener { finish() }
        btn_nearby.setOnClickListener { openNearby() }
        btn_best.setOnClickListener { openBest() }
        btn_full.setOnClickListener { openFull() }
        btn_voucher.setOnClickListener { openVoucher() }
    }

    override fun createLayout(): Int {
        return R.layout.activity_main_pharmacy
    }

    override fun createPresenter(): MainPharmacyPresenter {
        return MainPharmacyPresenter(this, this)
    }

    /**
     * Hands the given code back to the caller as the result, reusing the intent that started this
     * screen as the result data, then closes.
     */
    override fun onClose(code: Int) {
        this.setResult(code, this.intent)
        this.finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.onDestroy()

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar Up arrow closes the screen, and the event still goes to super so other items
        // keep their default handling.
        if (item.getItemId() == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The title and id come from the product's store fields, and the whole product is passed under
     * "data".
     */
    override fun onOrder(data: Product) {
        val title: String? = data.name_store
        val id: String? = data.id_store
        OrderActivity.data
        val intent = Intent(this, OrderActivity::class.java)
        intent.putExtra("data", data)
        intent.putExtra("title", title)
        intent.putExtra("feature","health")
        intent.putExtra("id", id)
        startActivityForResult(intent, this.CODE_OPEN_ADD)
    }

    /**
     * Uses the same extras as onOrder without "data", but opens the store screen.
     */
    override fun onOrderStore(data: Store) {
        val title: String? = data.name_store
        val id: String? = data.id_store
        OrderActivity.data
        val intent = Intent(this, MainStoreActivity::class.java)
        intent.putExtra("title", title)
        intent.putExtra("feature","health")
        intent.putExtra("id", id)
        startActivityForResult(intent, this.CODE_OPEN_ADD)
    }

    /**
     * Runs on every return to the foreground, so the lists are requested again after a launched
     * screen finishes.
     */
    override fun onResume() {
        super.onResume()
        presenter?.onViewCreated()
    }

    /**
     * openBest, openFull and openNearby all start the same store list with type "Healthcare", and
     * differ only in the title and the "id" value: "best", "full" or "nearby".
     */
    override fun openBest() {
        val title: String = this.getString(R.string.lbl_best_seller)
        OrderActivity.data
        val intent = Intent(this, StoreListActivity::class.java)
        intent.putExtra("title", title)
        intent.putExtra("feature","health")
        intent.putExtra("type","Healthcare")
        intent.putExtra("id", "best")
        startActivityForResult(intent, this.CODE_OPEN_ADD)
    }

    override fun openFull() {
        val title: String = this.getString(R.string.lbl_open23)
        val intent = Intent(this, StoreListActivity::class.java)
        intent.putExtra("title", title)
        intent.putExtra("feature", "health")
        intent.putExtra("type", "Healthcare")
        intent.putExtra("id", "full")
        startActivityForResult(intent, this.CODE_OPEN_ADD)
    }

    override fun openNearby() {
        val title: String = this.getString(R.string.lbl_nearby)
        OrderActivity.data
        val intent = Intent(this, StoreListActivity::class.java)
        intent.putExtra("title", title)
        intent.putExtra("feature","health")
        intent.putExtra("type","Healthcare")
        intent.putExtra("id", "nearby")
        startActivityForResult(intent, this.CODE_OPEN_ADD)
    }

    override fun openPoint() {
        val intent = Intent(this, PointActivity::class.java)
        startActivityForResult(intent, this.CODE_OPEN_ADD)
    }

    override fun openVoucher() {
        val intent = Intent(this,VoucherListActivity::class.java)
        startActivityForResult(intent,this.CODE_OPEN_ADD)
    }

    /**
     * "search" carries a label string from resources, not a query the user typed.
     */
    override fun searchFood() {
        val title: String = this.getString(R.string.lbl_search_drugs)
        val intent = Intent(this, ListActivity::class.java)
        intent.putExtra("feature","health")
        intent.putExtra("search",title)
        intent.putExtra("type","Healthcare")
        startActivityForResult(intent, this.CODE_OPEN_ADD)
    }

    /**
     * Copies each news item's img and title into the slider's list in order. An empty list gives
     * the range 0..-1, so nothing is added and an empty list is still handed to imageSlider.
     */
    override fun setBanner(list: List<News>) {
        val imageList = ArrayList<SlideItem>()

        for (i in 0..list.size - 1){
            val item_banner = list[i]
            val item_label = item_banner.title
            val item_url = item_banner.img
            imageList.add(SlideItem(item_url,item_label))

        }

        imageSlider.setImageList(imageList)

    }

    /**
     * Clears the adapter before setting the new list, so the reload on each onResume replaces
     * items instead of appending them.
     */
    override fun setData(list: List<Product>) {
        this.adapter.clearAdapter()
        this.adapter.setItems(list)
    }

    override fun setResto(list: List<Store>) {
        this.adapterresto.clearAdapter()
        this.adapterresto.setItems(list)
    }

    override fun setUser(list: List<User>) {
        // Only the first user is read, so the list must hold at least one entry or list[0] throws.
        et_location.text = list[0].location
        val photo = list[0].img

        // The id_face drawable shows while the photo loads and if the load fails.
        GlideApp.with(this)
                .load(photo)
                .error(R.drawable.id_face)
                .placeholder(R.drawable.id_face)
                .transform(CenterCrop(), CircleCrop())
                .into(et_photo)

    }

    override fun showMessage(code: Int, message: String?) {
        // Dismisses the loading dialog first for every code, so it never stays open after an
        // error.
        hideLoadingDialog()
        // Special codes take priority over the message: CODE_MAINTENANCE with a message opens the
        // maintenance screen and shows no toast, and an unlisted code with a null message only
        // hides the dialog.
        if (code == RestException.CODE_USER_NOT_FOUND) {
            restartLoginActivity()
        } else if (code == RestException.CODE_MAINTENANCE) {
            openMaintenanceActivity()
        } else if (code == RestException.CODE_UPDATE_APP) {
            openUpdateActivity()
        } else if (message != null) {
            toast(this, message)
        }
    }

    override fun startingUpActivity(savedInstanceState: Bundle?) {
        renderView()
        this.presenter?.onViewCreated()
    }

    fun hideLoading() {
        hideLoadingDialog()
    }

}
