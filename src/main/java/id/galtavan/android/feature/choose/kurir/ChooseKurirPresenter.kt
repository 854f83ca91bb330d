/*
 * The courier picker's contract, presenter and adapter: loads the couriers (staff/kurir.php) and
 * shows their names.
 */
package id.galtavan.android.feature.choose.kurir

import android.content.Context
import id.galtavan.android.base.BaseViewImpl
import id.galtavan.android.feature.choose.ChooseListAdapter
import id.galtavan.android.feature.choose.ChooseListLoader
import id.galtavan.android.models.staff.Staff
import id.galtavan.android.models.staff.StaffRestModel
import id.galtavan.android.utils.AppSession

/**
 * Screen side of the courier picker. Here showErrorMessage takes a non-null message, which the
 * loader's fail always supplies.
 */
interface ChooseKurirContract {
    interface View : BaseViewImpl {
        fun setData(list: List<Staff>)
        fun reloadData()
        fun showErrorMessage(code: Int, msg: String)
        fun showSuccessMessage(msg: String?)
        fun onSelected(data: Staff)
    }
}

/**
 * Loads the couriers with a new StaffRestModel and the token read at each load. A missing token
 * throws when loading starts.
 */
class ChooseKurirPresenter(context: Context, view: ChooseKurirContract.View) :
    ChooseListLoader<Staff>(view::setData, view::showErrorMessage, { StaffRestModel(context).gets(AppSession().getToken(context)!!) })

/**
 * Rows show the courier's full_name.
 */
class ChooseKurirAdapter : ChooseListAdapter<Staff>({ it.full_name }) {
    interface ItemClickCallback {
        fun onClick(data: Staff)
    }

    // Until this is called, taps do nothing; calling it again swaps the callback.
    fun setCallback(callback: ItemClickCallback) {
        onPick = callback::onClick
    }
}
