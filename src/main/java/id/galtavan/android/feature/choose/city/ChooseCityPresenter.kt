/*
 * Connects ChooseCityActivity's view to ChooseCityInteractor. The presenter is also the
 * interactor's output, so results travel from the interactor to the presenter and on to
 * view.setData or showErrorMessage. Each instance creates one interactor and one CityRestModel
 * bound to the given context.
 */
package id.galtavan.android.feature.choose.city

import android.content.Context

import id.galtavan.android.base.BasePresenter
import id.galtavan.android.models.city.City
import id.galtavan.android.models.city.CityRestModel

class ChooseCityPresenter(val context: Context, private val view: ChooseCityContract.View) : BasePresenter<ChooseCityContract.View>(), ChooseCityContract.Presenter, ChooseCityContract.InteractorOutput {
    private var interactor = ChooseCityInteractor(this)
    private var restModel = CityRestModel(context)

    fun getView(): ChooseCityContract.View = view

    override fun onViewCreated() {
        loadData()
    }

    override fun search(search: String) {
        // Pending requests are dropped before a new query, so results for an earlier keystroke are
        // not appended after the view has cleared the list for this one.
        interactor.onRestartDisposable()

        // isBlank already covers the empty string. A query of spaces only, such as "  ", loads the
        // full list instead of searching.
        if (search.isEmpty() || search.isBlank()){
            interactor.callGetDataAPI(context, restModel)
        } else {
            interactor.callSearchAPI(context, restModel, search)
        }
    }

    override fun loadData() {
        // Unlike search, this does not restart the interactor, so any request already pending
        // stays active.
        interactor.callGetDataAPI(context, restModel)
    }

    override fun onDestroy() {
        interactor.onDestroy()
    }

    override fun onSuccessGetData(list: List<City>) {
        view.setData(list)
    }

    override fun onFailedAPI(code: Int, msg: String) {
        view.showErrorMessage(code, msg)
    }

    fun setCustomer(list: List<City>){
        view.setData(list)
    }
}
