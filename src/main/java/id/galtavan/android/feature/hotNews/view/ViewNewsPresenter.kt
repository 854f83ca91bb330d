/*
 * Shows one news item: when the view is created, the News passed in the intent is stored and its
 * fields go to the view, and destruction is forwarded to the interactor.
 */
package id.galtavan.android.feature.hotNews.view

import android.content.Context
import android.content.Intent

import id.galtavan.android.base.BasePresenter
import id.galtavan.android.models.news.News
import id.galtavan.android.models.news.NewsRestModel

class ViewNewsPresenter(val context: Context, val view: ViewNewsContract.View) : BasePresenter<ViewNewsContract.View>(),
    ViewNewsContract.Presenter, ViewNewsContract.InteractorOutput {

    private var interactor: ViewNewsInteractor = ViewNewsInteractor(this)
    private var categoryRestModel = NewsRestModel(context)
    private var data: News? = null

    override fun onViewCreated(intent: Intent) {
        // The launching intent must carry a serializable News under the key "data", because the
        // cast target is not nullable.
        data = intent.getSerializableExtra("data") as News
        // The safe calls pass null for each field only when data is null.
        view.setNews(data?.title, data?.detail, data?.img)
    }

    override fun onDestroy() {
        interactor.onDestroy()
    }
}
