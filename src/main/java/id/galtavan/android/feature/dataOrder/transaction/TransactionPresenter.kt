/*
 * The driver's trip history tab: its contract and presenter. Loads the trips (checkin/history.php)
 * into the list.
 */
package id.galtavan.android.feature.dataOrder.transaction

import android.content.Context
import id.galtavan.android.base.BaseViewImpl
import id.galtavan.android.feature.choose.ChooseListLoader
import id.galtavan.android.models.checkIn.CheckInRestModel
import id.galtavan.android.models.transaction.Transaction
import id.galtavan.android.utils.AppSession

/**
 * The trip tab's view; the presenter feeds setList and showErrorMessage.
 */
interface TransactionContract {
    interface View : BaseViewImpl {
        fun openDetail(id: String)
        fun reloadData()
        fun setList(list: List<Transaction>?)
        fun showErrorMessage(code: Int, msg: String)
    }
}

/**
 * Loads the history with the token read at each load. A missing token throws when loading starts.
 */
class TransactionPresenter(context: Context, view: TransactionContract.View) :
    ChooseListLoader<Transaction>(view::setList, view::showErrorMessage, { CheckInRestModel(context).history(AppSession().getToken(context)!!) }) {
    // The same as loadData, under the tab's own name.
    fun loadTransaction() = loadData()
}
