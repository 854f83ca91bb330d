/*
 * Drives the comment screen for one post. onViewCreated must run first: it stores the post from
 * the intent and builds the camera-permission callback, then starts the detail and comment loads.
 * Every request after that uses the stored post's id and throws if it is missing. Interactor
 * results come back through the InteractorOutput methods and are forwarded to the View. A photo
 * path set through setImagePhotoPath is sent with the next comment and cleared once the send
 * succeeds.
 */
package id.galtavan.android.feature.chat.posting.coment

import android.app.Activity
import android.content.Context
import android.content.Intent

import id.galtavan.android.R
import id.galtavan.android.base.BasePresenter
import id.galtavan.android.callback.PermissionCallback
import id.galtavan.android.models.chat.Chat
import id.galtavan.android.models.chat.ChatRestModel
import id.galtavan.android.utils.PermissionUtil

class ComentListPresenter(private val context: Context, private val view: ComentListContract.View) :
    BasePresenter<ComentListContract.View>(),
    ComentListContract.Presenter, ComentListContract.InteractorOutput {

    private var data: Chat? = null
    /**
     * Local path of the photo picked for the next comment, or null when none is attached.
     */
    private var photoPath: String? = null
    private var interactor: ComentListInteractor = ComentListInteractor(this)
    private var restModel: ChatRestModel = ChatRestModel(context)
    private val permissionUtil = PermissionUtil(context)
    /**
     * Assigned in onViewCreated; onCheckPhoto before that throws an uninitialized-property error.
     */
    private lateinit var photoPermission: PermissionCallback

    /**
     * With no photo, blank text is rejected with code 999. For example, "   " shows the error and
     * sends nothing. With a photo attached, the text is sent as given, even if blank.
     */
    override fun onCheck(detail: String) {
        if (photoPath == null) {
            if (detail.isBlank() || detail.isEmpty()) {
                view.showErrorMessage(999, "Posting cannot be empty")
                return
            }
            interactor.callSendAPI(context, restModel, detail, data?.id!!, null)
            return
        } else {
            interactor.callSendAPI(context, restModel, detail, data?.id!!, photoPath)
            return
        }
    }

    /**
     * Clearing the path keeps the photo from being re-sent, and the screen then closes with
     * RESULT_OK.
     */
    override fun onSuccessSend(message: String?) {
        photoPath = null
        view.onCloses(Activity.RESULT_OK)
    }

    override fun onViewCreated(intent: Intent) {
        // The intent must carry a Chat under "data"; a missing or different extra makes the cast
        // throw.
        data = (intent.getSerializableExtra("data")) as Chat
        photoPermission = object : PermissionCallback {
            override fun onFailed() {
                val reason = context.getString(R.string.reason_permission_camera)
                view.showErrorMessage(999, reason)
            }

            // Permission granted: the image chooser opens with a fixed key, base URL and mode
            // "direct".
            override fun onSuccess() {
                view.openImageChooser("YOUR_APPLICATION_KEY", "https://demo.app.example/geten/", "direct")
            }
        }
        // Both loads start together, so their results may arrive in either order.
        checkPosting()
        loadData()
        loadComent()
    }

    private fun checkPosting() {

    }

    override fun getDataUser() {

    }

    override fun loadComent() {
        interactor.callGetComentAPI(context, restModel, data?.id!!)
    }

    override fun loadData() {
        interactor.callGetDataAPI(context, restModel, data?.id!!)
    }

    override fun onCheckDownload() {
        // Throws when the post has no attached image URL.
        view.onCheckDownload(data?.detail_images!!)
    }

    override fun onCheckPhoto() {
        // The result arrives through photoPermission, either as the error message or as the
        // chooser opening.
        permissionUtil.checkCameraPermission(photoPermission)
    }

    override fun onCheckReport(id: String?, reason: String?) {
        // id must be non-null; reason is checked only later, inside the interactor.
        interactor.callReportAPI(context, restModel, id!!, reason)
    }

    override fun onComent(data: Chat) {
        interactor.callComentAPI(context, restModel, data.id!!)
    }

    override fun onDestroy() {
        interactor.onDestroy()
    }

    override fun onFailedAPI(code: Int, message: String) {
        view.showErrorMessage(code, message)
    }

    override fun onLike() {
        interactor.callLikeAPI(context, restModel, data?.id!!)
    }

    override fun onSuccessGetComent(list: List<Chat>) {
        view.setComent(list)
    }

    /**
     * Like, report and comment responses also end up here, so each of them refreshes the post
     * data.
     */
    override fun onSuccessGetData(list: List<Chat>) {
        view.setData(list)
    }

    override fun setImagePhotoPath(path: String?) {
        photoPath = path
    }
}
