package id.galtavan.android.feature.pulsaPpob.tokenPln

import id.galtavan.android.feature.pulsaPpob.smsTelpon.SmsTelponListAdapter

/**
 * The product rows of SmsTelponListAdapter, with the callback set through setCallback.
 */
class TokenPlnListAdapter : SmsTelponListAdapter() {
    interface ItemClickCallback : SmsTelponListAdapter.ItemClickCallback

    fun setCallback(callback: ItemClickCallback) {
        this.callback = callback
    }
}
