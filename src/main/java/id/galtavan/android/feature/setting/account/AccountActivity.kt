/*
 * Edit account: name, phone, e-mail, address and a profile photo (camera permission, then the
 * photo chooser and ImageCompression), sent through AccountPresenter.
 */
package id.galtavan.android.feature.setting.account

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import id.galtavan.android.R
import id.galtavan.android.base.BaseActivity
import id.galtavan.android.feature.choosephotohelper.ChoosePhotoHelperAll
import id.galtavan.android.models.user.User
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.ui.ext.toast
import id.galtavan.android.utils.ImageCompression
import id.galtavan.android.utils.glide.GlideApp
import java.io.File
import kotlinx.android.synthetic.main.activity_account.*

class AccountActivity : BaseActivity<AccountPresenter, AccountContract.View>(), AccountContract.View {

    // Built in startingUpActivity. onActivityResult and onRequestPermissionsResult both forward to
    // it, so it must be assigned before either can run.
    private lateinit var choosePhotoHelper: ChoosePhotoHelperAll

    override fun createLayout(): Int = R.layout.activity_account

    override fun createPresenter(): AccountPresenter = AccountPresenter(this, this)

    override fun startingUpActivity(bundle: Bundle?) {
        // The presenter checks camera permission first; only when it is granted does it call back
        // openImageChooser.
        btn_camera.setOnClickListener { presenter?.onCheckPhoto() }
        btn_save.setOnClickListener {
            // The loading dialog shows before validation. A failed check and any API reply both
            // come back through showMessage, which hides it again.
            hideKeyboard()
            showLoadingDialog()
            // The order name, phone, email, address matches AccountPresenter.onCheck.
            presenter?.onCheck(et_name.text.toString(), et_phone.text.toString(), et_email.text.toString(), et_address.text.toString())
        }
        // The helper returns the picked photo as a file path, which may be null, and passes it to
        // onPhotoChosen.
        choosePhotoHelper = ChoosePhotoHelperAll.with(this).asFilePath().build { onPhotoChosen(this, it) }
        // The presenter fills the form from the stored user through setInfo.
        presenter?.onViewCreated()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the up arrow and title are set again after coming back to this
        // screen.
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            title = getString(R.string.lbl_edit_account)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) finish()
        return super.onOptionsItemSelected(item)
    }

    override fun setInfo(user: User) {
        et_name.setText(user.full_name)
        et_phone.setText(user.phone_number)
        et_email.setText(user.email)
        et_address.setText(user.address)
        // The photo is loaded only when the user has an image, so an empty one leaves the layout's
        // own picture.
        if (!user.img.isNullOrEmpty()) loadPhoto(user.img!!)
    }

    override fun loadPhoto(imagePath: String) {
        // R.drawable.user shows while the image loads and also when loading fails.
        GlideApp.with(this).load(imagePath).error(R.drawable.user).placeholder(R.drawable.user).into(iv_photo)
    }

    // The arguments are ignored; the helper shows its own chooser.
    override fun openImageChooser(code: String, camera: String, gallery: String) {
        choosePhotoHelper.showChooser()
    }

    override fun showMessage(code: Int, message: String) {
        hideLoadingDialog()
        // The three RestException codes open their own screens, and every other code is toasted.
        // The success code 200 is toasted too, just before onClose.
        when (code) {
            RestException.CODE_USER_NOT_FOUND -> restartLoginActivity()
            RestException.CODE_MAINTENANCE -> openMaintenanceActivity()
            RestException.CODE_UPDATE_APP -> openUpdateActivity()
            else -> toast(this, message)
        }
    }

    override fun onClose(code: Int) {
        // Returns the intent this screen was started with, under the given code. The presenter
        // passes RESULT_OK on success.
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
        // Disposes the interactor's subscriptions, so a reply that arrives later does not reach
        // the closed screen.
        presenter?.onDestroy()
    }

    companion object {
        /** A picked photo is compressed, then kept by the presenter and shown. */
        fun onPhotoChosen(activity: AccountActivity, filePath: String?) {
            // A null or blank path, meaning nothing was picked, changes nothing, so a photo chosen
            // earlier is kept.
            if (filePath.isNullOrBlank()) return
            object : ImageCompression(activity) {
                override fun onPostExecute(imagePath: String) {
                    super.onPostExecute(imagePath)
                    // Only a result file that exists on disk is handed to the presenter, so the
                    // path that gets sent always points to a real file. Otherwise the message is
                    // reported through showMessage.
                    if (File(imagePath).exists()) {
                        activity.presenter?.setImagePhotoPath(imagePath)
                        activity.loadPhoto(imagePath)
                        // The camera hint is hidden once a photo is showing.
                        activity.iv_camera.visibility = android.view.View.GONE
                    } else activity.showMessage(999, "Photo not found")
                }
            }.execute(filePath)
        }
    }
}
