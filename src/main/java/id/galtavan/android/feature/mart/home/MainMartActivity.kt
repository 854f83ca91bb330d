/*
 * Mart home screen: three grids for products, categories and stores, a banner slider, the user's
 * location and photo, and buttons that open search, points, vouchers and filtered store lists. Its
 * MainMartPresenter loads data and pushes it back through the set methods, and each set method
 * replaces the whole adapter content. Every navigation starts its target for a result with
 * CODE_OPEN_ADD and passes "feature" = "mart" where the target takes it, so the shared food
 * screens know which catalogue to query. Errors arrive through showMessage, which turns account,
 * maintenance and update codes into screen changes and shows the rest as a toast.
 */
package id.galtavan.android.feature.mart.home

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
import id.galtavan.android.models.category.Category
import id.galtavan.android.models.news.News
import id.galtavan.android.models.productFood.Product
import id.galtavan.android.models.store.Store
import id.galtavan.android.models.user.User
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.ui.ext.toast
import id.galtavan.android.utils.glide.GlideApp
import kotlinx.android.synthetic.main.activity_main_mart.*
import com.ahmadveb.itdev88.utils.imageslider.SlideItem

class MainMartActivity: BaseActivity<MainMartPresenter, MainMartContract.View>(), MainMartContract.View {

    /**
     * One request code shared by every screen this activity starts, so results cannot be told
     * apart by code.
     */
    private val CODE_OPEN_ADD = 101
    private val adapter = ProductAdapter()
    private val adapterresto = RestoAdapter()
    private val adaptercategory = CategoryAdapter()

    override fun onClose(resultCode: Int) {
        setResult(resultCode, intent)
        finish()
    }

    override fun createLayout(): Int {
        return R.layout.activity_main_mart
    }

    override fun createPresenter(): MainMartPresenter {
        return MainMartPresenter(this, this)
    }

    /**
     * Grids are set up before the presenter runs, so data it returns always finds an adapter
     * attached.
     */
    override fun startingUpActivity(bundle: Bundle?) {
        renderView()
        presenter?.onViewCreated()
    }

    private fun renderView() {
        val gridLayoutManager: GridLayoutManager
        // Six columns for products; the same span count is used for stores below.
        gridLayoutManager = GridLayoutManager(this, 6)
        rv_list.layoutManager = gridLayoutManager
        rv_list.adapter = adapter
        adapter.callback = object : ProductAdapter.ItemClickCallback{
            override fun onClick(data: Product) {
                onOrder(data)
            }
        }

        val gridcategory: GridLayoutManager
        // Categories use a wider nine-column grid.
        gridcategory = GridLayoutManager(this, 9)
        rv_listcategory.layoutManager = gridcategory
        rv_listcategory.adapter = adaptercategory
        adaptercategory.callback = object : CategoryAdapter.ItemClickCallback{
            override fun onClick(data: Category) {
                openStore(data)
            }
        }

        val gridresto: GridLayoutManager
        gridresto = GridLayoutManager(this, 6)
        rv_list2.layoutManager = gridresto
        rv_list2.adapter = adapterresto
        adapterresto.callback = object : RestoAdapter.ItemClickCallback{
            override fun onClick(data: Store) {
                onOrderStore(data)
            }
        }

        et_searc_food.setOnClickListener { searchFood() }
        tv_location.setOnClickListener { openPoint() }
        // Closes without setting a result, unlike onClose.
        btn_close.setOnClickListener { finish() }
        btn_nearby.setOnClickListener { openNearby() }
        btn_full.setOnClickListener { openFull() }
        btn_best.setOnClickListener { openBest() }
        btn_voucher.setOnClickListener { openVoucher() }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Reloads all sections each time the screen comes back, for example after a launched store or
     * order screen returns.
     */
    override fun onResume() {
        super.onResume()
        presenter?.onViewCreated()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Lets the presenter release its work once the activity is gone.
        presenter?.onDestroy()
    }

    override fun setData(list: List<Product>) {
        // Clear first because setItems only appends; without it each reload would duplicate the
        // rows.
        adapter.clearAdapter()
        adapter.setItems(list)
    }
    override fun setCategory(list: List<Category>) {
        adaptercategory.clearAdapter()
        adaptercategory.setItems(list)
    }
    override fun setResto(list: List<Store>) {
        adapterresto.clearAdapter()
        adapterresto.setItems(list)
    }

    /**
     * The category id goes in the same "id" extra that openNearby, openFull and openBest fill with
     * fixed keywords, so StoreListActivity reads one slot for both kinds of filter.
     */
    override fun openStore(data: Category) {
        val name_category = data.name_category
        val id_category = data.id_category
        OrderActivity.data
        val intent = Intent(this, StoreListActivity::class.java)
        intent.putExtra("title", name_category)
        intent.putExtra("feature", "mart")
        intent.putExtra("type", "General store")
        intent.putExtra("id", id_category)
        startActivityForResult(intent, CODE_OPEN_ADD)
    }

    override fun onOrder(data: Product) {
        val name_store = data.name_store
        val id_store = data.id_store
        OrderActivity.data
        val intent = Intent(this, OrderActivity::class.java)
        // The whole Product travels with the intent alongside its store name and id.
        intent.putExtra("data", data)
        intent.putExtra("title", name_store)
        intent.putExtra("feature", "mart")
        intent.putExtra("id", id_store)
        startActivityForResult(intent, CODE_OPEN_ADD)
    }

    override fun onOrderStore(data: Store) {
        val name_store = data.name_store
        val id_store = data.id_store
        OrderActivity.data
        val intent = Intent(this, MainStoreActivity::class.java)
        intent.putExtra("title", name_store)
        intent.putExtra("id", id_store)
        intent.putExtra("feature", "mart")
        startActivityForResult(intent, CODE_OPEN_ADD)
    }

    /**
     * Here "id" holds the keyword "nearby" instead of a category id; openFull and openBest use
     * "full" and "best".
     */
    override fun openNearby() {
        val title = getString(R.string.lbl_nearby)
        OrderActivity.data
        val intent = Intent(this, StoreListActivity::class.java)
        intent.putExtra("title", title)
        intent.putExtra("feature", "mart")
        intent.putExtra("type", "General store")
        intent.putExtra("id", "nearby")
        startActivityForResult(intent, CODE_OPEN_ADD)
    }

    override fun openFull() {
        val title = getString(R.string.lbl_open23)
        val intent = Intent(this, StoreListActivity::class.java)
        intent.putExtra("title", title)
        intent.putExtra("feature", "mart")
        intent.putExtra("type", "General store")
        intent.putExtra("id", "full")
        startActivityForResult(intent, CODE_OPEN_ADD)
    }

    override fun openBest() {
        val title = getString(R.string.lbl_best_seller)
        OrderActivity.data
        val intent = Intent(this, StoreListActivity::class.java)
        intent.putExtra("title", title)
        intent.putExtra("feature", "mart")
        intent.putExtra("type", "General store")
        intent.putExtra("id", "best")
        startActivityForResult(intent, CODE_OPEN_ADD)
    }

    override fun openVoucher() {
        val i = Intent(this, VoucherListActivity::class.java)
        startActivityForResult(i, CODE_OPEN_ADD)
    }

    override fun openPoint() {
        val i = Intent(this, PointActivity::class.java)
        startActivityForResult(i, CODE_OPEN_ADD)
    }

    /**
     * The label string goes in as "search", next to the same feature and type extras the store
     * lists use.
     */
    override fun searchFood() {
        val title = getString(R.string.lbl_search_product)
        val intent = Intent(this, ListActivity::class.java)
        intent.putExtra("feature", "mart")
        intent.putExtra("type", "General store")
        intent.putExtra("search", title)
        startActivityForResult(intent, CODE_OPEN_ADD)
    }

    /**
     * Reads only the first user, so the list must hold at least one entry.
     */
    override fun setUser(list: List<User>) {
        et_location.text = list[0].location

        val img_profile = list[0].img
        // The same drawable stands in while loading and on failure, so a missing photo looks like
        // the placeholder.
        GlideApp.with(this)
                .load(img_profile)
                .error(R.drawable.id_face)
                .placeholder(R.drawable.id_face)
                .transform(CenterCrop(), CircleCrop())
                .into(et_photo)
    }

    /**
     * Builds one SlideItem per News, in list order, from its image and title, then hands the whole
     * list to the slider.
     */
    override fun setBanner(list: List<News>) {
        val slideModels: MutableList<SlideItem> = ArrayList()
        for(i in list.indices){
            val title = list[i].title
            val image = list[i].img
            slideModels.add(SlideItem(image, title))
        }

        imageSlider.setImageList(slideModels)
    }

    fun hideLoading(){
        hideLoadingDialog()
    }
    /**
     * Loading is hidden before any branch, so every reported failure ends the spinner, even when
     * the screen then moves away.
     */
    override fun showMessage(code: Int, message: String?) {
        // Hide loading
        hideLoadingDialog()

        if(code == RestException.CODE_USER_NOT_FOUND){
            restartLoginActivity()
        }
        else if(code == RestException.CODE_MAINTENANCE){
            openMaintenanceActivity()
        }
        else if(code == RestException.CODE_UPDATE_APP){
            openUpdateActivity()
        }
        else{
            // Other codes with a null message close the dialog and show nothing.
            if (message != null) {
                toast(this, this, message)
            }
        }
    }
}
