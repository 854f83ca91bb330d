/*
 * Loads a list (the colour, discount and courier pickers, the driver's trips): the rows of request
 * go to show, a failure's code and message to fail, as the other pickers' interactors report them.
 * Also the presenter of those screens: onViewCreated and loadData load, onDestroy stops.
 */
package id.galtavan.android.feature.choose

import id.galtavan.android.rest.entity.RestException
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver

open class ChooseListLoader<T>(
    private val show: (List<T>) -> Unit,
    private val fail: (Int, String) -> Unit,
    private val request: () -> Observable<out List<T>> = { Observable.empty() }
) {

    private val disposable = CompositeDisposable()

    fun load(request: Observable<out List<T>>) {
        disposable.add(request.subscribeWith(object : DisposableObserver<List<T>>() {
            override fun onNext(response: List<T>) = show(response)

            override fun onError(e: Throwable) {
                e.printStackTrace()
                if (e is RestException) fail(e.errorCode, e.message ?: "There is an error") else fail(999, e.message.toString())
            }

            override fun onComplete() {}
        }))
    }

    fun onViewCreated() = loadData()

    fun loadData() = load(request())

    fun onDestroy() = disposable.dispose()
}
