/*
 * Presenter for the affiliate management screen that also serves as its interactor's output: init
 * builds the interactor with itself as the output, and onDestroy passes teardown to it.
 */
package id.galtavan.android.feature.afiliate.mains

import android.content.Context
import android.content.Intent

import id.galtavan.android.base.BasePresenter

class ManageAfiliatePresenter(val context: Context, val view: ManageAfiliateContract.View)
    : BasePresenter<ManageAfiliateContract.View>(),
        ManageAfiliateContract.Presenter,
        ManageAfiliateContract.InteractorOutput {

    private var interactor: ManageAfiliateInteractor

    init {
        interactor = ManageAfiliateInteractor(this)
    }

    override fun onViewCreated(intent: Intent) {

    }

    override fun onDestroy() {
        interactor.onDestroy()
    }
}
