/*
 * Presenter for the update screen that also acts as its own interactor output, but its only hook
 * does nothing.
 */
package id.galtavan.android.feature.update

import android.content.Context
import id.galtavan.android.base.BasePresenter

class UpdatePresenter(
    val context: Context,
    private val view: UpdateContract.View
) : BasePresenter<UpdateContract.View>(), UpdateContract.Presenter, UpdateContract.InteractorOutput {
    override fun onViewCreated() {

    }
}
