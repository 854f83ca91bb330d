/*
 * Runs the product chooser screen: the presenter loads a store's products into a three-column
 * grid, and refreshes and submitted searches go back to it. A tap shows the loading dialog and
 * asks for that product's variants. The answer arrives at openProducts, which hides the loader and
 * opens the reused variant sheet. Picks from the sheet go to the presenter's setSelectedProduct,
 * and onSelected ends the screen with the product as its result. Errors come through showMessage,
 * which hides the loader first.
 */
package id.galtavan.android.feature.choose.productOrderFood

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import id.galtavan.android.R
import id.galtavan.android.base.BaseActivity
import id.galtavan.android.feature.dialog.BottomProductFoodDialog
import id.galtavan.android.feature.food.home.ProductAdapter
import id.galtavan.android.models.productFood.Product
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.ui.ext.toast

/**
 * Picks a product of the store "id_store" for the cart: a grid with a search; tapping a product
 * shows its variants, and the chosen one goes back as the "data" extra.
 */
class ChooseProductActivity : BaseActivity<ChooseProductPresenter, ChooseProductContract.View>(),
    ChooseProductContract.View, BottomProductFoodDialog.Listener {

    private val adapter = ProductAdapter()
    /**
     * One sheet serves every tap; openProducts refreshes its data before each show.
     */
    private val productDialog = BottomProductFoodDialog.newInstance()

    override fun createLayout(): Int = R.layout.activity_list_store_food

    override fun createPresenter(): ChooseProductPresenter = ChooseProductPresenter(this, this)

    override fun startingUpActivity(bundle: Bundle?) {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val rv = findViewById<RecyclerView>(R.id.rv_list)
        rv.layoutManager = GridLayoutManager(this, 3)
        rv.adapter = adapter
        val refresh = findViewById<SwipeRefreshLayout>(R.id.sw_refresh)
        refresh.setOnRefreshListener {
            // The spinner stops at once, so the reload shows no progress of its own.
            refresh.isRefreshing = false
            presenter?.loadProducts()
        }
        adapter.callback = object : ProductAdapter.ItemClickCallback {
            override fun onClick(data: Product) {
                // The loader stays until openProducts or showMessage hides it.
                showLoadingDialog()
                data.id_product?.let { presenter?.onCheckVariable(it) }
            }
        }
        // The intent goes to the presenter, and getId also exposes its id_store extra through the
        // contract.
        presenter?.onViewCreated(intent)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_search_one, menu)
        val searchView = menu.findItem(R.id.action_search).actionView as SearchView
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                presenter?.searchProduct(query)
                return true
            }

            // Only a submitted query searches; typing alone does nothing.
            override fun onQueryTextChange(newText: String): Boolean = false
        })
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Up closes the screen without setting a result, so the caller gets RESULT_CANCELED.
        if (item.itemId == android.R.id.home) finish()
        return super.onOptionsItemSelected(item)
    }

    override fun getId(): String? = intent.getStringExtra("id_store")

    override fun setProducts(list: List<Product>) {
        // Cleared first so that old products do not stay next to the new ones.
        adapter.clearAdapter()
        adapter.setItems(list.toMutableList())
    }

    override fun checkStockProducts(check: Boolean) {
        adapter.setCheckStok(check)
    }

    override fun openProducts(title: String, list: List<Product>, selected: Product?) {
        hideLoadingDialog()
        // An answer that arrives while the sheet is still open is dropped, so the same fragment is
        // not shown twice.
        if (productDialog.dialog?.isShowing == true) return
        productDialog.setData(title, 1, list, selected)
        productDialog.show(supportFragmentManager, "product")
    }

    override fun onItemClicked(data: Product, i: Int) {
        presenter?.setSelectedProduct(data)
    }

    override fun onSelected2(data: Product) {
        presenter?.setSelectedProduct(data)
    }

    override fun onSelected(data: Product) {
        // The Product goes into the result intent, so it must be Parcelable or Serializable.
        setResult(Activity.RESULT_OK, Intent().putExtra("data", data))
        finish()
    }

    override fun showErrorMessage(code: Int, message: String) = showMessage(code, message)

    override fun showMessage(code: Int, message: String?) {
        hideLoadingDialog()
        // Session-lost, maintenance and update codes open their own screens. Any other code toasts
        // the message, and a null message shows nothing.
        when (code) {
            RestException.CODE_USER_NOT_FOUND -> restartLoginActivity()
            RestException.CODE_MAINTENANCE -> openMaintenanceActivity()
            RestException.CODE_UPDATE_APP -> openUpdateActivity()
            else -> if (message != null) toast(this, message)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.onDestroy()
    }
}
