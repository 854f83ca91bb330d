/*
 * The colour picker's contract and presenter: loads the colours (color/list.php) into the view.
 */
package id.galtavan.android.feature.choose.color

import android.content.Context
import id.galtavan.android.base.BasePresenter
import id.galtavan.android.base.BasePresenterImpl
import id.galtavan.android.base.BaseViewImpl
import id.galtavan.android.feature.choose.ChooseListLoader
import id.galtavan.android.models.color.Color
import id.galtavan.android.models.color.ColorRestModel
import id.galtavan.android.utils.AppSession

interface ChooseColorContract {
    interface View : BaseViewImpl {
        fun setData(data: List<Color>)
        fun showErrorMessage(errorCode: Int, errorMessage: String?)
        fun showSuccessMessage(successMessage: String?)
        fun reloadData()
        fun onSelected(color: Color)
    }

    interface Presenter : BasePresenterImpl<View> {
        fun onViewCreated()
        fun loadData()
        fun onDestroy()
    }
}

class ChooseColorPresenter(val context: Context, private val view: ChooseColorContract.View) :
    BasePresenter<ChooseColorContract.View>(), ChooseColorContract.Presenter {

    private val loader = ChooseListLoader<Color>(view::setData, view::showErrorMessage)

    override fun onViewCreated() = loadData()

    override fun loadData() = loader.load(ColorRestModel(context).gets(AppSession().getToken(context)!!))

    override fun onDestroy() = loader.onDestroy()
}
