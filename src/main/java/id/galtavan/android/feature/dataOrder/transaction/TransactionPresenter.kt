/*
 * The driver's trip history tab: its contract and presenter. Loads the trips (checkin/history.php)
 * into the list.
 */
package id.galtavan.android.feature.dataOrder.transaction

import android.content.Context
import id.galtavan.android.base.BasePresenter
import id.galtavan.android.base.BasePresenterImpl
import id.galtavan.android.base.BaseViewImpl
import id.galtavan.android.feature.choose.ChooseListLoader
import id.galtavan.android.models.checkIn.CheckInRestModel
import id.galtavan.android.models.transaction.Transaction
import id.galtavan.android.utils.AppSession

interface TransactionContract {
    interface View : BaseViewImpl {
        fun openDetail(id: String)
        fun reloadData()
        fun setList(list: List<Transaction>?)
        fun showErrorMessage(code: Int, msg: String)
    }

    interface Presenter : BasePresenterImpl<View> {
        fun onViewCreated()
        fun loadTransaction()
        fun onDestroy()
    }
}

class TransactionPresenter(val context: Context, private val view: TransactionContract.View) :
    BasePresenter<TransactionContract.View>(), TransactionContract.Presenter {

    private val loader = ChooseListLoader<Transaction>(view::setList, view::showErrorMessage)

    override fun onViewCreated() = loadTransaction()

    override fun loadTransaction() = loader.load(CheckInRestModel(context).history(AppSession().getToken(context)!!))

    override fun onDestroy() = loader.onDestroy()
}
