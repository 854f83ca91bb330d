/*
 * Runs the change-password screen: it wires a save button and three show-password checkboxes, then
 * passes the typed passwords to the presenter and reacts to what the presenter reports back.
 * startingUpActivity binds the listeners first and only then calls onViewCreated. A save click
 * shows a loading dialog and calls onCheck. The presenter answers through showMessage, which hides
 * that dialog and may route to another screen, or through onClose, which ends the screen with a
 * result code.
 */
package id.galtavan.android.feature.setting.password

import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.MenuItem
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText

import com.google.android.material.button.MaterialButton

import id.galtavan.android.R
import id.galtavan.android.base.BaseActivity
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.ui.ext.toast

class PasswordActivity : BaseActivity<PasswordPresenter, PasswordContract.View>(), PasswordContract.View {

    override fun createPresenter(): PasswordPresenter = PasswordPresenter(this, this)

    override fun createLayout(): Int = R.layout.activity_change_password

    override fun startingUpActivity(bundle: Bundle?) {
        renderView()
        presenter?.onViewCreated()
    }

    private fun renderView() {
        // Each listener hands this activity to a companion function, which looks up its EditText
        // by id on every call instead of keeping a reference.
        findViewById<MaterialButton>(R.id.btn_save).setOnClickListener { view -> onSaveClicked(this, view) }
        findViewById<CheckBox>(R.id.btn_password).setOnCheckedChangeListener { button, checked -> togglePasswordVisibility(this, button, checked) }
        findViewById<CheckBox>(R.id.btn_new_password).setOnCheckedChangeListener { button, checked -> toggleNewPasswordVisibility(this, button, checked) }
        findViewById<CheckBox>(R.id.btn_confirm_password).setOnCheckedChangeListener { button, checked -> toggleConfirmPasswordVisibility(this, button, checked) }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home item is the up arrow enabled in setupToolbar. The screen finishes, and super
        // still runs, so the return value comes from the base class.
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // The action bar is configured on every resume, not once at creation.
        setupToolbar()
    }

    override fun showMessage(code: Int, msg: String?) {
        // The dialog is hidden first because onSaveClicked showed it. The codes are checked in
        // order. Any other code with a message shows a toast. A null message with an unknown code
        // only hides the dialog.
        hideLoadingDialog()
        if (code == RestException.CODE_USER_NOT_FOUND) {
            restartLoginActivity()
        } else if (code == RestException.CODE_MAINTENANCE) {
            openMaintenanceActivity()
        } else if (code == RestException.CODE_UPDATE_APP) {
            openUpdateActivity()
        } else if (msg != null) {
            toast(this, this, msg)
        }
    }

    override fun onClose(resultCode: Int) {
        // The launching intent is sent back as the result data, along with the code the presenter
        // chose.
        val i = intent
        setResult(resultCode, i)
        finish()
    }

    private fun setupToolbar() {
        val actionbar = supportActionBar
        actionbar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setDisplayShowHomeEnabled(true)
            it.title = getString(R.string.change_password)
            it.elevation = 0F
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter is notified only after the base class has finished its own teardown.
        presenter?.onDestroy()
    }

    companion object {
        fun toggleNewPasswordVisibility(activity: PasswordActivity, compoundButton: CompoundButton, b: Boolean) {
            // Checked shows the text in plain form. Unchecked masks it again with dots. The other
            // two toggles follow the same pattern for their own fields.
            if (b) {
                activity.findViewById<EditText>(R.id.et_new_password).transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                activity.findViewById<EditText>(R.id.et_new_password).transformationMethod = PasswordTransformationMethod.getInstance()
            }
        }

        fun togglePasswordVisibility(activity: PasswordActivity, compoundButton: CompoundButton, b: Boolean) {
            if (b) {
                activity.findViewById<EditText>(R.id.et_password).transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                activity.findViewById<EditText>(R.id.et_password).transformationMethod = PasswordTransformationMethod.getInstance()
            }
        }

        fun toggleConfirmPasswordVisibility(activity: PasswordActivity, compoundButton: CompoundButton, b: Boolean) {
            if (b) {
                activity.findViewById<EditText>(R.id.et_confirm_password).transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                activity.findViewById<EditText>(R.id.et_confirm_password).transformationMethod = PasswordTransformationMethod.getInstance()
            }
        }

        fun onSaveClicked(activity: PasswordActivity, view: View) {
            // The keyboard is dismissed and the loading dialog shown before the presenter is
            // called, so the dialog stays visible until showMessage hides it.
            activity.hideKeyboard()
            activity.showLoadingDialog()
            // The raw text is read with no trimming or checks, and all three strings go unchanged
            // to onCheck.
            val password = activity.findViewById<EditText>(R.id.et_password).text.toString()
            val newPassword = activity.findViewById<EditText>(R.id.et_new_password).text.toString()
            val confirmPassword = activity.findViewById<EditText>(R.id.et_confirm_password).text.toString()
            activity.presenter?.onCheck(password, newPassword, confirmPassword)
        }
    }
}
