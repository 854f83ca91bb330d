package id.galtavan.android.feature.pulsaPpob.paketData

import id.galtavan.android.feature.pulsaPpob.pulsa.PulsaContract

/**
 * The data-package list: the pulsa list's contract for another category.
 */
interface PaketDataContract {
    interface View : PulsaContract.View
}
