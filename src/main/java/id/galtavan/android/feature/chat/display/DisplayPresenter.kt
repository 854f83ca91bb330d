/*
 * Handles the share and download buttons of the display screen. Each action first asks
 * PermissionUtil for write-external permission. When it is granted, LayoutScreenshot captures the
 * view's parent layout to share it or save it. A refusal becomes a code and a reason string, sent
 * through onFailedAPI to the view's showMessage. Both callbacks are lateinit and built in
 * onViewCreated, so calling onCheckShare or onCheckDownload before that would throw.
 */
package id.galtavan.android.feature.chat.display

import android.content.Context

import screenshot.LayoutScreenshot

import id.galtavan.android.R
import id.galtavan.android.base.BasePresenter
import id.galtavan.android.callback.PermissionCallback
import id.galtavan.android.utils.PermissionUtil

class DisplayPresenter(val context: Context, private val view: DisplayContract.View) :
    BasePresenter<DisplayContract.View>(),
    DisplayContract.Presenter,
    DisplayContract.InteractorOutput {

    private var interactor: DisplayInteractor = DisplayInteractor(this)

    private val permissionUtil: PermissionUtil = PermissionUtil(context)

    private lateinit var storagePermission: PermissionCallback

    private lateinit var downloadPermission: PermissionCallback

    override fun onViewCreated() {

        storagePermission = object : PermissionCallback {
            override fun onSuccess() {
                // getView() is read only when permission resolves, so the layout captured is the
                // one that is current at that moment.
                LayoutScreenshot.share(context, getView().getParentLayout())
            }

            override fun onFailed() {
                // Code 999 goes unchanged to showMessage together with the permission reason text.
                onFailedAPI(999, context.getString(R.string.reason_permission_write_external))
            }
        }

        downloadPermission = object : PermissionCallback {
            override fun onSuccess() {
                LayoutScreenshot.download(context, getView().getParentLayout())
            }

            override fun onFailed() {
                onFailedAPI(999, context.getString(R.string.reason_permission_write_external))
            }
        }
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

    fun getView(): DisplayContract.View {
        return view
    }

    override fun onFailedAPI(code: Int, msg: String) {
        view.showMessage(code, msg)
    }
}
