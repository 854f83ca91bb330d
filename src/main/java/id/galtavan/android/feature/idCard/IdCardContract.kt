/*
 * Roles of the ID card screen. The presenter loads the profile and reacts to onCheckDownload and
 * onCheckShare. The interactor fetches profiles through UserRestModel with a token, and saves or
 * reads back a User. Its output returns a list of users or an error code and message. The view
 * also provides a NestedScrollView to its callers.
 */
package id.galtavan.android.feature.idCard

import android.content.Context
import androidx.core.widget.NestedScrollView
import id.galtavan.android.base.BaseInteractorImpl
import id.galtavan.android.base.BaseInteractorOutputImpl
import id.galtavan.android.base.BasePresenterImpl
import id.galtavan.android.base.BaseViewImpl
import id.galtavan.android.models.user.User
import id.galtavan.android.models.user.UserRestModel

interface IdCardContract {
    interface View : BaseViewImpl {
        fun setInfo(user: User)
        /**
         * Every field is nullable, so the view has to cope with any of them missing.
         */
        fun setProfile(subdomain: String?, nameStore: String?, fullName: String?, level: String?, idStaff: String?,
                       phoneNumber: String?, email: String?, img: String?, job: String?)
        fun showMessage(code: Int, message: String?)
        fun getParentLayout(): NestedScrollView
        fun loadProfile()
    }

    interface Presenter : BasePresenterImpl<View> {
        fun onViewCreated()
        fun loadProfile()
        fun onCheckDownload()
        fun onCheckShare()
        fun onDestroy()
    }

    interface Interactor : BaseInteractorImpl {
        fun callGetProfileAPI(context: Context, restModel: UserRestModel)
        fun getToken(context: Context): String
        /**
         * May return null, unlike getToken, which is declared to return a String.
         */
        fun loadProfile(context: Context): User?
        fun saveUser(user: User)
        fun onRestartDisposable()
        fun onDestroy()
    }

    interface InteractorOutput : BaseInteractorOutputImpl {
        /**
         * The profile reply arrives as a list of User, not a single one.
         */
        fun onSuccessGetProfile(list: List<User>)
        fun onFailedAPI(code: Int, msg: String)
    }
}
