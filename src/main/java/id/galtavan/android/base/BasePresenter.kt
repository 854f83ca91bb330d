package id.galtavan.android.base

/**
 * Base of every presenter; each keeps its own view.
 */
abstract class BasePresenter<V>
