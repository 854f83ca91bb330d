package id.galtavan.android.base

/**
 * Marker of a contract's Presenter.
 */
interface BasePresenterImpl<V>
