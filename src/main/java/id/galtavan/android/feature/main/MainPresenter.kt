/*
 * Drives the main screen. It keeps the selected menu id, shows the stored profile and then
 * refreshes it from the server, and runs the barcode flow from camera permission to order lookup.
 * It passes itself to MainInteractor as the output. Interactor results come back through
 * onSuccessGetProfile, onSuccessByBarcode, onFailedAPI and onLogoutSuccess, and each becomes a
 * view call. onViewCreated must run before onCheckScan, because it creates the permission
 * callback.
 */
package id.galtavan.android.feature.main

import android.content.Context
import id.galtavan.android.R
import id.galtavan.android.base.BasePresenter
import id.galtavan.android.callback.PermissionCallback
import id.galtavan.android.models.checkIn.CheckIn
import id.galtavan.android.models.checkIn.CheckInRestModel
import id.galtavan.android.models.user.User
import id.galtavan.android.models.user.UserRestModel
import id.galtavan.android.utils.AppConstant
import id.galtavan.android.utils.PermissionUtil

class MainPresenter(
        val context: Context,
        val view: MainContract.View) : BasePresenter<MainContract.View>(),
        MainContract.Presenter, MainContract.InteractorOutput {

    private var interactor = MainInteractor(this)
    private var user: User? = null

    /**
     * Starts at navigation_home. setSelectedIdMenu changes it, getSelectedIdMenu returns it, and
     * onViewCreated selects it on the view.
     */
    private var idMenu = R.id.navigation_home

    private val restModel = UserRestModel(context)
    private val userrestModel = UserRestModel(context)
    private val scanModel = CheckInRestModel(context)
    private val permissionUtil = PermissionUtil(context)
    /**
     * Assigned only in onViewCreated; calling onCheckScan earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var cameraPermission: PermissionCallback

    private var tempBarcode: String ?= null
    override fun loadSetting() {
        // A typeData of "user" fetches through callGetSettingAPI, and any other value goes through
        // callGetSettingDriverAPI. Both use userrestModel and answer in onSuccessGetProfile.
        if (AppConstant.TYPESTORE.typeData == "user") {
            interactor.callGetSettingAPI(context, userrestModel)
        } else {
            interactor.callGetSettingDriverAPI(context, userrestModel)
        }
    }
    override fun getSelectedIdMenu(): Int {
        return idMenu
    }

    override fun onCheckScan() {
        permissionUtil.checkCameraPermission(cameraPermission)
    }


    override fun onSuccessByBarcode(list: List<CheckIn>) {
        // An empty result is shown directly with code 999 and is not routed through onFailedAPI.
        // Otherwise only the first match is opened.
        if (list.isEmpty()) {
            view.showErrorMessage(999, "Order Not Found")
            return
        }
        val data = list[0]
        view.openPayPage(data)
    }

    override fun onSuccessGetProfile(list: List<User>) {
        if (list.isEmpty()) {
            // An empty list is turned into a failure, so the view gets an error and setInfo is not
            // called.
            onFailedAPI(999, "No Data")
            return
        }

        // The header photo shows the first user; only its img goes to the settings, and a null
        // img leaves them unchanged and shows no error.
        view.setInfo(list[0])
        list[0].img?.let { view.setSettings(it) }
    }

    override fun onViewCreated() {
        // Permission granted opens the scan page. Refusal shows the camera reason string with code
        // 999.
        cameraPermission = object : PermissionCallback {
            override fun onFailed() {
                view.showErrorMessage(999, context.getString(R.string.reason_permission_camera))
            }

            override fun onSuccess() {
                view.openScanPage()
            }
        }

        view.selectMenu(idMenu)

        user = interactor.loadProfile(context)

        // The view gets the stored profile at once when there is one, then the fresh one.
        if (user != null)
            view.setInfo(user!!)
        loadSetting()
    }

    override fun searchByBarcode(search: String) {
        tempBarcode = search
        interactor.callSearchByBarcodeAPI(context, scanModel, search)
    }


    override fun setSelectedIdMenu(idMenu: Int) {
        this.idMenu = idMenu
    }

    /**
     * Disposes every request the interactor is tracking, so their later results never reach the
     * view.
     */
    override fun onDestroy() {
        interactor.onDestroy()
    }

    override fun onFailedAPI(errorCode: Int, msg: String) {
        view.showErrorMessage(errorCode, msg)
    }

    override fun onLogout() {
        interactor.onLogout()
    }

    override fun onLogoutSuccess() {
        view.restartLoginActivity()
    }

}
