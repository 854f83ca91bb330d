package id.galtavan.android.utils

import io.reactivex.disposables.CompositeDisposable

/**
 * The same container while it is usable, a new one once it has been disposed.
 */
fun CompositeDisposable.renew(): CompositeDisposable = if (isDisposed) CompositeDisposable() else this
