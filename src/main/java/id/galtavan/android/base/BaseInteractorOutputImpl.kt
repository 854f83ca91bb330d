package id.galtavan.android.base

/**
 * Marker of a contract's InteractorOutput.
 */
interface BaseInteractorOutputImpl
