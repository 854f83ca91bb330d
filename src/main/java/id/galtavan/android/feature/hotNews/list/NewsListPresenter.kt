/*
 * Loads news for the list screen. onViewCreated asks the view to reload. loadNews renews the
 * interactor's container before each request, so loading works even after onDestroy. Results go to
 * setNews and errors to showErrorMessage.
 */
package id.galtavan.android.feature.hotNews.list

import android.content.Context

import id.galtavan.android.base.BasePresenter
import id.galtavan.android.models.news.News
import id.galtavan.android.models.news.NewsRestModel

class NewsListPresenter(val context: Context, val view: NewsListContract.View) : BasePresenter<NewsListContract.View>(),
    NewsListContract.Presenter, NewsListContract.InteractorOutput {

    private val interactor = NewsListInteractor(this)
    private val restModel = NewsRestModel(context)

    override fun onViewCreated() {
        view.reloadData()
    }

    override fun loadNews() {
        interactor.onRestartDisposable()
        interactor.callGetNewsAPI(context, restModel)
    }

    override fun onSuccessGetNews(list: List<News>) {
        // Hands the view its own ArrayList copy of the list, not the one the interactor received.
        view.setNews(ArrayList(list))
    }

    override fun onFailedAPI(code: Int, message: String) {
        view.showErrorMessage(code, message)
    }

    override fun onDestroy() {
        interactor.onDestroy()
    }
}
