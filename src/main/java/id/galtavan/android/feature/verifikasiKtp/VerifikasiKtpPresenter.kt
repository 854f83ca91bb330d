/*
 * Drives the KTP verification screen. It validates the entered name, NIK and address, checks that
 * a KTP photo path was set, and then asks the interactor to submit them. It also fetches and
 * caches the staff list for a picker, and remembers the chosen staff, photo path and date. Every
 * interactor result or failure is relayed back to the view as a close, a dialog or a message.
 */
package id.galtavan.android.feature.verifikasiKtp

import android.app.Activity
import android.content.Context
import id.galtavan.android.base.BasePresenter
import id.galtavan.android.callback.PermissionCallback
import id.galtavan.android.models.DialogModel
import id.galtavan.android.models.permit.Permit
import id.galtavan.android.models.permit.PermitRestModel
import id.galtavan.android.utils.PermissionUtil
import com.prolificinteractive.materialcalendarview.CalendarDay
class VerifikasiKtpPresenter(
    val context: Context,
    private val view: VerifikasiKtpContract.View
) : BasePresenter<VerifikasiKtpContract.View>(), VerifikasiKtpContract.Presenter,
    VerifikasiKtpContract.InteractorOutput {
    /**
     * Holds this presenter as its output, so every API result comes back through the callbacks
     * below.
     */
    private var interactor = VerifikasiKtpInteractor(this)
    private val permissionUtil = PermissionUtil(context)
    private var restModel = PermitRestModel(context)
    private lateinit var photoPermission: PermissionCallback
    private var photoPath: String? = null
    /**
     * Cached staff picker entries. An empty list means they were never fetched or the last fetch
     * returned none.
     */
    private var permits: ArrayList<DialogModel> = ArrayList()
    private var permit: DialogModel? = null
    private var selectedDate: CalendarDay? = null

    private var level = ""

    override fun onViewCreated() {}

    /**
     * Checks the fields in order and stops at the first blank one. For example, a name of only
     * spaces fails here before NIK is looked at, and isBlank already covers the empty case.
     */
    override fun onCheck(name: String, nik: String, alamat: String) {
        if (name.isBlank() || name.isEmpty()) {
            view.showMessage(999, "Verifikasi Gagal, pastikan Nama sesuai")
            return
        }

        if (nik.isBlank() || nik.isEmpty()) {
            view.showMessage(999, "Verifikasi Gagal, pastikan NIK sesuai")
            return
        }

        if (alamat.isBlank() || alamat.isEmpty()) {
            view.showMessage(
                999,
                "Verifikasi Gagal, pastikan Alamat sesuai"
            )
            return
        }

        // With all fields filled, a missing photo shows a message instead of submitting. Otherwise
        // the add call runs with the stored path.
        photoPath?.let { interactor.callAddAPI(context, restModel, name, nik, alamat, it) }
            ?: return view.showMessage(999, "Foto KTP harus")

    }

    override fun onCheckStore() {
        // Fetches staff only while the cache is empty. Later calls reopen the picker from the
        // cache with the current selection.
        if (permits.isEmpty()) interactor.callGetStoressAPI(context, restModel)
        else view.openStaff("Select Staff", permits, permit)
    }

    override fun onDestroy() {
        interactor.onDestroy()
    }

    override fun onCheckPhoto() {
        // Relies on photoPermission, which is lateinit and must be assigned before this runs.
        permissionUtil.checkCameraPermission(photoPermission)
    }

    override fun onFailedAPI(code: Int, message: String) {
        view.showMessage(code, message)
    }

    override fun onSuccessAdd(message: String?) {
        // Any successful add closes the screen with RESULT_OK, and the server message is not
        // shown.
        view.onClose(Activity.RESULT_OK)
    }

    override fun onSuccessGetData(list: List<Permit>) {
        if (list.isEmpty()) view.showMessage(
            999,
            "Verifikasi Gagal, silahkan input manual atau ulangi"
        )
        else view.openVerifikasi(list)
    }

    override fun onSuccessGetStore(list: List<Permit>) {
        // An empty result leaves the cache empty, so the next onCheckStore fetches again.
        if (list.isEmpty()) view.showMessage(999, "There are no Staff yet")
        else {
            // Replaces the cache with a fresh list, mapping each permit's id_permit and
            // name_permit to a picker entry's id and value.
            permits = ArrayList()
            list.forEach {
                permits.add(
                    DialogModel().apply {
                        id = it.id_permit
                        value = it.name_permit
                    }
                )
            }
            view.openStaff("Select Staff", permits, permit)
        }
    }

    override fun setImagePhotoPath(photoPath: String?) {
        this.photoPath = photoPath
        // A null path reaches the view as the text null.
        view.loadPhoto(photoPath.toString())
    }

    override fun setSelectedStaff(data: DialogModel) {
        this.permit = data
        // value must be non-null, otherwise the !! throws.
        view.setStaffName(data.value!!)
    }

    override fun getSelectedDate(): CalendarDay? {
        return selectedDate
    }

    override fun setSelectedDate(date: CalendarDay?) {
        this.selectedDate = date
    }

    override fun setLevel(level: String?) {
        // A null level keeps the previous value, which starts empty.
        if (level != null) {
            this.level = level
        }
    }

    override fun verifikasiKTP() {
        // Sends the stored photo path, which is still null if none was set.
        interactor.callVerifikasiAPI(context, restModel, photoPath)
    }
}
