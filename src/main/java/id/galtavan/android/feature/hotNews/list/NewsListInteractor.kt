/*
 * Fetches the home news list and forwards it to the output. A failure is reported with the
 * RestException's code, or 999 for any other error. The subscription sits in a
 * CompositeDisposable, which onDestroy disposes and onRestartDisposable replaces.
 */
package id.galtavan.android.feature.hotNews.list

import android.content.Context

import id.galtavan.android.models.news.News
import id.galtavan.android.models.news.NewsRestModel
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.utils.renew

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver

class NewsListInteractor(var output: NewsListContract.InteractorOutput?) : NewsListContract.Interactor {

    private var disposable = CompositeDisposable()

    override fun callGetNewsAPI(context: Context, restModel: NewsRestModel) {
        // context is unused. subscribeWith returns the observer, so it goes straight into the
        // container.
        disposable.add(restModel.getNewsHome().subscribeWith(object : DisposableObserver<List<News>>() {
            override fun onComplete() {
            }

            override fun onNext(response: List<News>) {
                output?.onSuccessGetNews(response)
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
                if (e is RestException) output?.onFailedAPI(e.errorCode, e.message ?: "There is an error")
                else output?.onFailedAPI(999, e.message.toString())
            }
        }))
    }

    override fun onRestartDisposable() {
        disposable = disposable.renew()
    }

    override fun onDestroy() {
        // After this, new subscriptions added to the same container would be disposed at once,
        // hence the renewal in loadNews.
        disposable.dispose()
    }
}
