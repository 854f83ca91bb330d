/*
 * Each call reads the session token, starts a ProductRestModel request and keeps its subscription
 * in one CompositeDisposable, so onDestroy cancels all pending requests together. Answers go to
 * output, and when output is null they are dropped. The plain list and the search both answer
 * through onSuccessGetProducts, so the receiver cannot tell which one replied.
 */
package id.galtavan.android.feature.choose.productOrderFood

import android.content.Context
import id.galtavan.android.models.productFood.Product
import id.galtavan.android.models.productFood.ProductRestModel
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.utils.AppSession
import id.galtavan.android.utils.renew
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver

/**
 * The chooser's requests: a store's products, a search among them and a product's variants.
 * Errors become a code and a message for onFailedAPI.
 */
class ChooseProductInteractor(var output: ChooseProductContract.InteractorOutput?) : ChooseProductContract.Interactor {
    /**
     * A var because onRestartDisposable replaces it.
     */
    private var disposable = CompositeDisposable()
    private val appSession = AppSession()

    override fun callGetProductsAPI(context: Context, restModel: ProductRestModel, haveStock: String, idStore: String) {
        // A missing token throws here, before any request starts.
        val token = appSession.getToken(context)!!
        disposable.add(restModel.choose(token, haveStock, idStore).subscribeWith(observer { output?.onSuccessGetProducts(it) }))
    }

    override fun callSearchProductAPI(context: Context, restModel: ProductRestModel, search: String, haveStock: String, idStore: String) {
        val token = appSession.getToken(context)!!
        disposable.add(restModel.chooseSearch(token, search, haveStock, idStore).subscribeWith(observer { output?.onSuccessGetProducts(it) }))
    }

    override fun callGetProductsVariableAPI(context: Context, restModel: ProductRestModel, idProduct: String, haveStock: String) {
        val token = appSession.getToken(context)!!
        disposable.add(restModel.getsVariable(token, idProduct, haveStock).subscribeWith(observer { output?.onSuccessGetProductsVariable(it) }))
    }

    /**
     * Shared by all three requests; only next differs.
     */
    private fun observer(next: (List<Product>) -> Unit) = object : DisposableObserver<List<Product>>() {
        override fun onNext(t: List<Product>) = next(t)

        override fun onComplete() {}

        override fun onError(e: Throwable) {
            e.printStackTrace()
            // Other failures report 999 and the throwable's message, which is the text "null" when
            // it has none. A RestException with code 5 and no message reports 5 and "There is an
            // error".
            var errorCode = 999
            var errorMessage = e.message.toString()
            if (e is RestException) {
                errorCode = e.errorCode
                errorMessage = e.message ?: "There is an error"
            }
            output?.onFailedAPI(errorCode, errorMessage)
        }
    }

    override fun onRestartDisposable() {
        // A disposed CompositeDisposable disposes anything added to it at once, so requests made
        // after onDestroy need the container that renew returns.
        disposable = disposable.renew()
    }

    override fun onDestroy() {
        disposable.dispose()
    }
}
