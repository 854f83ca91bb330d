/*
 * Declares the contract for the image display screen. The View exposes the layout to capture and a
 * sink for a code and a message. The Presenter receives lifecycle and button events. The
 * Interactor holds session lookups and a disposable holder. InteractorOutput lets failures reach
 * the presenter as a numeric code and a text.
 */
package id.galtavan.android.feature.chat.display

import android.content.Context

import androidx.core.widget.NestedScrollView

import id.galtavan.android.base.BaseInteractorImpl
import id.galtavan.android.base.BaseInteractorOutputImpl
import id.galtavan.android.base.BasePresenterImpl
import id.galtavan.android.base.BaseViewImpl

interface DisplayContract {

    interface Interactor : BaseInteractorImpl {

        fun onDestroy()

        fun onRestartDisposable()

        fun getToken(context: Context): String?

        fun getUserLevel(context: Context): String?

        fun getUserPaket(context: Context): String?

    }

    interface View : BaseViewImpl {

        fun getParentLayout(): NestedScrollView

        fun showMessage(code: Int, message: String?)

    }

    interface Presenter : BasePresenterImpl<View> {

        fun onViewCreated()

        fun onCheckDownload()

        fun onCheckShare()

        fun onDestroy()

    }

    interface InteractorOutput : BaseInteractorOutputImpl {

        fun onFailedAPI(code: Int, msg: String)
    }
}
