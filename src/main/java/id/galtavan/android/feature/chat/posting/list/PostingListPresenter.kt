/*
 * Drives the posting-list screen: it passes user actions from the view to PostingListInteractor
 * and turns the interactor's replies into view updates. It hands itself to the interactor as
 * output, so all replies come back to onSuccessGetData, onSuccessSend or onFailedAPI.
 * onViewCreated must run first, because it builds photoPermission, which onCheckPhoto needs, and
 * it starts the first load. A path set through setImagePhotoPath is sent with the next post and
 * held until that post succeeds.
 */
package id.galtavan.android.feature.chat.posting.list

import android.content.Context

import id.galtavan.android.R
import id.galtavan.android.base.BasePresenter
import id.galtavan.android.callback.PermissionCallback
import id.galtavan.android.models.chat.Chat
import id.galtavan.android.models.chat.ChatRestModel
import id.galtavan.android.utils.PermissionUtil

class PostingListPresenter(val context: Context, val view: PostingListContract.View) :
    PostingListContract.Presenter, BasePresenter<PostingListContract.View>(),
    PostingListContract.InteractorOutput {

    private var interactor = PostingListInteractor(this)
    private var restModel = ChatRestModel(context)
    private val permissionUtil = PermissionUtil(context)
    private var data = ""
    private var name = ""
    private var photoPath: String? = null
    /**
     * Because this is lateinit, calling onCheckPhoto before onViewCreated throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var photoPermission: PermissionCallback


    override fun onCheck(detail: String) {
        // A post needs text or a photo. With no photo, text made only of spaces, such as three
        // blanks, is rejected with code 999 and nothing is sent. With a photo, the text may be
        // empty.
        if (photoPath == null && (detail.isBlank() || detail.isEmpty())) {
            view.showErrorMessage(999, "Posting cannot be empty")
            return
        }
        interactor.callSendAPI(context, restModel,detail,photoPath)
    }

    override fun onLike(data: Chat) {
        interactor.callLikeAPI(context, restModel,data.id!!)
    }

    override fun onComent(data: Chat) {
        interactor.callComentAPI(context, restModel, data.id!!)
    }

    override fun onSuccessGetData(data: List<Chat>) {
        // An empty list keeps the previous data and name but is still passed to the view.
        if (data.isNotEmpty()) {
            this.data = data[0].detail.toString()
            this.name = data[0].name.toString()
        }
        view.setData(data)
    }

    override fun onSuccessSend(message: String?){
        // Clearing the path keeps the next post from sending the same photo again.
        this.photoPath = null
        view.onCloses(-1)
    }

    override fun onViewCreated() {
        photoPermission = object : PermissionCallback {
            override fun onFailed() {
                val reason = context.getString(R.string.reason_permission_camera)
                view.showErrorMessage(999, reason)

            }

            override fun onSuccess() {
                view.openImageChooser(
                    "YOUR_IMAGE_AUTH_KEY",
                    "https://media.posting-app.example/geten/",
                    "direct"
                )
            }
        }
        loadData()
    }

    override fun loadData() {
        interactor.callGetDataAPI(context,restModel)
    }
    override fun getDataUser(){

    }
    override fun onDestroy() {
        interactor.onDestroy()
    }



    override fun onFailedAPI(errorCode: Int, message: String) {
        view.showErrorMessage(errorCode, message)
    }

    override fun onCheckPhoto() {
        permissionUtil.checkCameraPermission(photoPermission)
    }

    override fun onCheckReport(id: String?, reason: String?) {
        interactor.callReportAPI(context,restModel,id!!,reason)
    }

    override fun setImagePhotoPath(photoPath: String?) {
        this.photoPath = photoPath
    }

}
