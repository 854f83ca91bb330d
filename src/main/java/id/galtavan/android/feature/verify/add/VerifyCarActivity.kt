/*
 * Screen where the user picks a vehicle type and a photo, then submits them for verification. The
 * activity only forwards clicks and results to VerifyCarPresenter, which validates, calls the
 * network through its interactor and calls back into the View methods here to show dialogs,
 * messages and the photo preview. renderView wires the clicks and creates choosePhotoHelper, which
 * the result and permission callbacks rely on. On a successful submit the screen finishes with
 * RESULT_OK and passes its own intent back as the result.
 */
package id.galtavan.android.feature.verify.add

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import id.galtavan.android.ui.DecimalInputFilter
import id.galtavan.android.R
import id.galtavan.android.base.BaseActivity
import id.galtavan.android.feature.choosephotohelper.ChoosePhotoHelperAll
import id.galtavan.android.feature.dialog.BottomDialogTwo
import id.galtavan.android.models.DialogModelTwo
import id.galtavan.android.models.city.Type
import id.galtavan.android.models.verify.Verify
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.ui.ext.toast
import id.galtavan.android.utils.ImageCompression
import id.galtavan.android.utils.glide.GlideApp
import java.io.File
import java.util.regex.PatternSyntaxException
import kotlinx.android.synthetic.main.activity_add_verify.*

class VerifyCarActivity : BaseActivity<VerifyCarPresenter,VerifyCarContract.View>(), VerifyCarContract.View, BottomDialogTwo.Listener  {

    // Created in renderView; onActivityResult and onRequestPermissionsResult forward to it, so
    // they need renderView to have run first or the lateinit access throws.
    private lateinit var choosePhotoHelper: ChoosePhotoHelperAll
    // One dialog instance is reused for every type pick; openType checks whether it is already
    // showing before showing it again.
    private val typeDialog = BottomDialogTwo.newInstance()

    // Only results carrying this request code together with RESULT_OK are read as a type pick in
    // onActivityResult.
    private val CODE_OPEN_TYPE = 1003

    private fun renderView() {
        btn_save.setOnClickListener {
            // check validation
            showLoadingDialog()
            // The loading dialog shown above is hidden by showMessage, which every outcome of
            // onCheck reaches: a validation error, an API failure or a success. et_code holds the
            // selected type id written by setTypeName.
            presenter?.onCheck(et_code.text.toString())
        }

        btn_camera.setOnClickListener {
            presenter?.onCheckPhoto()
        }

        et_type.setOnClickListener {
            // Hidden again by openType or showMessage; if the types are already cached, the
            // presenter calls openType at once.
            showLoadingDialog()
            presenter?.onCheckType()
        }

        // The callback receives the chosen file path, or a null or blank one when nothing was
        // picked; either way the presenter's photoPath, the preview and the camera icon are kept
        // in step.
        choosePhotoHelper = ChoosePhotoHelperAll.with(this)
            .asFilePath()
            .build { imagePath ->
                // compress the chosen image before using it
                if (!imagePath.isNullOrEmpty() && !imagePath.isBlank()) {
                    // The path handed to onPostExecute, rather than the picked one, is what gets
                    // stored in the presenter and shown.
                    object : ImageCompression(this) {
                        @SuppressLint("LongLogTag")
                        override fun onPostExecute(imagePath: String) {
                            super.onPostExecute(imagePath)
                            val imageFile = File(imagePath)

                            if (imageFile.exists()){
                                // Size in whole KiB by integer division; for example, 204800 bytes
                                // gives 200. It is used only for the log.
                                val size = imageFile.length() / 1024
                                Log.d("choosePhotoHelper compressed size", "" + size.toInt())

                                // The presenter needs a non-null photoPath before onCheck will
                                // submit.
                                presenter?.setImagePhotoPath(imagePath)
                                loadPhoto(imagePath)
                                iv_camera.visibility = View.GONE
                            } else {
                                // Clearing the path makes the next save stop with the empty-photo
                                // message.
                                presenter?.setImagePhotoPath(null)
                                loadPhoto("")
                                iv_camera.visibility = View.VISIBLE
                                showMessage(999, "Photo not found")
                            }
                        }
                    }.execute(imagePath)
                } else {
                    presenter?.setImagePhotoPath(null)
                    loadPhoto("")
                    iv_camera.visibility = View.VISIBLE
                }
            }
    }

    private fun setupToolbar() {
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setDisplayShowHomeEnabled(true)
            supportActionBar!!.title = getString(R.string.lbl_verify)
            supportActionBar!!.elevation = 0f
        }
    }

    // Installs DecimalFormatter as the only input filter; if building it throws
    // PatternSyntaxException, the field is disabled and the exception message becomes its hint.
    fun EditText.inputFilterDecimal(integerDigits: Int, decimalDigits: Int) {
        try {
            val filters = arrayOfNulls<InputFilter>(1)
            filters[0] = DecimalInputFilter(integerDigits, decimalDigits)
            this.filters = filters
        } catch (e: PatternSyntaxException) {
            isEnabled = false
            hint = e.message
        }
    }

    // Callers pass an empty string when the photo is cleared.
    override fun loadPhoto(path: String) {
        GlideApp.with(this)
            .load(path)
            .transform(CenterCrop(), RoundedCorners(4))
            .into(iv_photo)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarded first so the photo chooser can handle its own request codes; the branch below
        // reacts only to CODE_OPEN_TYPE.
        choosePhotoHelper.onActivityResult(requestCode, resultCode, data)

        Log.d("request code", "" + requestCode)

        // A returned Type with a non-null code_type triggers onCheckType again, which opens the
        // cached list or fetches it; every missing piece of data ends in the same toast.
        if (requestCode == CODE_OPEN_TYPE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                if (data.getSerializableExtra("data") != null) {
                    val dialog = data.getSerializableExtra("data") as Type

                    if (dialog.code_type != null) {
                        presenter?.onCheckType()
                    } else {
                        toast(this, this, "Data not found")
                    }
                } else {
                    toast(this, this, "Data not found")
                }
            } else {
                toast(this, this, "Data not found")
            }
        }
    }

    // Called by the presenter after a successful submit; the activity's own intent is returned as
    // the result data.
    override fun onClose(code: Int) {
        setResult(code, intent)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onPremiumPage(premium: Boolean) {}

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        choosePhotoHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()
        setupToolbar()
    }

    override fun openAddCategory() {}

    // The Verify is put under the key data on this activity's intent, which is then returned as
    // the result.
    override fun openEditPage(product: Verify) {
        intent.putExtra("data", product)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun openImageChooser(user: String, domain: String, source: String) {
        choosePhotoHelper.showChooser()
    }

    override fun openType(title: String, list: List<DialogModelTwo>, type: DialogModelTwo?) {
        hideLoadingDialog()
        // The dialog is shown only if it was never created or is not currently visible, so a
        // second copy is not stacked.
        if (typeDialog.dialog == null || typeDialog.dialog?.isShowing == false) {
            typeDialog.setData(title, 1, list, type)
            typeDialog.show(supportFragmentManager, "type")
        }
    }

    // et_type shows the readable name, while et_code keeps the id that btn_save sends to onCheck.
    override fun setTypeName(name: String, code : String) {
        et_type.text = name
        et_code.text = code
    }

    override fun showMessage(code: Int, message: String?) {
        hideLoadingDialog()

        // The three special codes hand off to other screens instead of showing text; any other
        // code, including 200 for success, only toasts the message when there is one.
        when {
            code == RestException.CODE_USER_NOT_FOUND -> restartLoginActivity()
            code == RestException.CODE_MAINTENANCE -> openMaintenanceActivity()
            code == RestException.CODE_UPDATE_APP -> openUpdateActivity()
            (message != null) -> toast(this, this, message)
            else -> return
        }
    }

    override fun startingUpActivity(bundle: Bundle?) {
        // renderView runs before onViewCreated, so the click handlers and choosePhotoHelper exist
        // when the presenter starts.
        renderView()
        presenter?.onViewCreated()
    }

    override fun createPresenter(): VerifyCarPresenter {
        return VerifyCarPresenter(this, this)
    }

    override fun createLayout(): Int {
        return R.layout.activity_add_verify
    }

    fun hideLoading(){
        hideLoadingDialog()
    }

    // The flag is ignored; the presenter stores the pick and pushes its name and id back through
    // setTypeName.
    override fun onItemClickedTwo(data: DialogModelTwo, flag: Int) {
        presenter?.setSelectedType(data)
    }
}
