/*
 * Empty interactor for the update screen that only holds a replaceable output reference.
 */
package id.galtavan.android.feature.update

class UpdateInteractor(var output: UpdateContract.InteractorOutput?) : UpdateContract.Interactor
