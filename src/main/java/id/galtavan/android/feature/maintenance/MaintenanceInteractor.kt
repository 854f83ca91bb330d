/*
 * Keeps the InteractorOutput it must report results to, passed in at construction.
 */
package id.galtavan.android.feature.maintenance

class MaintenanceInteractor: MaintenanceContract.Interactor {

    var output: MaintenanceContract.InteractorOutput

    constructor(output: MaintenanceContract.InteractorOutput) {
        this.output = output
    }
}
