/*
 * Roles of the news list screen. The view shows news, messages and the page for one item. The
 * presenter asks the interactor for news, and the interactor's output returns the list or an error
 * code and message.
 */
package id.galtavan.android.feature.hotNews.list

import android.content.Context

import id.galtavan.android.base.BaseInteractorImpl
import id.galtavan.android.base.BaseInteractorOutputImpl
import id.galtavan.android.base.BasePresenterImpl
import id.galtavan.android.base.BaseViewImpl
import id.galtavan.android.models.news.News
import id.galtavan.android.models.news.NewsRestModel

interface NewsListContract {

    interface View : BaseViewImpl {
        fun reloadData()
        fun setData(list: List<News>)
        /**
         * Both setData and setNews take a news list. NewsListPresenter delivers its results
         * through setNews.
         */
        fun setNews(list: List<News>)
        fun showSuccessMessage(s: String?)
        fun showErrorMessage(code: Int, message: String?)
        fun openViewNewsPage(data: News)
    }

    interface Presenter : BasePresenterImpl<View> {
        fun onViewCreated()
        fun loadNews()
        fun onDestroy()
    }

    interface Interactor : BaseInteractorImpl {
        fun callGetNewsAPI(context: Context, restModel: NewsRestModel)
        /**
         * NewsListPresenter calls this before every news request, replacing a container that
         * onDestroy may already have disposed.
         */
        fun onRestartDisposable()
        fun onDestroy()
    }

    interface InteractorOutput : BaseInteractorOutputImpl {
        fun onSuccessGetNews(list: List<News>)
        fun onFailedAPI(code: Int, message: String)
    }
}
