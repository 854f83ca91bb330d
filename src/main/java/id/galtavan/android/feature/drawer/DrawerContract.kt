/*
 * Groups the drawer's four roles as nested interfaces over the base view, presenter, interactor
 * and output types. The presenter keeps menu, position, date and type selections and drives the
 * view's profile, menu, type and settings updates. The interactor's two API calls return nothing,
 * while InteractorOutput declares the success and failure callbacks those results can come back
 * through.
 */
package id.galtavan.android.feature.drawer

import android.content.Context
import android.content.Intent

import id.galtavan.android.base.BaseInteractorImpl
import id.galtavan.android.base.BaseInteractorOutputImpl
import id.galtavan.android.base.BasePresenterImpl
import id.galtavan.android.base.BaseViewImpl
import id.galtavan.android.models.DialogModel
import id.galtavan.android.models.city.CityRestModel
import id.galtavan.android.models.city.Type
import id.galtavan.android.models.user.User
import id.galtavan.android.models.user.UserRestModel

import java.util.Date

/**
 * The drawer's roles (no screen hosts the drawer yet).
 */
interface DrawerContract {

    interface View : BaseViewImpl {
        fun setProfile(name: String, address: String, email: String, phone: String, img: String)
        fun selectMenu(idMenu: Int)
        fun setTypeName(name: String)
        fun showErrorMessage(code: Int, msg: String)
        /**
         * selected is nullable, so the type list can open with nothing chosen.
         */
        fun openType(title: String, list: List<DialogModel>, selected: DialogModel?)
        fun setSettings(phone: String)
    }

    interface Presenter : BasePresenterImpl<View> {
        fun onViewCreated(intent: Intent)
        fun setSelectedIdMenu(idMenu: Int)
        fun getSelectedIdMenu(): Int
        fun setSelectedPosition(position: Int)
        fun getSelectedPosition(): Int
        /**
         * Takes a nullable date, so a selection can be cleared.
         */
        fun setSelectedDate(date: Date?)
        fun loadSetting()
        fun setSelectedType(data: DialogModel)
        fun getPremiumUrl(): String
        fun onCheckType()
        fun onLogout()
    }

    interface Interactor : BaseInteractorImpl {
        /**
         * The token and the stored profile come back directly; loadProfile may return null.
         */
        fun getToken(context: Context): String
        fun loadProfile(context: Context): User?
        fun callGetSettingAPI(context: Context, restModel: UserRestModel)
        fun callGetTypeAPI(context: Context, restModel: CityRestModel)
        fun onLogout()
    }

    interface InteractorOutput : BaseInteractorOutputImpl {
        fun onSuccessGetProfile(list: List<User>)
        fun onSuccessGetType(list: List<Type>)
        fun onFailedAPI(errorCode: Int, msg: String)
        fun onLogoutSuccess()
    }
}
