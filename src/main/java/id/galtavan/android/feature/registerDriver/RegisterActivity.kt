/*
 * Collects the driver signup form and the vehicle type choice, and hands them to
 * RegisterPresenter, which validates them and calls the backend; results return through the View
 * callbacks below. The register and type taps show a loading dialog, and only openType and
 * showMessage hide it, so any new presenter outcome must end in one of them. Choosing a type is a
 * round trip: tapping et_type calls onCheckType, openType shows BottomDialog, onItemClicked calls
 * setSelectedType, and setTypeName writes the name back into et_type.
 */
package id.galtavan.android.feature.registerDriver

import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.MenuItem
import id.galtavan.android.R
import id.galtavan.android.base.BaseActivity
import id.galtavan.android.feature.dialog.BottomDialog
import id.galtavan.android.models.DialogModel
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.ui.ext.toast
import kotlinx.android.synthetic.main.activity_register_vendor.*

class RegisterActivity : BaseActivity<RegisterPresenter, RegisterContract.View>(), RegisterContract.View,
    BottomDialog.Listener {

    // One dialog instance is created here and reused by every openType call; the isShowing guard
    // there depends on it being the same object.
    private val typeDialog = BottomDialog.newInstance()

    override fun createLayout(): Int {
        return R.layout.activity_register_vendor
    }

    // Listeners are attached before the presenter is told that the view exists.
    override fun startingUpActivity(savedInstanceState: Bundle?) {
        renderView()
        presenter?.onViewCreated()
    }

    private fun setupToolbar() {
        supportActionBar?.apply{
            title = "Signup Driver"
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            elevation = 0F
        }
    }

    private fun renderView() {
        btn_login.setOnClickListener {
            finish()
        }

        // Reads all ten fields as raw text with no trimming, because all checking happens in the
        // presenter's onCheck. Password is passed before address to follow the contract's
        // parameter order, not the order the fields are read.
        btn_register.setOnClickListener {
            hideKeyboard()
            showLoadingDialog()
            val type = et_type.text.toString()
            val name = et_name.text.toString()
            val email = et_mail.text.toString()
            val phone = et_phone.text.toString()
            val address = et_address.text.toString()
            val password = et_password.text.toString()
            val plat = et_plate.text.toString()
            val brand = et_brand.text.toString()
            val color = et_color.text.toString()
            val year = et_year.text.toString()

            presenter?.onCheck(type, name, email, phone, password, address,
                plat, brand, color, year)
        }

        // The spinner is shown because the first tap may need a network fetch; openType or
        // showMessage hides it again.
        et_type.setOnClickListener {
            showLoadingDialog()
            presenter?.onCheckType()
        }

        // Checked shows the password as plain text, and unchecked masks it again.
        btn_password.setOnCheckedChangeListener { _, isActive ->
            if (isActive)
                et_password.transformationMethod = HideReturnsTransformationMethod.getInstance()
            else
                et_password.transformationMethod = PasswordTransformationMethod.getInstance()
        }
    }

    override fun createPresenter(): RegisterPresenter {
        return RegisterPresenter(this, this)
    }

    // et_type holds only the display name; the selected DialogModel stays in the presenter.
    override fun setTypeName(name: String) {
        et_type.text = name
    }

    override fun onItemClicked(data: DialogModel?, indexOfPosition: Int) {
        data?.let { presenter?.setSelectedType(it) }
    }

    override fun openType(title: String, list: MutableList<DialogModel>, selected: DialogModel?) {
        hideLoadingDialog()
        // Stops a second dialog from stacking when taps arrive while one is already open; the
        // spinner has already been hidden above.
        if (typeDialog.dialog?.isShowing == true) return
        typeDialog.setData(title, 1, list, selected)
        typeDialog.show(supportFragmentManager, "currency")
    }

    // Three server codes redirect to other screens. Every other code, including 999 from local
    // validation and 200 on success, shows the message as a toast when it is non-null.
    override fun showMessage(code: Int, message: String?) {
        hideLoadingDialog()
        when(code) {
            RestException.CODE_USER_NOT_FOUND -> this.restartLoginActivity()
            RestException.CODE_MAINTENANCE -> this.openMaintenanceActivity()
            RestException.CODE_UPDATE_APP -> this.openUpdateActivity()
            else -> {
                message?.let { this.toast(this, message) }
            }
        }
    }

    // The presenter calls this with RESULT_OK after a successful registration; the launching
    // intent is sent back with that code.
    override fun onClose(code: Int) {
        setResult(code, intent)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter forwards this to the interactor's onDestroy.
        presenter?.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow closes the screen, but super's return value is still what is returned.
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // The toolbar is set up again on every resume, not once at creation.
        this.setupToolbar()
    }
}
