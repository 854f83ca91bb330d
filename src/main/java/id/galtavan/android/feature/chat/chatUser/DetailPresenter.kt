/*
 * Drives the chat detail screen, and onViewCreated must run first. It builds the permission
 * callbacks, reads the user's package and level from the session to pick the page, takes the id
 * and main flag from the intent, and starts loading. The interactor reports back through the
 * InteractorOutput methods here, which update the view. The onCheck methods ask PermissionUtil for
 * a permission and act in the matching callback. The photo path set by the view travels with the
 * next send and is cleared once that send succeeds.
 */
package id.galtavan.android.feature.chat.chatUser

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View

import id.galtavan.android.R
import id.galtavan.android.base.BasePresenter
import id.galtavan.android.callback.PermissionCallback
import id.galtavan.android.models.chat.ChatRestModel
import id.galtavan.android.models.chat.DetailChat
import id.galtavan.android.utils.BluetoothUtil
import id.galtavan.android.utils.PermissionUtil

class DetailPresenter(
    val context: Context,
    private val view: DetailContract.View
) : BasePresenter<DetailContract.View>(), DetailContract.Presenter, DetailContract.InteractorOutput {
    private val interactor: DetailInteractor = DetailInteractor(this)
    private val restModel: ChatRestModel = ChatRestModel(context)
    private val permissionUtil: PermissionUtil = PermissionUtil(context)
    /**
     * Assigned only in onViewCreated; calling an onCheck method earlier throws because these are
     * still uninitialized.
     */
    private lateinit var storagePermission: PermissionCallback
    private lateinit var photoPermission: PermissionCallback
    private lateinit var bluetoothPermission: PermissionCallback
    private lateinit var downloadPermission: PermissionCallback

    /**
     * Replaced in onViewCreated by the session value, which may be null.
     */
    private var level: String? = "kasir"
    /**
     * Remembered by onCheckDownload so that the download callback can use it once the permission
     * is granted.
     */
    private var image: String? = null
    private var detailId: String? = null
    private var data: DetailChat? = null
    private var photoPath: String? = null
    private var openMain: Boolean = false
    private var premium: Boolean = false

    override fun loadDetail() {
        val number = view.getPhone()
        // The id sent with the request is the view's phone value, which must be non-null.
        interactor.callGetDetailAPI(context, restModel, number!!)
    }

    override fun getData(data: DetailChat.Data) {
    }

    override fun onCheck(detail: String) {
        val number = view.getPhone()
        // Text is required only without a photo; with a photo attached, blank text such as "  " is
        // still sent.
        if (photoPath == null) {
            if (detail.isBlank() || detail.isEmpty()) {
                view.showMessage(999, "Message cannot be empty")
                return
            }
        }
        interactor.callSendAPI(context, restModel, detail, number!!, photoPath)
    }

    override fun onCheckDownload(images: String) {
        image = images
        permissionUtil.checkWriteExternalPermission(downloadPermission);
    }

    override fun onCheckShare() {
        permissionUtil.checkWriteExternalPermission(storagePermission);
    }

    override fun onCopy(text: String?) {
        val clipboard: ClipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("text", text)
        clipboard.setPrimaryClip(clip)
        view.showToast(context.getString(R.string.lbl_info_copy))
    }

    override fun onCheckPhoto() {
        permissionUtil.checkCameraPermission(photoPermission)
    }

    override fun onCheckBluetooth() {
        permissionUtil.checkBluetoothPermission(bluetoothPermission)
    }

    override fun onViewCreated(intent: Intent) {
        downloadPermission = object : PermissionCallback {
            override fun onSuccess() {
                if(image != null)
                    view.onCheckDownload(image!!)
            }

            override fun onFailed() {
                // Permission failures reuse onFailedAPI with code 999, so they are shown the same
                // way as request errors.
                val reason = context.getString(R.string.reason_permission_write_external);
                onFailedAPI(999, reason)
            }
        }

        photoPermission = object : PermissionCallback {
            override fun onSuccess() {
                view.openImageChooser("YOUR_API_KEY", "https://demo.chatservice.example/geten/", "direct")
            }

            override fun onFailed() {
                val reason = context.getString(R.string.reason_permission_camera)
                view.showMessage(999, reason)
            }
        }

        // Only the exact value "1" counts as premium; null or anything else does not.
        premium = interactor.getUserPaket(context) == "1"
        view.onPremiumPage(premium)

        level = interactor.getUserLevel(context)
        // master and admin share the master page and kasir gets the staff page. Any other level,
        // null included, changes nothing.
        when(level){
            "master" -> {
                view.onMasterPage()
            }
            "admin" -> {
                view.onMasterPage()
            }
            "kasir" -> {
                view.onStaffPage()
            }
            else -> {

            }
        }

        bluetoothPermission = object : PermissionCallback {
            override fun onSuccess() {
                if(!BluetoothUtil.isBluetoothOn()){
                    BluetoothUtil.openBluetooth(context)
                }
            }

            override fun onFailed() {
                val reason = context.getString(R.string.reason_permission_bluetooth)
                onFailedAPI(999, reason)
            }
        }

        storagePermission = object : PermissionCallback {
            override fun onSuccess() {

            }

            override fun onFailed() {
                val reason = context.getString(R.string.reason_permission_write_external)
                onFailedAPI(999, reason)
            }
        }

        detailId = intent.getStringExtra("data")
        // A missing or blank id closes the screen as cancelled before any load. The permission
        // callbacks above are already set by then.
        if (detailId == null || detailId?.isBlank()!! || detailId?.isEmpty()!!) {
            view.onCloses(Activity.RESULT_CANCELED)
            return
        }
        openMain = intent.getBooleanExtra("main", false)
        loadDetail()
    }
    
    override fun onSuccessGetDetail(detail: DetailChat?) {
        if (detail == null) {
            onFailedAPI(999, "no data")
            return
        }
        data = detail
        val header = detail.info
        val products = detail.data

        val name = header?.name
        val detailed = header?.detail
        val date = header?.date
        val status = header?.status

        // The action button appears only after a successful load.
        view.setProducts(products.orEmpty().toMutableList())
        view.hideShowActionButton(View.VISIBLE)
    }

    override fun onSuccessSend(message: String?) {
        // Cleared first so that a later send does not reattach the photo.
        photoPath = null
        view.onCloses(Activity.RESULT_OK)
    }

    override fun setImagePhotoPath(photoPath: String?) {
        this.photoPath = photoPath
    }

    override fun isOpenMain(): Boolean {
        return openMain
    }

    override fun onFailedAPI(code: Int, msg: String) {
        view.showMessage(code, msg)
    }

    override fun onDestroy() {
        interactor.onDestroy()
    }
}
