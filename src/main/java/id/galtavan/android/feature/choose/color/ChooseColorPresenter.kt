/*
 * The colour picker's contract and presenter: loads the colours (color/list.php) into the view.
 */
package id.galtavan.android.feature.choose.color

import android.content.Context
import id.galtavan.android.base.BaseViewImpl
import id.galtavan.android.feature.choose.ChooseListLoader
import id.galtavan.android.models.color.Color
import id.galtavan.android.models.color.ColorRestModel
import id.galtavan.android.utils.AppSession

/**
 * Screen side of the colour picker. ChooseColorPresenter passes setData as its show and
 * showErrorMessage as its fail.
 */
interface ChooseColorContract {
    interface View : BaseViewImpl {
        fun setData(data: List<Color>)
        fun showErrorMessage(errorCode: Int, errorMessage: String?)
        fun showSuccessMessage(successMessage: String?)
        fun reloadData()
        fun onSelected(color: Color)
    }
}

/**
 * Each load builds a new ColorRestModel and reads the token at that moment. With no token, !!
 * throws a NullPointerException when loadData calls the request, before anything is subscribed.
 */
class ChooseColorPresenter(context: Context, view: ChooseColorContract.View) :
    ChooseListLoader<Color>(view::setData, view::showErrorMessage, { ColorRestModel(context).gets(AppSession().getToken(context)!!) })
