/*
 * Holds the state of the vehicle verification form and decides what the screen does next. The
 * chosen photo path, the selected type and the cached type list live here. The activity sets them
 * through setImagePhotoPath and setSelectedType, and onCheck submits only once both a type id and
 * a photo are present. The class acts as its own interactor output, so network results return into
 * onSuccessGetType, onSuccessAddProduct and onFailedAPI, which then call the view. onViewCreated
 * must run before onCheckPhoto because it creates the permission callback that call uses.
 */
package id.galtavan.android.feature.verify.add

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.util.Log
import com.google.gson.Gson
import id.galtavan.android.R
import id.galtavan.android.base.BasePresenter
import id.galtavan.android.callback.PermissionCallback
import id.galtavan.android.models.DialogModelTwo
import id.galtavan.android.models.city.CityRestModel
import id.galtavan.android.models.city.Type
import id.galtavan.android.models.verify.VerifyRestModel
import id.galtavan.android.utils.PermissionUtil

class VerifyCarPresenter(val context: Context, val view: VerifyCarContract.View) : BasePresenter<VerifyCarContract.View>(), VerifyCarContract.Presenter, VerifyCarContract.InteractorOutput {
    private var interactor = VerifyCarInteractor(this)
    private var restModel = VerifyRestModel(context)
    private var typecarRestModel = CityRestModel(context)
    /**
     * Null until a compressed photo is found on disk; onCheck refuses to submit while it is null.
     */
    private var photoPath : String? = null
    private var level = ""
    private var permissionUtil = PermissionUtil(context)
    private lateinit var cameraPermission : PermissionCallback
    private lateinit var photoPermission: PermissionCallback
    private var premium = false
    /**
     * Current pick, passed to openType so the dialog receives it; replaced in setSelectedType.
     */
    private var type : DialogModelTwo? = null
    /**
     * Cache filled by onSuccessGetType; while it is empty, onCheckType fetches from the network
     * instead of opening the dialog.
     */
    private var types = ArrayList<DialogModelTwo>()

    override fun onCheck(type: String) {
        // "0" is treated as no type, in the same way as empty or blank text.
        if (type.isEmpty() || type.isBlank() || type == "0"){
            view.showMessage(999, context.getString(R.string.err_empty_type_verify))
            return
        }

        // Only null is checked; the activity sets null whenever the picked or compressed file is
        // missing.
        if (photoPath == null){
            view.showMessage(999, context.getString(R.string.err_empty_photo_verify))
            return
        }

        interactor.callVerifyAPI(context, restModel, type, photoPath)
    }

    override fun onCheckType() {
        if (types.isEmpty()){
            interactor.callGetTypeAPI(context, typecarRestModel)
        }else{
            view.openType(context.getString(R.string.lbl_type_verify), types, type)
        }
    }

    override fun onFailedAPI(code: Int, message: String) {
        view.showMessage(code, message)
    }

    override fun onSuccessAddProduct(message: String?) {
        // 200 is not one of the special codes in the activity's showMessage, so it only toasts the
        // server message before the screen closes with RESULT_OK.
        view.showMessage(200, message)
        view.onClose(Activity.RESULT_OK)
    }

    @SuppressLint("StringFormatInvalid")
    override fun onSuccessGetType(list: List<Type>) {
        // An empty response leaves the cache empty, so the next onCheckType fetches again.
        if (list.isEmpty()){
            view.showMessage(999,"No Data")
        }else{
            // A new list replaces the old one, so the cache holds only this response. Each Type
            // becomes a DialogModelTwo with id_type as its id and name_type as its value.
            types = ArrayList()

            for (d in list){
                val dt = DialogModelTwo()
                dt.id = d.id_type
                dt.value = d.name_type
                types.add(dt)
            }

            Log.d("cars", Gson().toJson(types))
            view.openType(context.getString(R.string.lbl_type_verify), types, type)
        }
    }

    override fun onViewCreated() {
        photoPermission = object : PermissionCallback{
            override fun onFailed() {
                view.showMessage(999, context.getString(R.string.reason_permission_camera))
            }

            override fun onSuccess() {
                // When permission is granted, the view opens the chooser; the activity ignores the
                // three strings passed here.
                view.openImageChooser("YOUR_USER_KEY","https://demo.example/geten/","direct")
            }
        }

        // premium is true only when the stored package is exactly "1"; a null package gives false.
        premium = "1" == interactor.getUserPaket(context)
    }

    override fun setImagePhotoPath(path: String?) {
        this.photoPath = path
    }

    override fun setLevel(level: String?) {
        // A null level leaves the previous value in place.
        if (level != null){
            this.level = level
        }
    }

    override fun setSelectedType(data: DialogModelTwo) {
        type = data
        // value and id are force-unwrapped, so a DialogModelTwo missing either one throws here.
        view.setTypeName(data.value!!, data.id!!)
    }

    override fun onCheckPhoto() {
        permissionUtil.checkCameraPermission(photoPermission)
    }

    override fun onCheckScan() {
        permissionUtil.checkCameraPermission(cameraPermission)
    }

    override fun onDestroy() {
        // Forwards to the interactor so its disposable is finished along with the screen.
        interactor.onDestroy()
    }
}
