/*
 * Coordinates the card screen. onViewCreated shows the cached user, builds the two permission
 * callbacks and starts a profile request, whose result the interactor returns through
 * onSuccessGetProfile or onFailedAPI. The first user in a successful response is cached and shown.
 * Every failure, including a denied permission, becomes a showMessage call on the view.
 */
package id.galtavan.android.feature.idCard

import android.content.Context
import android.graphics.Bitmap

import screenshot.LayoutScreenshot

import id.galtavan.android.R
import id.galtavan.android.base.BasePresenter
import id.galtavan.android.callback.PermissionCallback
import id.galtavan.android.models.user.User
import id.galtavan.android.models.user.UserRestModel
import id.galtavan.android.utils.PermissionUtil

class IdCardPresenter(val context: Context, val view: IdCardContract.View) : BasePresenter<IdCardContract.View>(),
        IdCardContract.Presenter, IdCardContract.InteractorOutput {

    private var interactor = IdCardInteractor(this)
    private var restModel = UserRestModel(context)
    private val permissionUtil = PermissionUtil(context)
    /**
     * Set in onViewCreated, so onCheckShare and onCheckDownload must not run before it, or the
     * lateinit access throws.
     */
    private lateinit var storagePermission: PermissionCallback
    private var qrImage: Bitmap? = null
    private lateinit var downloadPermission: PermissionCallback
    private var user: User? = null
    private var userRestModel = UserRestModel(context)

    override fun onSuccessGetProfile(list: List<User>) {
        // An empty response is handled as a failure and sent through onFailedAPI with code 999,
        // like the other failures raised in this presenter.
        if (list.isEmpty()) {
            onFailedAPI(999, "Account not found")
            return
        }

        // Only the first entry is used. It is saved as the cached user, and its userpanel field is
        // shown as the job line.
        list[0].run {
            interactor.saveUser(this)
            view.setProfile(subdomain, name_store, full_name, level, id_staff, phone_number, email, img, userpanel)
        }
    }

    override fun onViewCreated() {
        user = interactor.loadProfile(context)
        // The cached user, if there is one, fills the screen at once, and the network result
        // overwrites it later.
        user?.let { view.setInfo(it) }

        storagePermission = object : PermissionCallback {
            override fun onFailed() {
                onFailedAPI(999, context.getString(R.string.reason_permission_write_external))
            }

            override fun onSuccess() {
                // After write permission is granted, this shares a screenshot of the view's scroll
                // layout.
                LayoutScreenshot.share(context, view.getParentLayout())
            }
        }

        downloadPermission = object : PermissionCallback {
            override fun onFailed() {
                onFailedAPI(999, context.getString(R.string.reason_permission_write_external))
            }

            override fun onSuccess() {
                // Same flow as sharing, except the screenshot is saved through
                // LayoutScreenshot.download.
                LayoutScreenshot.download(context, view.getParentLayout())
            }
        }

        loadProfile()
    }

    override fun loadProfile() {
        interactor.callGetProfileAPI(context, userRestModel)
    }

    override fun onCheckDownload() {
        permissionUtil.checkWriteExternalPermission(downloadPermission)
    }

    override fun onCheckShare() {
        permissionUtil.checkWriteExternalPermission(storagePermission)
    }

    override fun onDestroy() {
        interactor.onDestroy()
    }

    override fun onFailedAPI(code: Int, msg: String) {
        view.showMessage(code, msg)
    }
}
