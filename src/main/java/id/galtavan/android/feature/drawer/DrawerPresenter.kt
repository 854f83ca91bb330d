/*
 * Drives the navigation drawer by holding its state (selected menu id, position and chosen order
 * type) and passing view events to DrawerInteractor, which calls back into this presenter as its
 * InteractorOutput. onViewCreated has to run first, because it loads the stored profile and reads
 * the starting position from the Intent. Order types are fetched once and cached as DialogModel
 * entries, so later requests reopen the picker without another network call. Every API failure
 * goes to the view as a code and a message.
 */
package id.galtavan.android.feature.drawer

import android.content.Context
import android.content.Intent
import android.util.Log

import com.google.gson.Gson

import id.galtavan.android.R
import id.galtavan.android.base.BasePresenter
import id.galtavan.android.models.DialogModel
import id.galtavan.android.models.city.CityRestModel
import id.galtavan.android.models.city.Type
import id.galtavan.android.models.user.User
import id.galtavan.android.models.user.UserRestModel
import id.galtavan.android.utils.AppConstant

import java.util.Date

class DrawerPresenter(val context: Context, private val view: DrawerContract.View): BasePresenter<DrawerContract.View>(),
        DrawerContract.Presenter, DrawerContract.InteractorOutput {

    /**
     * Passing this makes the presenter the interactor's output, so API results come back to the
     * callbacks below.
     */
    private var interactor = DrawerInteractor(this)
    /**
     * The home item stays selected until setSelectedIdMenu changes it.
     */
    private var idMenu = R.id.nav_home
    private var position = 0
    private var date: Date? = null
    private var userrestModel = UserRestModel(context)
    private var types = ArrayList<DialogModel>()
    private var typeRestModel = CityRestModel(context)
    /**
     * Holds the last type picked, which is passed back to the picker so it can show the current
     * choice.
     */
    private var type: DialogModel? = null
    private var user: User? = null

    fun getView(): DrawerContract.View {
        return view
    }

    override fun onViewCreated(intent: Intent) {
        user = interactor.loadProfile(context)
        // The profile is shown only when all five fields are present; if any is null, nothing is
        // set on the view.
        if (user?.name_store != null && user?.address != null &&
                user?.email != null && user?.phone_number != null &&
                user?.img != null) {
            user?.let {
                view.setProfile(it.name_store!!, it.address!!,
                        it.email!!, it.phone_number!!, it.img!!)
            }
        }

        // A missing "position" extra gives 0.
        position = intent.getIntExtra("position", 0)
        view.selectMenu(idMenu)
    }

    override fun setSelectedIdMenu(idMenu: Int) {
        this.idMenu = idMenu
    }

    override fun getSelectedIdMenu(): Int {
        return idMenu
    }

    override fun setSelectedPosition(position: Int) {
        this.position = position
    }

    override fun getSelectedPosition(): Int {
        return position
    }

    override fun setSelectedDate(date: Date?) {
        this.date = date
    }

    override fun loadSetting() {
        interactor.callGetSettingAPI(context, userrestModel)
    }

    override fun setSelectedType(data: DialogModel) {
        type = data
        // Throws if the chosen model has no value, because of the non-null assertion.
        view.setTypeName(data.value!!)
    }

    override fun getPremiumUrl(): String {
        val token = interactor.getToken(context)
        // The token is appended directly after the TOPUP constant, so the constant must end where
        // the token begins.
        val url = "${AppConstant.URL.TOPUP}$token"
        Log.d("getPremiumUrl", url)
        return url
    }

    override fun onFailedAPI(errorCode: Int, msg: String) {
        view.showErrorMessage(errorCode, msg)
    }

    override fun onCheckType() {
        // An empty cache triggers the fetch, and onSuccessGetType opens the picker when it
        // arrives; otherwise the cached list is reused.
        if (types.isEmpty()) {
            interactor.callGetTypeAPI(context, typeRestModel)
        } else {
            view.openType("Select Type Order", types, type)
        }
    }

    override fun onLogout() {
        interactor.onLogout()
    }

    override fun onLogoutSuccess() {
        view.restartLoginActivity()
    }

    override fun onSuccessGetProfile(list: List<User>) {
        if (list.isNotEmpty()) {
            // Only the first user's phone number is used, and a null number sets nothing on the
            // view.
            list[0].phone_number?.let {
                view.setSettings(it)
            }
        } else {
            // An empty list is reported as a failure with code 999 and "No Data".
            onFailedAPI(999, "No Data")
        }
    }

    override fun onSuccessGetType(list: List<Type>) {
        // A new list replaces the old one rather than being appended to, so types are never
        // duplicated; for example, two Type entries become two DialogModels with id from id_type
        // and value from name_type.
        types = ArrayList()
        list.forEach {
            val model = DialogModel()
            model.id = it.id_type
            model.value = it.name_type
            types.add(model)
        }

        Log.d("types", Gson().toJson(types))
        view.openType("Select Type Order", types, type)
    }
}
