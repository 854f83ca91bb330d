/*
 * Screen for requesting a password reset. The send button passes the trimmed email and phone to
 * the presenter, which checks them and calls the backend. The presenter's results come back
 * through showMessage and onClose. showMessage always hides the loading dialog first, then opens
 * the maintenance or update screen for those codes, or shows a toast for any other message.
 */
package id.galtavan.android.feature.forgot

import android.os.Bundle
import android.view.MenuItem
import android.widget.Button
import android.widget.EditText

import id.galtavan.android.R
import id.galtavan.android.base.BaseActivity
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.ui.ext.toast

/**
 * Asks the backend to send a password reset to the account with this email and phone.
 */
class ForgotActivity : BaseActivity<ForgotPresenter, ForgotContract.View>(), ForgotContract.View {

    override fun createLayout(): Int = R.layout.activity_forgot

    override fun createPresenter(): ForgotPresenter = ForgotPresenter(this, this)

    override fun startingUpActivity(savedInstanceState: Bundle?) {
        supportActionBar?.apply {
            title = getString(R.string.lbl_forgot_password)
            setDisplayHomeAsUpEnabled(true)
        }
        findViewById<Button>(R.id.btn_send).setOnClickListener {
            // The fields are read at tap time, so the presenter gets whatever is typed then. If
            // presenter is null, the tap does nothing.
            presenter?.onCheck(findViewById<EditText>(R.id.et_email).text.toString().trim(),
                findViewById<EditText>(R.id.et_phone).text.toString().trim())
        }
    }

    override fun showMessage(code: Int, message: String?) {
        hideLoadingDialog()
        // The branches are checked in order, so the maintenance and update codes win even when a
        // message is present. A null message with any other code shows nothing, but the dialog is
        // still hidden.
        when {
            code == RestException.CODE_MAINTENANCE -> openMaintenanceActivity()
            code == RestException.CODE_UPDATE_APP -> openUpdateActivity()
            message != null -> toast(this, message)
        }
    }

    override fun onClose() {
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Up finishes the screen, and the item still goes to the superclass.
        if (item.itemId == android.R.id.home) finish()
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.onDestroy()
    }
}
