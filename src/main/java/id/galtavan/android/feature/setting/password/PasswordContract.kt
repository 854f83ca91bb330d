/*
 * Contract for the change-password screen. onCheck takes the current, new and confirmation
 * passwords, and the presenter answers through showMessage and, on success, onClose with a result
 * code.
 */
package id.galtavan.android.feature.setting.password

import id.galtavan.android.base.BasePresenterImpl
import id.galtavan.android.base.BaseViewImpl

interface PasswordContract {
    interface View : BaseViewImpl {
        fun showMessage(code: Int, msg: String?)
        fun onClose(resultCode: Int)
    }

    interface Presenter : BasePresenterImpl<View> {
        fun onViewCreated()
        fun onCheck(password: String, newPassword: String, confirmPassword: String)
        fun onDestroy()
    }
}
