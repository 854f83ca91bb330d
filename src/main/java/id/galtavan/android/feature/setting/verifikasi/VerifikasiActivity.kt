/*
 * Account photo verification: shows the signed-in user, takes a photo (camera permission, then
 * the photo chooser and ImageCompression) and sends it through VerifikasiPresenter.
 */
package id.galtavan.android.feature.setting.verifikasi

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import id.galtavan.android.R
import id.galtavan.android.base.BaseActivity
import id.galtavan.android.feature.choosephotohelper.ChoosePhotoHelperAll
import id.galtavan.android.models.user.User
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.ui.ext.toast
import id.galtavan.android.utils.ImageCompression
import id.galtavan.android.utils.glide.GlideApp
import java.io.File
import kotlinx.android.synthetic.main.activity_verifikasi.*

class VerifikasiActivity : BaseActivity<VerifikasiPresenter, VerifikasiContract.View>(), VerifikasiContract.View {

    // Built in startingUpActivity. onActivityResult and onRequestPermissionsResult both forward to
    // it, so it must be assigned before either can run.
    private lateinit var choosePhotoHelper: ChoosePhotoHelperAll

    override fun createLayout(): Int = R.layout.activity_verifikasi

    override fun createPresenter(): VerifikasiPresenter = VerifikasiPresenter(this, this)

    override fun startingUpActivity(bundle: Bundle?) {
        // The presenter checks camera permission before the chooser opens through
        // openImageChooser.
        btn_camera.setOnClickListener { presenter?.onCheckPhoto() }
        btn_save.setOnClickListener {
            // No fields are passed; the presenter sends whatever photo path it holds from
            // onPhotoChosen.
            showLoadingDialog()
            presenter?.onCheck()
        }
        // The helper returns the picked photo as a file path, which may be null, and passes it to
        // onPhotoChosen.
        choosePhotoHelper = ChoosePhotoHelperAll.with(this).asFilePath().build { onPhotoChosen(this, it) }
        presenter?.onViewCreated()
    }

    override fun onResume() {
        super.onResume()
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            // Set on every resume, so it holds after returning from the chooser.
            title = getString(R.string.lbl_verifikasi_account)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home button finishes the screen, and super still handles the item.
        if (item.itemId == android.R.id.home) finish()
        return super.onOptionsItemSelected(item)
    }

    override fun setInfo(user: User?) {
        // A null user leaves the name empty.
        tv_name.text = user?.full_name
    }

    override fun loadPhoto(photoPath: String) {
        // Unlike the account screen, no placeholder or error image is set.
        GlideApp.with(this).load(photoPath).into(iv_photo)
    }

    // The arguments are ignored; the helper shows its own chooser.
    override fun openImageChooser(type: String, path: String, filename: String) {
        choosePhotoHelper.showChooser()
    }

    override fun showMessage(code: Int, message: String?) {
        hideLoadingDialog()
        // The loading dialog is hidden in every case. Other codes with a null message show
        // nothing.
        when {
            code == RestException.CODE_USER_NOT_FOUND -> restartLoginActivity()
            code == RestException.CODE_MAINTENANCE -> openMaintenanceActivity()
            code == RestException.CODE_UPDATE_APP -> openUpdateActivity()
            message != null -> toast(this, message)
        }
    }

    override fun onClose(code: Int) {
        // Returns the intent this screen was started with, under the given code.
        setResult(code, intent)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarded so the helper can receive the picked photo.
        choosePhotoHelper.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarded so the helper learns the outcome of its own permission request.
        choosePhotoHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after super.onDestroy, so the presenter's cleanup comes last.
        presenter?.onDestroy()
    }

    companion object {
        /** A picked photo is compressed, then kept by the presenter and shown; nothing picked clears it. */
        fun onPhotoChosen(activity: VerifikasiActivity, filePath: String?) {
            if (filePath.isNullOrBlank()) {
                activity.presenter?.setImagePhotoPath(null)
                // The camera hint shows whenever no photo is held.
                activity.iv_camera.visibility = View.VISIBLE
                return
            }
            object : ImageCompression(activity) {
                override fun onPostExecute(imagePath: String) {
                    super.onPostExecute(imagePath)
                    // All three updates below follow this one check, so the stored path, the
                    // preview and the hint stay consistent. For example, a missing file gives a
                    // null path, an empty preview, a visible hint and a "Photo not found" message.
                    val found = File(imagePath).exists()
                    activity.presenter?.setImagePhotoPath(if (found) imagePath else null)
                    activity.loadPhoto(if (found) imagePath else "")
                    activity.iv_camera.visibility = if (found) View.GONE else View.VISIBLE
                    if (!found) activity.showMessage(999, "Photo not found")
                }
            }.execute(filePath)
        }
    }
}
