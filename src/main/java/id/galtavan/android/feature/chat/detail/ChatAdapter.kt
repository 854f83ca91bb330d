/*
 * The order chat's quick replies, one name a cell; a tap hands the reply to callback.
 */
package id.galtavan.android.feature.chat.detail

import id.galtavan.android.feature.choose.ChooseListAdapter
import id.galtavan.android.models.price.Price

class ChatAdapter : ChooseListAdapter<Price>({ it.name_price }) {
    var callback: ItemClickCallback? = null
        set(value) {
            field = value
            onPick = { value?.onClick(it) }
        }

    interface ItemClickCallback {
        fun onClick(data: Price)
    }
}
