/*
 * Lets the user change a PIN. The save button reads the current, new and confirmation fields and
 * passes them to PinPresenter, which validates them and may call the update service. Every outcome
 * comes back through showMessage, which hides the loading dialog opened in checkPin. A successful
 * change also arrives at onClose, which returns the result to the caller and finishes the screen.
 */
package id.galtavan.android.feature.setting.pin

import android.os.Bundle
import android.view.MenuItem
import android.widget.EditText
import com.google.android.material.button.MaterialButton
import id.galtavan.android.R
import id.galtavan.android.base.BaseActivity
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.ui.ext.toast
import unnamed.NumberFormatter

class PinActivity : BaseActivity<PinPresenter, PinContract.View>(), PinContract.View {
    override fun createLayout(): Int = R.layout.activity_change_pin


    override fun startingUpActivity(savedInstanceState: Bundle?) {
        renderView()
        presenter?.onViewCreated()
    }

    private fun renderView() {
        findViewById<MaterialButton>(R.id.btn_save).setOnClickListener { checkPin() }
    }

    private fun setupToolbar() {
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            title = "Ubah PIN"
            elevation = 0f
        }
    }

    /**
     * The keyboard is hidden and the loading dialog shown before the presenter runs. Each
     * presenter path ends in showMessage, which is where the dialog is hidden again.
     */
    private fun checkPin() {
        hideKeyboard()
        showLoadingDialog()

        val lama = NumberFormatter.textOf(findViewById<EditText>(R.id.et_pin))
        val baru = NumberFormatter.textOf(findViewById<EditText>(R.id.et_new_pin))
        val kon = NumberFormatter.textOf(findViewById<EditText>(R.id.et_confirm_pin))
        presenter?.onCheck(lama, baru, kon)
    }

    override fun onClose(code: Int) {
        setResult(code, intent)
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId){
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun showMessage(code: Int, message: String?) {
        hideLoadingDialog()
        // Server codes that need another screen are routed before the toast. The presenter's own
        // codes, 999 for validation and 200 for success, fall through to the toast.
        when (code) {

            RestException.CODE_USER_NOT_FOUND -> {
                restartLoginActivity()
            }

            RestException.CODE_MAINTENANCE -> {
                openMaintenanceActivity()
            }
            RestException.CODE_UPDATE_APP -> {
                openUpdateActivity()
            }
            else -> {
                if (message != null)
                    toast(this, message)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The toolbar is reapplied every time the screen resumes.
        setupToolbar()
    }

    override fun createPresenter(): PinPresenter = PinPresenter(this, this)


    override fun onDestroy() {
        super.onDestroy()
        presenter?.onDestroy()
    }
}
