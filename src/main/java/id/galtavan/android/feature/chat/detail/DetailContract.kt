/*
 * The order chat screen: the conversation of one invoice with the other party of the order, its
 * quick replies, and sending.
 */
package id.galtavan.android.feature.chat.detail

import android.content.Intent
import id.galtavan.android.base.BasePresenterImpl
import id.galtavan.android.base.BaseViewImpl
import id.galtavan.android.models.chat.DetailChat
import id.galtavan.android.models.price.Price

interface DetailContract {
    interface View : BaseViewImpl {
        /**
         * The presenter reads id and phone on every load and every send, so both must be available
         * before onViewCreated runs.
         */
        val id: String
        val phone: String
        fun enableBtn(label: String?)
        fun openSuccessPage(id: String)
        fun onPremiumPage(premium: Boolean)
        fun onMasterPage()
        fun onStaffPage()
        fun updateChat(text: String)
        fun setInfo(name: String, detail: String, checkAddress: String?, status: String)
        fun setProducts(list: MutableList<DetailChat.Data>)
        fun hideShowActionButton(visibilityVal: Int)
        fun openChat()
        fun openShare(code: String)
        fun reloadData()
        fun onRefresh()
        /**
         * After a successful send, the presenter passes Activity.RESULT_OK here.
         */
        fun onCloses(json: Int)
        fun setChat(list: MutableList<Price>)
        fun showMessage(code: Int, message: String?)
    }

    interface Presenter : BasePresenterImpl<View> {
        /**
         * Starts both the quick-reply load and the conversation load.
         */
        fun onViewCreated(intent: Intent)
        /**
         * A blank name_price is refused with a message; any other text is sent as a chat message.
         */
        fun onCheck(name_price: String)
        fun loadDetail()
        fun onDestroy()
    }
}
