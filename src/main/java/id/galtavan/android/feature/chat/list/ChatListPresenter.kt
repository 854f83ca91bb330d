/*
 * Drives the chat list screen. It starts the profile and list loads when the view is created, and
 * forwards searches, scans and deletes to the interactor. It also receives the interactor's
 * results as its InteractorOutput. The profile load stores the phone number and name that
 * getDataUser later passes to openQr.
 */
package id.galtavan.android.feature.chat.list

import android.content.Context
import android.util.Log

import id.galtavan.android.R
import id.galtavan.android.base.BasePresenter
import id.galtavan.android.callback.PermissionCallback
import id.galtavan.android.models.staff.Staff
import id.galtavan.android.models.staff.StaffRestModel
import id.galtavan.android.models.user.User
import id.galtavan.android.models.user.UserRestModel
import id.galtavan.android.utils.PermissionUtil

class ChatListPresenter(
    val context: Context,
    val view: ChatListContract.View
) : BasePresenter<ChatListContract.View>(), ChatListContract.Presenter, ChatListContract.InteractorOutput {


    private var interactor: ChatListInteractor = ChatListInteractor(this)
    private var restModel: StaffRestModel = StaffRestModel(context)
    private var userrestModel: UserRestModel = UserRestModel(context)
    /**
     * Assigned only in onViewCreated, so onCheckScan must not run before it.
     */
    private lateinit var cameraPermission: PermissionCallback
    private var permissionUtil: PermissionUtil = PermissionUtil(context)
    /**
     * Phone number of the first profile user. It stays empty until onSuccessGetProfile succeeds,
     * so openQr can receive empty strings.
     */
    private  var  data = ""
    private  var name = ""
    override fun onViewCreated() {
        cameraPermission = object : PermissionCallback {
            override fun onFailed() {
                view.showErrorMessage(999, context.getString(R.string.reason_permission_camera))
            }

            override fun onSuccess() {
                view.openScanPage()
            }
        }
        loadSetting()
        loadData()
    }
    /**
     * Restarts the disposable set first. A blank query such as "  " then reloads the full list,
     * while any other text runs a search.
     */
    override fun search(search: String) {
        interactor.onRestartDisposable()
        if (search.isEmpty() || search.isBlank()) {
            interactor.callGetDataAPI(context, restModel)
        } else {
            interactor.callSearchAPI(context, restModel, search)
        }
    }

    override fun delete(id: String) {
        interactor.callDeleteAPI(context, restModel, id)
    }

    override fun getDataUser() {
        view.openQr(data,name)
    }

    override fun loadData() {
        interactor.callGetDataAPI(context, restModel)
    }

    override fun loadSetting() {
        interactor.callGetSettingAPI(context, userrestModel)
    }

    override fun onCheckScan() {
        // If camera permission is granted, the scan page opens. If it is refused, the view shows
        // the camera reason with code 999.
        permissionUtil.checkCameraPermission(cameraPermission)
    }

    override fun onDestroy() {
        interactor.onDestroy()
    }

    override fun onSuccessDelete(message: String?) {
        view.showSuccessMessage(message)
    }

    override fun onSuccessGetData(list: List<Staff>) {
        view.setData(list)
    }

    override fun onSuccessGetProfile(list: List<User>) {
        // An empty profile list is reported as failure 999 "No Data", and data and name keep their
        // previous values.
        if (list.isEmpty()) {
            onFailedAPI(999, "No Data")
            return
        }
        val user = list[0]
        data = user.phone_number.toString()
        name = user.full_name.toString()
        Log.d("data qr" , data)
    }



    override fun onSuccessGScan(list: List<Staff>) {
        // Only the first match is used; with two matches, the second is ignored.
        if (list.isEmpty()) {
            view.showErrorMessage(999, "User Not Found")
            return
        }
        val User = list[0]
        view.openUserPage(User)    }
    override fun onFailedAPI(code: Int, msg: String) {
        view.showErrorMessage(code, msg)
    }

    override fun searchByScan(scan: String) {
        interactor.callScanAPI(context, restModel, scan)
    }
}
