/*
 * Declares the MVP roles for this screen, which pass work in one direction. The view forwards user
 * actions to the presenter, the presenter asks the interactor to call the prefix API, the
 * interactor reports to its output, and the output's results reach the view through setData or the
 * message methods.
 */
package id.galtavan.android.feature.pulsaPpob.smsTelpon

import android.content.Context

import id.galtavan.android.base.BaseInteractorImpl
import id.galtavan.android.base.BaseInteractorOutputImpl
import id.galtavan.android.base.BasePresenterImpl
import id.galtavan.android.base.BaseViewImpl
import id.galtavan.android.models.pulsaPpob.PulsaPpob
import id.galtavan.android.models.pulsaPpob.PulsaPpobRestModel

interface SmsTelponContract {
    interface View : BaseViewImpl {
        fun setData(data : MutableList<PulsaPpob>)
        fun openOrderPage(data: PulsaPpob)
        fun reloadData()
        fun showMessage(code : Int, message: String?)
        fun showErrorMessage(code : Int, message: String?)
        fun getValue(): String
        fun onClose(code: Int)
    }

    interface Presenter : BasePresenterImpl<View> {
        fun onViewCreated()
        fun onDestroy()
        fun loadData()
        fun onSearch(seacrh: String)
        fun searchPrefix(jenis : String)
        fun onCheck(prefix : String)
    }

    interface Interactor : BaseInteractorImpl {
        fun onRestartDisposable()
        fun onDestroy()
        /**
         * The implementation names the last two parameters jenis and search and passes them in
         * this order to searchPrefix.
         */
        fun callPrefixAPI(context: Context, callPost: PulsaPpobRestModel, group : String, prefix : String)

    }

    interface InteractorOutput : BaseInteractorOutputImpl {
        /**
         * Receives one API response's list at a time; the view appends it instead of replacing.
         */
        fun onSuccessPrefix(data: MutableList<PulsaPpob>)
        /**
         * The code is the REST error code, or 999 for any other failure.
         */
        fun onFailedAPI(code: Int,message: String)

    }
}
