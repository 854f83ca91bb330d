package id.galtavan.android.feature.pulsaPpob.tokenPln

import android.content.Context

import id.galtavan.android.feature.pulsaPpob.pulsa.PulsaContract
import id.galtavan.android.feature.pulsaPpob.pulsa.PulsaPresenter

/**
 * Loads the electricity tokens for the meter number typed in the view.
 */
class TokenPlnPresenter(context: Context, view: TokenPlnContract.View) : PulsaPresenter(context, view, "PLN"),
    TokenPlnContract.Presenter, TokenPlnContract.InteractorOutput {

    override val interactor: PulsaContract.Interactor = TokenPlnInteractor(this)
}
