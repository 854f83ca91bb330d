/*
 * Drives the sign-up screen: it reads the form fields, hands them to RegisterPresenter, and reacts
 * to the presenter's answers through the RegisterContract.View methods. A loading dialog is shown
 * before each presenter request (registration or area list) and is hidden in showMessage or
 * openArea, so every presenter outcome ends in one of those two calls. Picking an area runs
 * through a BottomDialog. Its click goes back to the presenter, which stores the choice and writes
 * the area name into the area field through setAreaName.
 */
package id.galtavan.android.feature.register

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.MenuItem
import android.widget.CheckBox
import android.widget.EditText
import id.galtavan.android.R
import id.galtavan.android.base.BaseActivity
import id.galtavan.android.feature.dialog.BottomDialog
import id.galtavan.android.feature.webview.WebViewActivity
import id.galtavan.android.models.DialogModel
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.ui.ext.toast
import id.galtavan.android.utils.AppConstant
import kotlinx.android.synthetic.main.activity_register.*

class RegisterActivity : BaseActivity<RegisterPresenter, RegisterContract.View>(), RegisterContract.View, BottomDialog.Listener {

    // Created once per activity and reused; openArea refills it with setData each time it is
    // shown.
    private val areaDialog = BottomDialog.newInstance()

    @SuppressLint("SetTextI18n")
    private fun renderView() {

        // Closes this screen without setting a result.
        btn_login.setOnClickListener {
            finish()
        }

        // Opens the terms page in WebViewActivity, with the title from string resources and the
        // URL from AppConstant.
        info_term.setOnClickListener {
            val title = getString(R.string.lbl_setting_term_title)
            val url = AppConstant.URL.TERM
            openWebviewPage(title, url)
        }

        val btnTerm = findViewById<CheckBox>(R.id.btn_term)
        // Registration is only attempted when the terms box is ticked. Otherwise the terms label
        // becomes a red reminder and nothing is sent. The loading dialog shown here is hidden by
        // showMessage, which the presenter calls on validation failure, on API failure and on
        // success.
        btn_register.setOnClickListener {
            if (btnTerm.isChecked){
                hideKeyboard()
                showLoadingDialog()

                // Raw text is passed as typed and nothing is trimmed here, so all validation lives
                // in RegisterPresenter.onCheck.
                val name = et_name.text.toString()
                val username = et_username.text.toString()
                val email = et_mail.text.toString()
                val telpon = et_phone.text.toString()
                val address = et_address.text.toString()
                val nik = et_nik.text.toString()
                val ahliwaris = et_ahliwaris.text.toString()
                val refferral = et_reff.text.toString()
                val password = et_pin.text.toString()

                presenter?.onCheck(
                    name,
                    username,
                    email,
                    telpon,
                    address,
                    nik,
                    ahliwaris,
                    refferral,
                    password
                )

            }else{
                info_term.text = getString(R.string.lbl_please_check)
                info_term.setTextColor(Color.parseColor("#FF0000"))
            }
        }

        // The loading dialog is shown even when the presenter already holds the area list;
        // openArea hides it in that case too.
        et_area.setOnClickListener {
            showLoadingDialog()
            presenter?.onCheckArea()
        }

        // Ticking the box shows the password as plain text; unticking it masks the password again.
        findViewById<CheckBox>(R.id.btn_password).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked){
                findViewById<EditText>(R.id.et_pin).transformationMethod = HideReturnsTransformationMethod.getInstance()
            }else{
                findViewById<EditText>(R.id.et_pin).transformationMethod = PasswordTransformationMethod.getInstance()
            }
        }

    }

    private fun setupToolbar() {
        supportActionBar?.apply {
            title = "Signup User"
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            elevation = 0f
        }
    }

    // Uses id as the result code and returns the launching intent as result data, then closes the
    // screen. The presenter passes RESULT_OK after a successful sign-up.
    override fun onClose(id: Int) {
        setResult(id, intent)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.onDestroy()
    }

    // The toolbar up arrow closes the screen, and the event is still passed on to the superclass.
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    // The toolbar is set up on every resume, so its title and up-arrow settings are applied again
    // after returning from the web view.
    override fun onResume() {
        super.onResume()
        setupToolbar()
    }

    // If the area dialog is already visible the call returns early, so repeated taps on the area
    // field cannot show it twice. The current selection, possibly null, is handed to setData along
    // with the list.
    override fun openArea(title: String, data: MutableList<DialogModel>, selected: DialogModel?) {
        hideLoadingDialog()
        if (areaDialog.dialog?.isShowing == true) {
            return
        }
        areaDialog.setData(title, 1, data, selected)
        areaDialog.show(supportFragmentManager, "areaDialog")
    }

    override fun openWebviewPage(title: String, url: String) {
        val intent = Intent(this, WebViewActivity::class.java)
        intent.putExtra(AppConstant.Webview.TITLE, title)
        intent.putExtra(AppConstant.Webview.URL, url)
        startActivity(intent)
    }

    // Always hides the loading dialog first, then routes by code. Three RestException codes open
    // the login, maintenance or update screens and ignore the message. Any other code shows the
    // message as a toast, but only if it is non-null. Validation errors use code 999, and success
    // uses 200.
    override fun showMessage(code: Int, message: String?) {
        hideLoadingDialog()
        when {
            code == RestException.CODE_USER_NOT_FOUND -> {
                restartLoginActivity()
            }
            code == RestException.CODE_MAINTENANCE -> {
                openMaintenanceActivity()
            }
            code == RestException.CODE_UPDATE_APP -> {
                openUpdateActivity()
            }
            message != null -> {
                toast(this, message)
            }
        }
    }

    // Sets up the listeners before telling the presenter that the view exists.
    override fun startingUpActivity(savedInstanceState: Bundle?) {
        renderView()
        presenter?.onViewCreated()
    }

    override fun createPresenter(): RegisterPresenter {
        return RegisterPresenter(this, this)
    }

    override fun createLayout(): Int {
        return R.layout.activity_register
    }

    // A null item is ignored. Otherwise the presenter stores the selection and writes its name
    // back through setAreaName.
    override fun onItemClicked(data: DialogModel?, code: Int) {
        data?.let { presenter?.setSelectedArea(it) }
    }

    override fun setAreaName(name: String) {
        et_area.text = name
    }

}
