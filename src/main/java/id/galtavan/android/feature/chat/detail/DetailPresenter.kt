/*
 * The order chat's presenter: loads the invoice's conversation (chat/list.php) and the quick
 * replies (chat/fast.php), and sends a typed or quick reply (chat/chat.php). Like the 1:1 chat, an
 * empty message is refused.
 */
package id.galtavan.android.feature.chat.detail

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import id.galtavan.android.base.BasePresenter
import id.galtavan.android.models.chat.ChatRestModel
import id.galtavan.android.models.price.PriceRestModel
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.utils.AppSession
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver

class DetailPresenter(val context: Context, private val view: DetailContract.View) :
    BasePresenter<DetailContract.View>(), DetailContract.Presenter {

    private val restModel = ChatRestModel(context)
    private val disposable = CompositeDisposable()
    /**
     * Read again on every call, and the non-null assertion throws when the session has no token.
     */
    private val token get() = AppSession().getToken(context)!!
    /** Who is writing, the user or the driver of the order. */
    private val type get() = AppSession().getTypeStore(context) ?: "user"

    override fun onViewCreated(intent: Intent) {
        // The quick replies and the conversation load independently, so their replies can arrive
        // in either order.
        call(PriceRestModel(context).getChat(token)) { view.setChat(it.toMutableList()) }
        loadDetail()
    }

    /**
     * Null data becomes an empty list, and the action buttons become visible only after a
     * successful load.
     */
    override fun loadDetail() = call(restModel.getChat(token, view.phone, type, view.id)) {
        view.setProducts(it.data.orEmpty().toMutableList())
        view.hideShowActionButton(View.VISIBLE)
    }

    override fun onCheck(name_price: String) {
        // isBlank also rejects text made only of whitespace; the message is shown with code 999.
        if (name_price.isBlank()) return view.showMessage(999, "Message cannot be empty")
        // A successful send only calls onCloses(RESULT_OK) and does not reload the conversation
        // here.
        call(restModel.send(token, name_price, view.phone, type, view.id)) { view.onCloses(Activity.RESULT_OK) }
    }

    /**
     * Once disposed, a CompositeDisposable disposes anything added later right away, so calls made
     * after this point never deliver.
     */
    override fun onDestroy() = disposable.dispose()

    private fun <T> call(request: Observable<T>, onReply: (T) -> Unit) {
        // Every request joins the same composite, and no scheduler is set here, so threading
        // follows the Observable as it is given.
        disposable.add(request.subscribeWith(object : DisposableObserver<T>() {
            override fun onNext(response: T) = onReply(response)

            override fun onError(e: Throwable) {
                e.printStackTrace()
                // A RestException keeps its own code; any other error uses 999, and a null message
                // becomes the text "null".
                if (e is RestException) view.showMessage(e.errorCode, e.message ?: "There is an error") else view.showMessage(999, e.message.toString())
            }

            override fun onComplete() {}
        }))
    }
}
