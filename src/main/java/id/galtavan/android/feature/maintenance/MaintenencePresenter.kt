/*
 * Presenter for the maintenance screen, holding the Context and View it was created with and
 * acting as its own InteractorOutput.
 */
package id.galtavan.android.feature.maintenance

import android.content.Context
import id.galtavan.android.base.BasePresenter

/**
 * Maintenance Presenter
 */
class MaintenencePresenter(
        val context: Context,
        val view: MaintenanceContract.View
): BasePresenter<MaintenanceContract.View?>(), MaintenanceContract.Presenter, MaintenanceContract.InteractorOutput {

    /**
     * Empty body, so the view gets no data or action when it calls this.
     */
    override fun onViewCreated() {
    }
}
