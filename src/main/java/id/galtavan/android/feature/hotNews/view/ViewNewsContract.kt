/*
 * Contract for the news detail screen: the presenter reads the launching intent in onViewCreated
 * and pushes title, detail and image to the view, while the interactor only manages its disposable
 * through onRestartDisposable and onDestroy.
 */
package id.galtavan.android.feature.hotNews.view

import android.content.Intent

import id.galtavan.android.base.BaseInteractorImpl
import id.galtavan.android.base.BaseInteractorOutputImpl
import id.galtavan.android.base.BasePresenterImpl
import id.galtavan.android.base.BaseViewImpl

interface ViewNewsContract {

    interface View : BaseViewImpl {
        /**
         * All three arguments are nullable, so implementations must accept a missing title, detail
         * or image.
         */
        fun setNews(title: String?, detail: String?, img: String?)
        fun showMessage(code: Int, message: String?)
        fun onClose(code: Int)
    }

    interface InteractorOutput : BaseInteractorOutputImpl

    interface Interactor : BaseInteractorImpl {
        fun onDestroy()
        fun onRestartDisposable()
    }

    interface Presenter : BasePresenterImpl<View> {
        fun onDestroy()
        fun onViewCreated(intent: Intent)
    }
}
