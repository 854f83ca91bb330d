/*
 * Home screen of the service feature. renderView attaches three grids (products, categories and
 * stores) to their adapters and routes each row click to a method that starts another activity
 * with the extra feature set to "service". The presenter is asked to load once at start-up and
 * again on every resume. It hands lists back through the set methods, which replace an adapter's
 * contents, and hands errors back through showMessage. Every child screen is started for a result
 * with the same request code.
 */
package id.galtavan.android.feature.service.home

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.recyclerview.widget.GridLayoutManager
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import id.galtavan.android.R
import id.galtavan.android.base.BaseActivity
import id.galtavan.android.feature.food.main.OrderActivity
import id.galtavan.android.feature.mart.home.ProductAdapter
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
import kotlinx.android.synthetic.main.activity_main_service.*
import com.ahmadveb.itdev88.utils.imageslider.SlideItem
class MainServiceActivity : BaseActivity<MainServicePresenter, MainServiceContract.View>(), MainServiceContract.View {

    /**
     * The three adapters live as long as the activity and are attached once in renderView. Loaded
     * data only swaps their contents.
     */
    private val adapter = ProductAdapter()
    private val adapterresto = RestoAdapter()
    private val adaptercategory = CategoryAdapter()

    /**
     * This request code is shared by every child screen started here, so the code alone does not
     * tell which screen returned.
     */
    private val CODE_OPEN_ADD = 101



    override fun createPresenter(): MainServicePresenter = MainServicePresenter(this, this)

    override fun createLayout(): Int =R.layout.activity_main_service

    override fun startingUpActivity(savedInstanceState: Bundle?) {
        // The lists and click callbacks are wired before the presenter starts loading, so results
        // find the adapters already attached.
        renderView()
        presenter?.onViewCreated()
    }

    private fun renderView(){


        // The product and store grids use six columns and the category grid uses three.
        val layoutManagerv = GridLayoutManager(this, 6)
        rv_list.layoutManager = layoutManagerv
        rv_list.adapter = adapter
        adapter.callback = object : ProductAdapter.ItemClickCallback{
            override fun onClick(data: Product) {
                onOrder(data)
            }
        }

        val layoutManagerc = GridLayoutManager(this, 3)
        rv_listcategory.layoutManager = layoutManagerc
        rv_listcategory.adapter = adaptercategory
        adaptercategory.callback = object : CategoryAdapter.ItemClickCallback{
            override fun onClick(data: Category) {
                openStore(data)
            }
        }

        val layoutManager2 = GridLayoutManager(this, 6)
        rv_list2.layoutManager = layoutManager2
        rv_list2.adapter = adapterresto
        adapterresto.callback = object : RestoAdapter.ItemClickCallback{
            override fun onClick(data: Store) {
                onOrderStore(data)
            }
        }


        //search food
        et_searc_food.setOnClickListener { searchFood() }

        //open point
        tv_location.setOnClickListener { openPoint() }

        //close
        btn_close.setOnClickListener { finish() }

        //open nearby
        btn_nearby.setOnClickListener { openNearby() }

        //open best seller
        btn_best.setOnClickListener { openBest() }

        //open full
        btn_full.setOnClickListener { openFull() }

        //open voucher
        btn_voucher.setOnClickListener { openVoucher() }
    }

    override fun showMessage(code: Int, message: String?) {
        // The loading dialog is dismissed for every code, before any navigation. The
        // user-not-found, maintenance and update codes go to their own screens. Any other code
        // shows the message as a toast, and a null message shows nothing.
        hideLoadingDialog()
        when (code){
            RestException.CODE_USER_NOT_FOUND -> restartLoginActivity()
            RestException.CODE_MAINTENANCE -> openMaintenanceActivity()
            RestException.CODE_UPDATE_APP -> openUpdateActivity()
            else -> message?.let { toast(this, message) }
        }
    }

    /**
     * openNearby, openBest and openFull all open the same store list screen with type "Service
     * products". Only the title and the id extra ("nearby", "best" or "full") differ. openStore
     * reuses this screen with the category id.
     */
    override fun openNearby() {
        val title = getString(R.string.lbl_nearby)
        val priceData = OrderActivity.data
        val intent = Intent(this, StoreListActivity::class.java)
        intent.putExtra("title", title)
        intent.putExtra("feature","service")
        intent.putExtra("type","Service products")
        intent.putExtra("id", "nearby")
        startActivityForResult(intent, CODE_OPEN_ADD)
    }

    override fun openBest() {
        val title = getString(R.string.lbl_best_seller)
        val priceData = OrderActivity.data
        val intent = Intent(this, StoreListActivity::class.java)
        intent.putExtra("title", title)
        intent.putExtra("feature","service")
        intent.putExtra("type","Service products")
        intent.putExtra("id", "best")
        startActivityForResult(intent, CODE_OPEN_ADD)
    }

    override fun openFull() {
        val title = getString(R.string.lbl_open23)
        val intent = Intent(this, StoreListActivity::class.java)
        intent.putExtra("title", title)
        intent.putExtra("feature","service")
        intent.putExtra("type","Service products")
        intent.putExtra("id", "full")
        startActivityForResult(intent, CODE_OPEN_ADD)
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
     * Sets the given code as the result, with the intent that started this activity as its data,
     * and then closes the screen.
     */
    override fun onClose(code: Int) {
        setResult(code, intent)
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar home button closes the screen, but the event still goes to the superclass,
        // and its return value is passed on.
        if (item.itemId == android.R.id.home) finish()
        return super.onOptionsItemSelected(item)

    }

    /**
     * Opens the search list in service mode. The search extra carries a localized label string,
     * not a query typed here.
     */
    override fun searchFood() {
        val title = getString(R.string.lbl_search_service)
        val intent = Intent(this, ListActivity::class.java)
        intent.putExtra("feature","service")
        intent.putExtra("type","Service products")
        intent.putExtra("search", title)
        startActivityForResult(intent, CODE_OPEN_ADD)
    }

    /**
     * A store row opens that store's page, keyed by id_store and titled with its name.
     */
    override fun onOrderStore(data: Store) {
        val title = data.name_store
        val id = data.id_store
        val priceData = OrderActivity.data
        val intent = Intent(this, MainStoreActivity::class.java)
        intent.putExtra("title", title)
        intent.putExtra("id", id)
        intent.putExtra("feature", "service")
        startActivityForResult(intent, CODE_OPEN_ADD)
    }

    override fun openStore(data: Category) {
        val title = data.name_category
        val id = data.id_category
        val priceData = OrderActivity.data
        val intent = Intent(this, StoreListActivity::class.java)
        intent.putExtra("title", title)
        intent.putExtra("feature","service")
        intent.putExtra("type","Service products")
        intent.putExtra("id", id)
        startActivityForResult(intent, CODE_OPEN_ADD)
    }

    /**
     * Each set method clears before it sets, because setItems only appends. Loads repeat on every
     * resume, so without the clear each return to the screen would add the same rows again.
     */
    override fun setData(list: List<Product>) {
        adapter.clearAdapter()
        adapter.setItems(list)
    }

    override fun setCategory(list: List<Category>) {
        adaptercategory.clearAdapter()
        adaptercategory.setItems(list)
    }

    /**
     * Asks the presenter to load every time the activity comes to the foreground, so the data
     * refreshes after returning from any child screen.
     */
    override fun onResume() {
        super.onResume()
        presenter?.onViewCreated()
    }

    override fun setResto(list: List<Store>) {
        adapterresto.clearAdapter()
        adapterresto.setItems(list)

    }

    override fun setBanner(list: List<News>) {
        val listImage = arrayListOf<SlideItem>()
        // Builds one slide per news item from its image and title, in list order. An empty list
        // gives the empty range 0..-1, so nothing is added.
        for (i in 0..(list.size-1)){
            val title = list[i].title
            val img = list[i].img
            listImage.add(SlideItem(img, title))
        }

        imageSlider.setImageList(listImage)
    }

    /**
     * A product row opens the order screen with the whole Product as the data extra, plus its
     * store's name as title and its store id.
     */
    override fun onOrder(data: Product) {
        val title = data.name_store
        val id = data.id_store
        val priceData = OrderActivity.data
        val intent = Intent(this, OrderActivity::class.java)
        intent.putExtra("data", data)
        intent.putExtra("title", title)
        intent.putExtra("feature", "service")
        intent.putExtra("id", id)
        startActivityForResult(intent, CODE_OPEN_ADD)
    }

    /**
     * Only the first user in the list is shown: its location text and its photo. The face drawable
     * is used while the photo loads and if it fails.
     */
    override fun setUser(list: List<User>) {
        et_location.text = list[0].location
        val pic = list[0].img
        GlideApp.with(this)
                .load(pic)
                .error(R.drawable.id_face)
                .placeholder(R.drawable.id_face)
                .transform(CenterCrop(), CircleCrop())
                .into(et_photo)

    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter is told after the activity's own teardown has run.
        presenter?.onDestroy()
    }

    /**
     * Exposes the base class's dialog dismissal as a public method.
     */
    fun hideLoading() = hideLoadingDialog()

}
