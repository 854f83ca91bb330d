/*
 * Defines the chat list screen as four roles: the View renders data and opens pages, the Presenter
 * takes user actions, the Interactor runs the network calls, and InteractorOutput carries their
 * results back to the presenter. Each Interactor call takes the Context used to read the session
 * token, plus a rest model that performs the request.
 */
package id.galtavan.android.feature.chat.list

import android.content.Context

import id.galtavan.android.base.BaseInteractorImpl
import id.galtavan.android.base.BaseInteractorOutputImpl
import id.galtavan.android.base.BasePresenterImpl
import id.galtavan.android.base.BaseViewImpl
import id.galtavan.android.models.staff.Staff
import id.galtavan.android.models.staff.StaffRestModel
import id.galtavan.android.models.user.User
import id.galtavan.android.models.user.UserRestModel

interface ChatListContract {

    interface View : BaseViewImpl {
        fun reloadData()
        fun setData(data: List<Staff>)
        fun showSuccessMessage(message: String?)
        fun showErrorMessage(code: Int, message: String)
        fun openChatPage(data: Staff)
        fun onPostPage()
        fun onContactPage()
        fun openUserPage(data: Staff)
        fun openScanPage()
        /**
         * Receives the phone number and name the presenter stored from the profile load. Both are
         * empty strings until that load succeeds.
         */
        fun openQr(data: String, name: String)
    }

    interface Presenter : BasePresenterImpl<View> {
        fun onDestroy()
        fun onViewCreated()
        fun loadData()
        fun loadSetting()
        fun search(search: String)
        fun delete(id: String)
        fun onCheckScan()
        fun searchByScan(scan: String)
        fun getDataUser()
    }

    interface Interactor : BaseInteractorImpl {
        fun callGetDataAPI(
            context: Context,
            restModel: StaffRestModel
        )
        fun callGetSettingAPI(
            context: Context,
            restModel: UserRestModel
        )
        fun callScanAPI(
            context: Context,
            restModel: StaffRestModel,
            scan: String
        )
        fun callSearchAPI(
            context: Context,
            restModel: StaffRestModel,
            search: String
        )
        fun callDeleteAPI(
            context: Context,
            restModel: StaffRestModel,
            id: String
        )
        /**
         * Called before a new search so the request joins a fresh disposable set. onDestroy
         * disposes the current set instead.
         */
        fun onRestartDisposable()
        fun onDestroy()
    }

    interface InteractorOutput : BaseInteractorOutputImpl {
        fun onSuccessGetData(list: List<Staff>)
        fun onSuccessDelete(message: String?)
        fun onSuccessGetProfile(list: List<User>)
        /**
         * Reached by both scan and search results. The presenter opens the first entry or reports
         * that no user was found.
         */
        fun onSuccessGScan(list: List<Staff>)
        /**
         * Every request failure ends here with a numeric code, which is 999 when the error carries
         * none.
         */
        fun onFailedAPI(code: Int, message: String)
    }

}
