/*
 * Validates the sign-up form, caches the area list and the chosen area, and turns interactor
 * results into view calls. The activity calls onCheck, onCheckArea and setSelectedArea, and the
 * interactor answers through onSuccessAPI, onSuccessGetArea and onFailedAPI. The area list is
 * fetched only while the cache is empty. The chosen area stays set when the list is reloaded, and
 * its id is sent with the registration.
 */
package id.galtavan.android.feature.register

import android.app.Activity.RESULT_OK
import android.content.Context
import android.util.Patterns
import id.galtavan.android.R
import id.galtavan.android.base.BasePresenter
import id.galtavan.android.models.DialogModel
import id.galtavan.android.models.city.City
import id.galtavan.android.models.city.CityRestModel
import id.galtavan.android.models.user.UserRestModel
import android.text.TextUtils
class RegisterPresenter(val context: Context, val view: RegisterContract.View) : BasePresenter<RegisterContract.View>(), RegisterContract.Presenter, RegisterContract.InteractorOutput {
    /**
     * Created with this presenter as its output, so every interactor callback lands in the methods
     * below.
     */
    private var interactor = RegisterInteractor(this)
    private val restModel = UserRestModel(context)
    private var areaRestModel = CityRestModel(context)
    /**
     * Cached area choices; an empty list makes onCheckArea go to the network.
     */
    private var areas = ArrayList<DialogModel>()
    /**
     * Current area choice; null until the user picks one.
     */
    private var area: DialogModel? = null

    override fun onViewCreated() { }

    /**
     * Checks fields in a fixed order and reports only the first failure, with code 999: name,
     * email present, email format, phone present, phone length, address, password present,
     * password length. For example, phone 0812345 has 7 characters and stops at the length rule.
     * username, nik, ahliwaris and reff are sent as typed, with no checks.
     */
    override fun onCheck(name: String, username: String, email: String, phone: String, address: String, nik: String, ahliwaris: String, reff: String, password: String) {
        if (TextUtils.isEmpty(name) || name.isEmpty()) {
            view.showMessage(999, context.getString(R.string.err_empty_name))
        } else if (TextUtils.isEmpty(email) || email.isEmpty()) {
            view.showMessage(999, context.getString(R.string.err_empty_email))
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            view.showMessage(999, context.getString(R.string.err_email_format))
        } else if (TextUtils.isEmpty(phone) || phone.isEmpty()) {
            view.showMessage(999, context.getString(R.string.err_empty_phone))
        } else if (!(phone.length >= 8 && phone.substring(0, 0) == "")) {
            // at least 8 characters; the prefix compared against is empty
            view.showMessage(999, context.getString(R.string.err_phone_format))
        } else if (TextUtils.isEmpty(address) || address.isEmpty()) {
            view.showMessage(999, context.getString(R.string.err_empty_address))
        } else if (TextUtils.isEmpty(address) || address.isEmpty()) {
            view.showMessage(999, context.getString(R.string.err_empty_address))
        } else if (TextUtils.isEmpty(password) || password.isEmpty()) {
            view.showMessage(999, "Password must be filled")
        }else if (password.length < 6){
            // Password 12345 has length 5 and stops here; 123456 passes.
            view.showMessage(999, "Password minimum 6 characters")
        }else {
            // With no area chosen, the area id is sent as an empty string.
            interactor.callRegisterAPI(context, restModel, name, username, email, phone, address, nik, ahliwaris, reff, password, area?.id ?: "")
        }
    }

    /**
     * Shows the server message, then closes the screen with RESULT_OK.
     */
    override fun onSuccessAPI(message: String) {
        view.showMessage(200, message)
        view.onClose(RESULT_OK)
    }

    override fun onCheckArea() {
        // Only an empty cache triggers a request. On either path the activity's loading dialog is
        // later hidden by openArea or showMessage.
        if (areas.isEmpty()) {
            interactor.callGetAreaAPI(context, areaRestModel)
        } else {
            view.openArea("Pilih Area", areas, area)
        }
    }

    /**
     * value must be non-null or the !! throws; items built in onSuccessGetArea take it from
     * name_city.
     */
    override fun setSelectedArea(data: DialogModel) {
        area = data
        view.setAreaName(data.value!!)
    }

    /**
     * An empty response shows a message and leaves the cache empty, so the next tap on the area
     * field requests the list again. Otherwise a fresh list is built with one DialogModel per
     * city, using id_city as id and name_city as value.
     */
    override fun onSuccessGetArea(data: List<City>) {
        if (data.isEmpty()) {
            view.showMessage(999, "There are no areas yet")
            return
        }
        areas = ArrayList<DialogModel>()
        for (it in data) {
            val model = DialogModel()
                model.id = it.id_city
                model.value = it.name_city

            areas.add(model)
        }
        view.openArea("Pilih Area", areas, area)
    }

    /**
     * Cancels the interactor's pending requests; the activity calls this from its own onDestroy.
     */
    override fun onDestroy() {
        interactor.onDestroy()
    }

    /**
     * Passes failures straight to the view, which chooses by code between a redirect and a toast.
     */
    override fun onFailedAPI(code: Int, message: String) {
        view.showMessage(code, message)
    }
}
