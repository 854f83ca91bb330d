/*
 * Every change to carts is followed by the same index going to the view and a new total text, so
 * the two lists stay in step. Adding a product already in the cart raises that line's count.
 * Add-on lookups carry the line index, which addOnFor remembers until the reply. Payment runs in
 * order: checkTunai loads the buyer, onSuccessGetUser keeps it and loads the store, and
 * onSuccessGetStore builds the request for sendData.
 */
package id.galtavan.android.feature.food.main

import android.content.Context
import android.content.Intent
import formatter.DecimalFormatter
import id.galtavan.android.base.BasePresenter
import id.galtavan.android.models.addOn.AddOn
import id.galtavan.android.models.addOn.AddOnRestModel
import id.galtavan.android.models.cartFood.Cart
import id.galtavan.android.models.productFood.Product
import id.galtavan.android.models.transaction.RequestTransactionFood
import id.galtavan.android.models.user.User
import id.galtavan.android.models.user.UserRestModel
import id.galtavan.android.utils.AppConstant

/**
 * Keeps the cart of one store: lines of product, count, note and add-on. A product that keeps
 * stock (have_stock other than "0") can't be counted above its stock. Paying loads the buyer's and
 * the store's profiles, then hands the order to the view.
 */
class OrderPresenter(val context: Context, private val view: OrderContract.View) :
    BasePresenter<OrderContract.View>(), OrderContract.Presenter, OrderContract.InteractorOutput {

    private val interactor = OrderInteractor(this)
    private val addOnModel = AddOnRestModel(context)
    private val userModel = UserRestModel(context)
    private val carts = ArrayList<Cart>()
    /**
     * Taken from the "id" extra; while it is null, checkTunai refuses to pay.
     */
    private var idStore: String? = null
    private var buyer: User? = null
    /**
     * Maps a line index to the product id it asked add-ons for.
     */
    private val addOnFor = HashMap<Int, String>()

    override fun onViewCreated(intent: Intent) {
        idStore = intent.getStringExtra("id")
        // An optional product from the "data" extra starts the cart.
        val product = intent.getSerializableExtra("data") as Product?
        if (product != null) checkCart(product)
        if (carts.isEmpty()) view.showErrorView("Cart is empty")
    }

    /**
     * With have_stock "1" and stock "3", a count of 3 passes and 4 fails; a missing or non-numeric
     * stock counts as 0, which refuses every count from 1 up.
     */
    private fun inStock(product: Product, count: Int): Boolean =
        "0" == product.have_stock || count <= (product.stock?.toDoubleOrNull() ?: 0.0)

    override fun checkCart(product: Product) {
        val i = carts.indexOfFirst { it.product?.id_product == product.id_product }
        if (i >= 0) {
            // The stock check for an existing line happens in increaseCart.
            increaseCart(carts[i], i)
            return
        }
        if (!inStock(product, 1)) {
            view.showMessage(999, "Out of stock")
            return
        }
        val cart = Cart()
        cart.product = product
        carts.add(cart)
        // Swaps out the empty view before the row is added.
        view.showContentView()
        view.addCart(cart)
        setTotal()
    }

    override fun increaseCart(data: Cart, i: Int) {
        if (!inStock(data.product!!, data.count + 1)) {
            view.showMessage(999, "Out of stock")
            return
        }
        data.count++
        view.updateCart(data, i)
        setTotal()
    }

    override fun decreaseCart(data: Cart, i: Int) {
        // Decreasing a count of 1 removes the line instead of reaching 0.
        if (data.count <= 1) {
            deleteCart(data, i)
            return
        }
        data.count--
        view.updateCart(data, i)
        setTotal()
    }

    override fun deleteCart(data: Cart, i: Int) {
        // The list and the view drop the same index, keeping rows matched.
        carts.removeAt(i)
        view.deleteCart(i)
        setTotal()
        if (carts.isEmpty()) view.showErrorView("Cart is empty")
    }

    /** A line changed in the count or note dialog (a copy): a count above the stock is refused, 0 removes it. */
    override fun updateCart(data: Cart, i: Int) {
        // A count of 0 or below removes the line.
        if (data.count < 1) return deleteCart(data, i)
        if (!inStock(data.product!!, data.count)) {
            view.showMessage(999, "Out of stock")
            return
        }
        carts[i] = data
        view.updateCart(data, i)
        setTotal()
    }

    override fun onCheckVariable(data: Cart, i: Int) {
        val id = data.product?.id_product ?: return
        // A second request for the same index before the reply overwrites this entry.
        addOnFor[i] = id
        interactor.callGetAddOnAPI(context, addOnModel, id, i)
    }

    override fun onSuccessGetAddOn(list: List<AddOn>, position: Int) {
        val id = addOnFor.remove(position) ?: return
        val i = carts.indexOfFirst { it.product?.id_product == id }
        if (i < 0) return
        if (list.isEmpty()) view.showMessage(999, "No add-on for this product")
        else view.openAddOn("Add-on", list, carts[i].addon, i)
    }

    override fun onCheckDetail(id_product: String) {
        val product = carts.firstOrNull { it.product?.id_product == id_product }?.product ?: return
        view.openDetailProducts(product.name_product ?: "", listOf(product), product)
    }

    override fun setSelectedProduct(data: AddOn, i: Int) {
        carts[i].addon = data
        view.updateCart(carts[i], i)
        setTotal()
    }

    override fun setSelectedProduct2(data: Product) {
        checkCart(data)
    }

    /**
     * Each line adds (price + add-on) × count; price "10000", add-on "2000" and count 3 give
     * 36000. Non-numeric values count as 0.
     */
    private fun total(): Double = carts.sumOf {
        ((it.product?.selling_price?.toDoubleOrNull() ?: 0.0) + (it.addon?.nominal?.toDoubleOrNull() ?: 0.0)) * it.count
    }

    private fun setTotal() {
        val total = total()
        view.setCartText(AppConstant.CURRENCY.currencyData +
            if (AppConstant.DECIMAL.decimalData == "No Decimal") DecimalFormatter.format(total.toString()) else total.toString())
    }

    override fun checkTunai() {
        if (carts.isEmpty() || idStore == null) {
            view.showMessage(999, "Cart is empty")
            return
        }
        interactor.callGetUserAPI(context, userModel)
    }

    override fun onSuccessGetUser(list: List<User>) {
        buyer = list.firstOrNull()
        // idStore was checked non-null in checkTunai, which starts this chain.
        interactor.callGetStoreAPI(context, userModel, idStore!!)
    }

    /** The store's location ("lat,lng") is where the order is picked up. */
    override fun onSuccessGetStore(list: List<User>) {
        val store = list.firstOrNull() ?: return view.showMessage(999, "Store not found")
        // A location "1.5, 2.5" gives latitude "1.5" and longitude "2.5"; a missing part stays
        // null.
        val location = store.location?.split(",") ?: listOf()
        val req = RequestTransactionFood()
        req.name_store = store.name_store
        req.address_store = store.address
        req.total_order = total()
        req.product = carts.map { cart ->
            RequestTransactionFood.Product().apply {
                id_store = idStore
                id_product = cart.product?.id_product
                name_product = cart.product?.name_product +
                    (cart.addon?.let { " + " + it.name } ?: "")
                // Each item's unit price includes its add-on's nominal.
                price = ((cart.product?.selling_price?.toDoubleOrNull() ?: 0.0) +
                    (cart.addon?.nominal?.toDoubleOrNull() ?: 0.0)).toString()
                amount = cart.count.toString()
                note = cart.note ?: ""
                // Buyer details go on every item and are null when no buyer came back.
                receiver = buyer?.full_name
                phonereceiver = buyer?.phone_number
                latitude = location.getOrNull(0)?.trim()
                longitude = location.getOrNull(1)?.trim()
            }
        }
        view.sendData(req)
    }

    override fun onFailedAPI(code: Int, msg: String) {
        view.showMessage(code, msg)
    }

    override fun onDestroy() {
        interactor.onDestroy()
    }
}
