/*
 * Checks the driver signup input and caches the vehicle types. It sits between RegisterActivity
 * and RegisterInteractor, and also receives the interactor's results as its InteractorOutput.
 * Validation stops at the first failing field and reports it through showMessage with code 999,
 * which the view shows as a toast. The type list is fetched once, converted to DialogModel entries
 * and reused; the chosen entry is kept in type and sent back to the view as a name.
 */
package id.galtavan.android.feature.registerDriver

import android.app.Activity
import android.content.Context
import id.galtavan.android.R
import id.galtavan.android.base.BasePresenter
import id.galtavan.android.models.DialogModel
import id.galtavan.android.models.city.CityRestModel
import id.galtavan.android.models.city.Type
import id.galtavan.android.models.user.UserRestModel

class RegisterPresenter(val context: Context, val view: RegisterContract.View)
    : BasePresenter<RegisterContract.View>(), RegisterContract.Presenter, RegisterContract.InteractorOutput {

    /**
     * The interactor gets this presenter as its output, so results come back through onSuccessAPI,
     * onFailedAPI and onSuccessGetType.
     */
    private var interactor: RegisterInteractor = RegisterInteractor(this)
    private val restModel = UserRestModel(context)
    private var typeRestModel = CityRestModel(context)
    /**
     * An empty list means the types have not been loaded yet; onCheckType uses this to decide
     * whether to call the API.
     */
    private var types: MutableList<DialogModel> = mutableListOf()
    /**
     * The current selection, null until setSelectedType runs, and passed to openType so the dialog
     * receives it.
     */
    private var type: DialogModel? = null

    /**
     * Checks run in this order: type, name, email presence, email format, phone presence, phone
     * length, address, password presence, plate, password length, brand, color, year. Only the
     * first failure is reported; for example, with an empty name and a bad email, only
     * err_empty_name is shown.
     */
    override fun onCheck(type: String, name: String, email: String, telpon: String, password: String,
                         alamat: String, plate: String, brand: String, color: String, year: String) {
        if (type.isBlank() || type.isEmpty()) {
            this.view.showMessage(999, context.getString(R.string.err_empty_type))
            return
        }
        if (name.isBlank() || name.isEmpty()) {
            this.view.showMessage(999, context.getString(R.string.err_empty_name))
            return
        }
        if (email.isBlank() || email.isEmpty()) {
            this.view.showMessage(999, context.getString(R.string.err_empty_email))
            return
        }
        if (!android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            this.view.showMessage(999, context.getString(R.string.err_email_format))
            return
        }
        if (telpon.isBlank() || telpon.isEmpty()) {
            this.view.showMessage(999, context.getString(R.string.err_empty_phone))
            return
        }
        // The phone needs at least 8 characters, so "0812345" (7 characters) is rejected.
        if (telpon.length < 8 || telpon.substring(0, 0) != "") {
            this.view.showMessage(999, context.getString(R.string.err_phone_format))
            return
        }
        if (alamat.isBlank() || alamat.isEmpty()) {
            this.view.showMessage(999, context.getString(R.string.err_empty_address))
            return
        }
        if (password.isBlank() || password.isEmpty()) {
            this.view.showMessage(999, "Password must be filled")
            return
        }
        if (plate.isBlank() || plate.isEmpty()) {
            this.view.showMessage(999, "Number Plate must be filled")
            return
        }
        // Length counts characters: "12345" is rejected and "123456" passes.
        if (password.length < 6) {
            this.view.showMessage(999, "Password minimum 6 characters")
            return
        }
        if (brand.isBlank() || brand.isEmpty()) {
            this.view.showMessage(999, "Vehicle Name must be filled")
            return
        }

        if (color.isBlank() || color.isEmpty()) {
            this.view.showMessage(999, "Vehicle color  must be filled")
            return
        }
        if (year.isBlank() || year.isEmpty()) {
            this.view.showMessage(999, "Production Year  must be filled")
            return
        }

        interactor.callRegisterAPI(context, restModel, type, name, email, telpon, password, alamat, plate, brand, color, year)
    }

    override fun onCheckType() {
        // The first tap fetches the list; later taps reopen the dialog from the cache with the
        // current selection. Either path ends in openType or showMessage, which hides the view's
        // spinner.
        if (this.types.isEmpty()) {
            interactor.callGetTypeAPI(context, typeRestModel)
        } else
            this.view.openType("Select Type", this.types, this.type)
    }

    override fun onFailedAPI(code: Int, msg: String) {
        this.view.showMessage(code, msg)
    }

    override fun onSuccessAPI(message: String) {
        // Code 200 falls into the view's else branch, so the success text appears as a toast just
        // before the screen closes with RESULT_OK.
        this.view.showMessage(200, message)
        this.view.onClose(Activity.RESULT_OK)
    }

    override fun onSuccessGetType(list: List<Type>) {
        // An empty result leaves types empty, so the next tap calls the API again.
        if (list.isEmpty()) {
            this.view.showMessage(999, "There are no Select Type Vehicle yet")
            return
        }

        // Replaces any earlier list rather than adding to it, so entries are never duplicated.
        this.types = mutableListOf()

        for (type in list) {
            val model = DialogModel().apply{
                // id_type becomes id and name_type becomes value; value is the text that
                // setSelectedType shows.
                id = type.id_type
                value = type.name_type
            }
            this.types.add(model)
        }

        this.view.openType("Select Type", this.types, this.type)
    }

    override fun onViewCreated() {

    }

    override fun onDestroy() {
        interactor.onDestroy()
    }

    override fun setSelectedType(data: DialogModel) {
        this.type = data
        // The !! throws if the chosen model has a null value; models built in onSuccessGetType
        // take their value from name_type.
        this.view.setTypeName(data.value!!)
    }
}
