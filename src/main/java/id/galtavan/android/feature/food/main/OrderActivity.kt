/*
 * Runs the food-order cart screen: a vertical list of cart lines, a total, a pay button, and
 * dialogs for quantity, notes, add-ons and product details. User actions in the list and dialogs
 * go to OrderPresenter. The presenter answers through the View methods here: it adds, updates or
 * removes adapter rows, sets the total text, or opens a dialog. The pay button shows the loading
 * dialog before the presenter's check, and sendData, showMessage or one of the open methods hides
 * it. Products chosen in another activity return through onActivityResult, and a completed request
 * goes on to DeliveryActivity.
 */
package id.galtavan.android.feature.food.main

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton

import id.galtavan.android.R
import id.galtavan.android.base.BaseActivity
import id.galtavan.android.feature.choose.orderProduct.ActivitySubCategory
import id.galtavan.android.feature.choose.productOrderFood.ChooseProductActivity
import id.galtavan.android.feature.dialog.AddOnDialog
import id.galtavan.android.feature.dialog.BottomProductFoodDialog
import id.galtavan.android.feature.dialog.CartCountDialog
import id.galtavan.android.feature.dialog.DetailProduct
import id.galtavan.android.feature.dialog.NoteDialog
import id.galtavan.android.feature.location.delivery.DeliveryActivity
import id.galtavan.android.feature.scan.ScanCodeActivity
import id.galtavan.android.models.addOn.AddOn
import id.galtavan.android.models.cartFood.Cart
import id.galtavan.android.models.productFood.Product
import id.galtavan.android.models.transaction.RequestTransactionFood
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.ui.ext.toast
import id.galtavan.android.utils.AppConstant

import java.text.NumberFormat
import java.util.Locale

class OrderActivity : BaseActivity<OrderPresenter, OrderContract.View>(), OrderContract.View, CartCountDialog.Listener, NoteDialog.Listener, BottomProductFoodDialog.Listener, DetailProduct.Listener, AddOnDialog.Listener {
    /**
     * Request codes for startActivityForResult, kept distinct so results can be told apart. Only
     * codeOpenChooseProduct is handled in onActivityResult.
     */
    private val CODE_OPEN_ADD: Int = 101
    private val codeOpenScan = 1001
    private val codeOpenChooseProduct = 1002
    private val adapter = OrderAdapter()
    /**
     * These three dialogs are single instances reused for every opening, so the open methods check
     * whether each is already showing before calling show again.
     */
    private val productDialog = BottomProductFoodDialog.newInstance()
    private val addonDialog = AddOnDialog.newInstance()
    private val productDetail = DetailProduct.newInstance()


    override fun createLayout(): Int = R.layout.activity_order_food

    /**
     * The list and its callbacks are set up before the presenter starts, so rows the presenter
     * pushes through addCart have an adapter ready to receive them.
     */
    override fun startingUpActivity(bundle: Bundle?) {
        renderView()
        presenter?.onViewCreated(intent)
    }

    override fun createPresenter(): OrderPresenter = OrderPresenter(this, this)

    private fun renderView() {
        val lm = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rv_list).layoutManager = lm
        findViewById<RecyclerView>(R.id.rv_list).adapter = adapter
        // Each callback passes the row's Cart and its adapter index. The presenter hands the same
        // index back to updateCart or deleteCart to change the right row.
        adapter.setCallback(object : OrderAdapter.ItemClickCallback {
            override fun onDecrease(data: Cart, i: Int) {
                presenter?.decreaseCart(data, i)
            }

            override fun onIncrease(data: Cart, i: Int) {
                presenter?.increaseCart(data, i)
            }

            override fun onNote(data: Cart, i: Int) {
                openNoteDialog(data, i)
            }

            override fun onAddOnDialog(data: Cart, i: Int) {
                presenter?.onCheckVariable(data, i)
            }

            override fun onDelete(data: Cart, i: Int) {
                presenter?.deleteCart(data, i)
            }

            override fun onCountDialog(data: Cart, i: Int) {
                openCountDialog(data, i)
            }

            // The loading dialog shown here is hidden in openDetailProducts once the presenter has
            // the product data. If the cart's product has no id_product, no request is sent.
            override fun onDetail(data: Cart, i: Int) {
                showLoadingDialog()
                val product = data.product!!
                product.id_product?.let { it1 -> presenter?.onCheckDetail(it1) }
            }
        })

        // The loading dialog stays up until the presenter replies through sendData, showMessage or
        // another method that hides it.
        findViewById<MaterialButton>(R.id.btn_bayar).setOnClickListener {
            showLoadingDialog()
            presenter?.checkTunai()
        }
    }


    /**
     * Called from onResume rather than at start, so the title is read from the launching intent's
     * "title" extra each time the screen returns to the foreground.
     */
    private fun setupToolbar() {
        val title = intent.getStringExtra("title")
        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            this.title = title
            this.elevation = 0f
        }
    }

    override fun addCart(data: Cart) {
        adapter.addItem(data)
    }

    override fun deleteCartAll() {
        adapter.clearAdapter()
    }

    override fun updateCart(cart: Cart, i: Int) {
        adapter.updateItem(cart, i)
    }

    override fun deleteCart(i: Int) {
        adapter.deleteItem(i)
    }

    /**
     * Total and subtotal always get the same string. getTotalValue later parses tv_total back into
     * a number, so the format written here decides what that parse accepts.
     */
    override fun setCartText(nominal: String) {
        findViewById<TextView>(R.id.tv_total).text = nominal
        findViewById<TextView>(R.id.tv_subtotal).text = nominal
    }

    override fun showErrorView(err: String) {
        findViewById<NestedScrollView>(R.id.ll_content).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_error).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_error).text = err
    }

    override fun showContentView() {
        findViewById<NestedScrollView>(R.id.ll_content).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_error).visibility = View.GONE
    }

    /**
     * Not cancelable, so the only way out is OK, which dismisses the dialog and restarts the main
     * activity.
     */
    override fun openSuccessPage(id: String) {
        val dialog = AlertDialog.Builder(this)
        dialog.setTitle("Success")
        dialog.setMessage("Order has been processed!")
        dialog.setCancelable(false)
        dialog.setPositiveButton("OK") { dialog, _ ->
            dialog.dismiss()
            restartMainActivity()
        }
        dialog.show()
    }

    /**
     * If the reused dialog is already visible, the call returns without changing its data, so a
     * second tap cannot stack another copy.
     */
    override fun openDetailProducts(title: String, list: List<Product>, product: Product?) {
        hideLoadingDialog()
        if (productDetail.dialog != null) {
            if (productDetail.dialog!!.isShowing) {
                return
            }
        }
        productDetail.setData(title, 1, list, product)
        productDetail.show(supportFragmentManager, "product")
    }

    override fun openProducts(title: String, list: List<Product>, product: Product?) {
        hideLoadingDialog()
        if (productDialog.dialog != null) {
            if (productDialog.dialog!!.isShowing) {
                return
            }
        }
        productDialog.setData(title, 1, list, product)
        productDialog.show(supportFragmentManager, "product")
    }

    /**
     * integer is force-unwrapped, so the presenter must pass a non-null value here.
     */
    override fun openAddOn(title: String, list: List<AddOn>, selected: AddOn?, integer: Int?) {
        hideLoadingDialog()
        if (addonDialog.dialog != null) {
            if (addonDialog.dialog!!.isShowing) {
                return
            }
        }
        addonDialog.setData(title, integer!!, list, selected)
        addonDialog.show(supportFragmentManager, "AddOnDialog")
    }

    /**
     * The row position comes from the TextView's text, which must hold a plain integer or toInt
     * throws.
     */
    override fun onAddOnSaved(data: AddOn, position: TextView) {
        presenter?.setSelectedProduct(data, position.text.toString().toInt())
    }

    override fun onSelected2(data: Product) {
        presenter?.setSelectedProduct2(data)
        hideLoadingDialog()
    }

    override fun onItemClicked(data: Product, i: Int) {
        presenter?.setSelectedProduct2(data)
    }

    /**
     * The store id is read from the activity's intent before the local intent variable shadows it.
     * When the shared companion data is empty, the full product chooser opens. Otherwise
     * ActivitySubCategory opens and gets that value as "data".
     */
    override fun openChooseProduct() {
        val id = intent.getStringExtra("id")
        var intent: Intent = if (data.isEmpty()) {
            Intent(this, ChooseProductActivity::class.java)
        } else {
            Intent(this, ActivitySubCategory::class.java).putExtra("data", data)
        }
        intent.putExtra("id_store", id)
        startActivityForResult(intent, codeOpenChooseProduct)
    }

    /**
     * Unlike openChooseProduct, this always opens ChooseProductActivity and ignores the companion
     * data.
     */
    fun openChooseProductData() {
        val id = intent.getStringExtra("id")
        val intent = Intent(this, ChooseProductActivity::class.java)
        intent.putExtra("id_store", id)
        startActivityForResult(intent, codeOpenChooseProduct)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_add, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * A new intent delivered to this running activity reopens product selection.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        openChooseProduct()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_add -> {
                openChooseProductData()
            }
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        setupToolbar()
    }

    override fun openCountDialog(selected: Cart, i: Int) {
        val dialog = CartCountDialog.newInstance()
        dialog.setData(selected, i, false)
        dialog.show(supportFragmentManager, "CartCountDialog")
    }

    override fun onCountSaved(selected: Cart, i: Int) {
        presenter?.updateCart(selected, i)
    }

    override fun openNoteDialog(selected: Cart, i: Int) {
        val dialog = NoteDialog.newInstance()
        dialog.setData(selected, i)
        dialog.show(supportFragmentManager, "NoteDialog")
    }

    override fun onNoteSaved(selected: Cart, i: Int) {
        presenter?.updateCart(selected, i)
    }

    override fun openScanPage() {
        val intent = Intent(this, ScanCodeActivity::class.java)
        startActivityForResult(intent, codeOpenScan)
    }

    /**
     * Turns the displayed total back into a number. In "No Decimal" mode the currency text and
     * every "." are removed, so "10.000" becomes "10000" and gives 10000.0. In the other mode only
     * the currency text is removed, so "12.50" gives 12.5. A blank remainder gives 0.0 in both
     * modes.
     */
    override fun getTotalValue(): Double {
        return if (AppConstant.DECIMAL.decimalData == "No Decimal") {
            findViewById<TextView>(R.id.tv_total).text.toString()
                .replace(AppConstant.CURRENCY.currencyData, "")
                .replace(".", "")
                .takeIf {
                    !it.isBlank() && !it.isNullOrEmpty()
                }
                ?.toDouble() ?: 0.0
        } else {
            // result unused; throws if the text is not a valid German-formatted number
            NumberFormat.getInstance(Locale.GERMAN)
                .parse(findViewById<TextView>(R.id.tv_total).text.toString().replace(AppConstant.CURRENCY.currencyData, ""))
                .toDouble()
            // This expression is the value the else branch returns.
            findViewById<TextView>(R.id.tv_total).text.toString()
                .replace(AppConstant.CURRENCY.currencyData, "")
                .takeIf {
                    !it.isBlank() && !it.isNullOrEmpty()
                }
                ?.toDouble() ?: 0.0
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.onDestroy()
    }

    /**
     * Bundles the order and the delivery details as extras for DeliveryActivity. The screen title
     * is passed as "locationtexta".
     */
    override fun onData(
        id_store: String,
        receiver: String,
        phonereceiver: String,
        fee: String,
        req: RequestTransactionFood,
        latitude: String,
        longitude: String,
        feature: String
    ) {
        val title = intent.getStringExtra("title")
        val intent = Intent(this, DeliveryActivity::class.java)
        intent.putExtra("feature", feature)
        intent.putExtra("id_store", id_store)
        intent.putExtra("locationtexta", title)
        intent.putExtra("receiver", receiver)
        intent.putExtra("phonereceiver", phonereceiver)
        intent.putExtra("fee", fee)
        intent.putExtra("data", req)
        intent.putExtra("latitude", latitude)
        intent.putExtra("longitude", longitude)
        startActivityForResult(intent, CODE_OPEN_ADD)
    }

    /**
     * Only a successful product-chooser result is used. A missing intent, a missing "data" extra,
     * or a product without id_product each give the same toast. Otherwise the product goes to the
     * presenter's checkCart.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == codeOpenChooseProduct && resultCode == Activity.RESULT_OK) {
            when {
                data == null -> {
                    toast(this, "Data not found")
                }
                data.getSerializableExtra("data") == null -> {
                    toast(this, "Data not found")
                }
                else -> {
                    val product = data.getSerializableExtra("data") as Product
                    if (product.id_product == null) {
                        toast(this, "Data not found")
                    } else {
                        presenter?.checkCart(product)
                    }
                }
            }
        }
    }

    /**
     * Store id, receiver, phone and coordinates are all taken from the first product entry.
     * DeliveryActivity opens only when all of these are non-null; otherwise nothing further
     * happens. The "feature" extra of this activity's intent must be present, or the force-unwrap
     * throws.
     */
    override fun sendData(req: RequestTransactionFood) {
        hideLoadingDialog()

        val id_store = req.product?.get(0)?.id_store
        val name_store = req.name_store
        val address_store = req.address_store
        val totalorder = req.total_order.toString()
        val receiver = req.product?.get(0)?.receiver
        val phonereceiver = req.product?.get(0)?.phonereceiver
        val latitude = req.product?.get(0)?.latitude
        val longitude = req.product?.get(0)?.longitude
        val feature = intent.getStringExtra("feature")

        if (name_store != null) {
            Log.d("name store", name_store)
        }

        if (phonereceiver != null && receiver != null && latitude != null && longitude != null && id_store != null) {
            onData(id_store, receiver, phonereceiver, totalorder, req, latitude, longitude, feature!!)
        }
    }

    /**
     * Hides the loading dialog first, then routes by code. Unknown-user, maintenance and update
     * codes leave for their own screens. Any other code shows the message as a toast only when it
     * is non-null.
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
            else -> {
                if (message != null) {
                    toast(this, message)
                }
            }
        }
    }

    companion object {
        /**
         * Lives in the companion, so it is shared by every OrderActivity instance and keeps its
         * value across them. openChooseProduct reads it to pick which chooser to open.
         */
        var data = ""
    }
}
