/*
 * The discount picker's contract, presenter and adapter: loads the discounts (discount/list.php)
 * and shows their names.
 */
package id.galtavan.android.feature.choose.discount

import android.content.Context
import id.galtavan.android.base.BaseViewImpl
import id.galtavan.android.feature.choose.ChooseListAdapter
import id.galtavan.android.feature.choose.ChooseListLoader
import id.galtavan.android.models.discount.Discount
import id.galtavan.android.models.discount.DiscountRestModel
import id.galtavan.android.utils.AppSession

/**
 * Screen side of the discount picker; the presenter feeds setData and showErrorMessage.
 */
interface ChooseDiscountContract {
    interface View : BaseViewImpl {
        fun setData(list: List<Discount>)
        fun showErrorMessage(code: Int, message: String?)
        fun showSuccessMessage(message: String?)
        fun reloadData()
        fun onSelected(data: Discount)
    }
}

/**
 * Uses the same loader as the other pickers, with a new DiscountRestModel and a token read at each
 * load. A missing token throws when loading starts.
 */
class ChooseDiscountPresenter(context: Context, view: ChooseDiscountContract.View) :
    ChooseListLoader<Discount>(view::setData, view::showErrorMessage, { DiscountRestModel(context).gets(AppSession().getToken(context)!!) })

/**
 * Rows show name_discount.
 */
class ChooseDiscountAdapter : ChooseListAdapter<Discount>({ it.name_discount }) {
    interface ItemClickCallback {
        fun onClick(data: Discount)
    }

    // Taps are ignored until this runs, and a later call replaces the earlier callback.
    fun setCallback(callback: ItemClickCallback) {
        onPick = callback::onClick
    }
}
