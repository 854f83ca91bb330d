/*
 * Links the list screen to VerifyListInteractor. loadProducts, called at start and on every
 * reload, runs the API call, and the interactor's success or failure is passed straight to the
 * view.
 */
package id.galtavan.android.feature.verify.list

import android.content.Context

import id.galtavan.android.base.BasePresenter
import id.galtavan.android.models.verify.Verify
import id.galtavan.android.models.verify.VerifyRestModel

class VerifyListPresenter(val context: Context, val view: VerifyListContract.View)
    : BasePresenter<VerifyListContract.View>(),
    VerifyListContract.Presenter,
    VerifyListContract.InteractorOutput {

    /**
     * Created with this presenter as its output, so results come back through onSuccessGetProducts
     * and onFailedAPI.
     */
    private var interactor = VerifyListInteractor(this)
    private var restModel = VerifyRestModel(context)

    override fun onViewCreated(){
        loadProducts()
    }

    override fun onDestroy() {
        interactor.onDestroy()
    }

    override fun loadProducts(){
        interactor.callGetProductsAPI(context, restModel)
    }

    override fun onSuccessGetProducts(list: List<Verify>) {
        view.setProducts(list)
    }

    override fun onFailedAPI(code: Int, msg: String) {
        view.showErrorMessage(code, msg)
    }

    /**
     * Pushes a given list to the view without any request.
     */
    fun setProduct(list: List<Verify>){
        view.setProducts(list)
    }

}
