package id.galtavan.android.base

/**
 * Marker of a contract's Interactor.
 */
interface BaseInteractorImpl
