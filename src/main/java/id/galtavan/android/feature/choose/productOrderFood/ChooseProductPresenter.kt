/*
 * Connects the product-choice view to its interactor. It reads the store id from the view, asks
 * the interactor to list, search or fetch variants of products, and the interactor reports back
 * through the InteractorOutput callbacks. Those callbacks pass results or errors on to the view.
 * onViewCreated should run before other calls, because it sets the id filter from the intent
 * before the first load.
 */
package id.galtavan.android.feature.choose.productOrderFood

import android.content.Context
import android.content.Intent
import android.util.Log

import com.google.gson.Gson
import id.galtavan.android.base.BasePresenter
import id.galtavan.android.models.productFood.Product
import id.galtavan.android.models.productFood.ProductRestModel

class ChooseProductPresenter(val context: Context, val view: ChooseProductContract.View)
    : BasePresenter<ChooseProductContract.View>(), ChooseProductContract.Presenter, ChooseProductContract.InteractorOutput {

    /**
     * Holds "" when the intent flag is true and "1" when it is false. It is sent as the filter on
     * every list and search request.
     */
    private var id : String = ""
    private var haveStok : String = ""

    private var products = arrayListOf<Product>()
    private var product : Product? = null

    private var interactor = ChooseProductInteractor(this)
    private var restModel = ProductRestModel(context)

    override fun loadProducts() {
        // If the view gives no store id, no request is made and the view keeps showing what it
        // already had.
        val idStore : String = view.getId() ?: return
        interactor.callGetProductsAPI(context, restModel, id, idStore)
    }

    /**
     * Fetches the variants of one product, passing haveStok. The result comes back in
     * onSuccessGetProductsVariable.
     */
    override fun onCheckVariable(id_product: String) {
        if(products.isEmpty()){
            interactor.callGetProductsVariableAPI(context, restModel, id_product, haveStok)
        }else{
            interactor.callGetProductsVariableAPI(context, restModel, id_product, haveStok)
        }
    }

    override fun onSuccessGetProductsVariable(list: List<Product>) {

        if(list.isEmpty()){
            // An empty result shows a message with code 999 instead of opening the variant screen.
            view.showMessage(999, "No product yet")
        }else{
            val products = mutableListOf<Product>()

            // copy each variant into a fresh Product
            for(i in list.indices){
                val item = Product()
                item.setId_product(list[i].getId_product())
                item.setName_product(list[i].getName_product())
                item.setImg(list[i].getImg())
                item.setCodeproduct(list[i].getCodeproduct())
                item.setId_category(list[i].getId_category())
                item.setName_category(list[i].getName_category())
                item.setActive(list[i].getActive())
                item.setSelling_price(list[i].getSelling_price())
                item.setPurchase_price(list[i].getPurchase_price())
                item.setStock(list[i].getStock())
                item.setMinimalstock(list[i].getMinimalstock())
                item.setDescription(list[i].getDescription())
                item.setDiscount(list[i].getDiscount())
                item.setPosisi(list[i].getPosisi())
                item.setOnline(list[i].getOnline())
                item.setHave_stock(list[i].getHave_stock())
                item.setWholesale_price(list[i].getWholesale_price())
                item.setPricevariant(list[i].getPricevariant())
                item.setAddon(list[i].getAddon())
                item.setInc(list[i].getInc())
                products.add(item)

            }

            // Replaces the field instead of appending to it, so variants from an earlier product
            // are not mixed into the new list.
            this.products = ArrayList()
            products.forEach {
                this.products.add(it)
            }
            Log.d("products", Gson().toJson(this.products))
            view.openProducts("Product Variant", this.products, product)
        }

    }

    override fun onViewCreated(intent: Intent) {
        // A missing extra counts as true, so id becomes "".
        val flag = intent.getBooleanExtra("data", true)
        this.id = if(flag) "" else "1"
        this.haveStok = this.id

        view.checkStockProducts(flag)

        loadProducts()
    }

    override fun searchProduct(search: String) {
        // Runs before the store id is read, so it runs even when the method then returns early.
        interactor.onRestartDisposable()
        val idStore : String = view.getId() ?: return

        // A query of only spaces, such as "  ", falls back to the full list with the same id
        // filter.
        if(search.isEmpty() || search.isBlank()){
            interactor.callGetProductsAPI(context, restModel, id, idStore)
            return
        }

        interactor.callSearchProductAPI(context, restModel, search, id, idStore)
    }

    override fun onDestroy() {
        interactor.onDestroy()
    }

    override fun onFailedAPI(code: Int, msg: String) {
        view.showErrorMessage(code, msg)
    }

    override fun onSuccessGetProducts(products: List<Product>) {
        view.setProducts(products)
    }

    override fun setSelectedProduct(data: Product) {
       view.onSelected(data)
    }
}
