/*
 * Declares the daily tab's interactor, with restart and teardown of its subscriptions, and an
 * output that adds nothing to its base.
 */
package id.galtavan.android.feature.filterDate.daily

import id.galtavan.android.base.BaseInteractorImpl
import id.galtavan.android.base.BaseInteractorOutputImpl

interface DailyContract {
    interface Interactor : BaseInteractorImpl {
        fun onRestartDisposable()
        fun onDestroy()
    }

    interface InteractorOutput : BaseInteractorOutputImpl
}
