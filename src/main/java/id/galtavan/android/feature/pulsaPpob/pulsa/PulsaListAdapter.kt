package id.galtavan.android.feature.pulsaPpob.pulsa

import id.galtavan.android.feature.pulsaPpob.smsTelpon.SmsTelponListAdapter

/**
 * The product rows of SmsTelponListAdapter, with the callback set through setCallback.
 */
class PulsaListAdapter : SmsTelponListAdapter() {
    interface ItemClickCallback : SmsTelponListAdapter.ItemClickCallback

    fun setCallback(callback: ItemClickCallback) {
        this.callback = callback
    }
}
