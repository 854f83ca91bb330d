/*
 * Defines the four roles of the city chooser and how they call each other. The View calls the
 * Presenter, and the Presenter calls the Interactor with a Context and a CityRestModel. The
 * Interactor reports back through InteractorOutput, which the Presenter implements and forwards to
 * the View.
 */
package id.galtavan.android.feature.choose.city

import android.content.Context

import id.galtavan.android.base.BaseInteractorImpl
import id.galtavan.android.base.BaseInteractorOutputImpl
import id.galtavan.android.base.BasePresenterImpl
import id.galtavan.android.base.BaseViewImpl
import id.galtavan.android.models.city.City
import id.galtavan.android.models.city.CityRestModel

interface ChooseCityContract {
    interface View : BaseViewImpl {
        fun setData(list: List<City>)
        fun showSuccessMessage(msg: String?)
        fun showErrorMessage(code: Int, msg: String)
        fun reloadData()
        fun onSelected(data: City)
    }

    interface Presenter : BasePresenterImpl<View> {
        fun onViewCreated()
        /**
         * A blank query falls back to the full list in the presenter.
         */
        fun search(search: String)
        fun loadData()
        fun onDestroy()
    }

    interface Interactor : BaseInteractorImpl {
        fun callGetDataAPI(context: Context, restModel: CityRestModel)
        fun callSearchAPI(context: Context, restModel: CityRestModel, search: String)
        /**
         * The presenter calls this before every search.
         */
        fun onRestartDisposable()
        fun onDestroy()
    }

    interface InteractorOutput : BaseInteractorOutputImpl {
        fun onSuccessGetData(list: List<City>)
        /**
         * code is the RestException errorCode, or 999 for any other failure.
         */
        fun onFailedAPI(code: Int, msg: String)
    }
}
