package id.galtavan.android.feature.pulsaPpob.tokenPln

import id.galtavan.android.feature.pulsaPpob.pulsa.PulsaContract

/**
 * The electricity tokens for a meter number: the pulsa list's contract, with its own interactor on
 * the token search.
 */
interface TokenPlnContract {
    interface View : PulsaContract.View

    interface Presenter : PulsaContract.Presenter

    interface Interactor : PulsaContract.Interactor

    interface InteractorOutput : PulsaContract.InteractorOutput
}
