/*
 * Connects the form view to the interactor: it loads weights when the view is created, checks the
 * form fields on Next, and turns interactor results into view calls. It holds the view given at
 * construction, so getView never returns null. onDestroy must be called so the interactor's
 * subscriptions end.
 */
package id.galtavan.android.feature.book.send.main

import android.app.Activity
import android.content.Context
import id.galtavan.android.base.BasePresenter
import id.galtavan.android.models.book.BookRestModel
import id.galtavan.android.models.book.Weight
import id.galtavan.android.models.discount.DiscountRestModel

class MainPresenter(val context: Context, private val view: MainContract.View) : BasePresenter<MainContract.View>(),
    MainContract.Presenter,
    MainContract.InteractorOutput {
    fun getView(): MainContract.View? {
        return view
    }

    /**
     * Created with this presenter as its output, so interactor callbacks land in the
     * InteractorOutput methods below.
     */
    private var interactor: MainInteractor = MainInteractor(this)

    private var restModel: DiscountRestModel = DiscountRestModel(context)
    private var weightRestModel: BookRestModel = BookRestModel(context)

    override fun onViewCreated() {
        loadWeight()
    }

    /**
     * Fields are checked in the order receiver, phone, goods name, weight name, and the first
     * blank one sends its message with code 999. For example, receiver "X" with a phone of "  "
     * gives "Recipient's Phone Number Required". fee is never checked.
     */
    override fun onCheck(receiver: String, phonereceiver: String, name_goods: String, fee: String, name_weigth: String) {
        if(receiver.isNotBlank() && receiver.isNotEmpty()){
            if(phonereceiver.isNotBlank() && phonereceiver.isNotEmpty()){
                if(name_goods.isNotBlank() && name_goods.isNotEmpty()){
                    if(name_weigth.isNotBlank() && name_weigth.isNotEmpty()){
                        view.onData(receiver, phonereceiver, name_goods, fee, name_weigth)
                    }else{
                        view.showMessage(999, "You must select Estimated weight")
                    }
                }else{
                    view.showMessage(999, "Item Name Required")
                }
            }else{
                view.showMessage(999, "Recipient's Phone Number Required")
            }
        } else{
            view.showMessage(999, "Recipient Required")
        }
    }

    /**
     * Reports with code 200 and then closes the screen with RESULT_OK.
     */
    override fun onSuccessAdd(message: String?) {
        view.showMessage(200, message)
        view.onClose(Activity.RESULT_OK)
    }

    override fun loadWeight() {
        interactor.callGetWeightAPI(context, weightRestModel)
    }

    override fun onDestroy() {
        interactor.onDestroy()
    }

    override fun onFailedAPI(errorCode: Int, msg: String) {
        view.showMessage(errorCode, msg)
    }

    override fun onSuccessGetWeight(list: MutableList<Weight>) {
        view.setWeight(list)
    }

    override fun setSelectedWeight(data: Weight) {
        view.updateWeight(data)
    }
}
