/*
 * Hosts the phone-login screen and hands user input to LoginPresenter, which it builds with itself
 * as both context and view. On creation it wires the buttons, asks the presenter to start up, and
 * draws under a transparent status bar. The presenter answers through LoginContract.View: a found
 * account opens LoginOtpActivity for the code step, and a confirmed code restarts the main
 * activity.
 */
package id.galtavan.android.feature.login

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.google.android.material.button.MaterialButton

import id.galtavan.android.R
import id.galtavan.android.base.BaseActivity
import id.galtavan.android.feature.forgot.ForgotActivity
import id.galtavan.android.feature.loginOtp.LoginOtpActivity
import id.galtavan.android.feature.register.RegisterActivity
import id.galtavan.android.feature.registerDriver.RegisterActivity as RegisterDriverActivity
import id.galtavan.android.models.user.Login

class LoginActivity : BaseActivity<LoginPresenter, LoginContract.View>(), LoginContract.View {

    /**
     * Request code used when launching the OTP screen in showLoginSuccess.
     */
    private val CODE_OPEN_ADD = 101

    override fun createLayout(): Int = R.layout.activity_login

    override fun createPresenter(): LoginPresenter = LoginPresenter(this, this)

    override fun startingUpActivity(savedInstanceState: Bundle?) {
        renderView()
        // Runs after the click listeners are set; the presenter clears any saved session here and
        // starts fetching the push token.
        presenter?.onViewCreated()
        // Lets the layout extend under the status bar, which the next line makes transparent.
        window.decorView.systemUiVisibility =View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.statusBarColor=Color.TRANSPARENT
    }

    private fun renderView() {
        findViewById<MaterialButton>(R.id.btn_login).setOnClickListener {
            // The phone number is read from the field with id et_email; the presenter checks that
            // it is non-empty and well formed before any request is sent.
            val phone = findViewById<EditText>(R.id.et_email).text.toString()
            presenter?.onLogin(phone)
        }
        findViewById<TextView>(R.id.btn_forgot).setOnClickListener { openForgotPage() }
        findViewById<LinearLayout>(R.id.btn_register).setOnClickListener { openRegisterPage() }
        findViewById<TextView>(R.id.btn_register_driver).setOnClickListener {
            startActivity(Intent(this, RegisterDriverActivity::class.java))
        }
    }

    /**
     * Called from onResume, so the title and up arrow are applied again each time the screen
     * returns to the foreground; it does nothing when there is no action bar.
     */
    private fun setupToolbar(){
        supportActionBar?.apply {
            title = "Login User"
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            elevation = 0F

        }
    }

    override fun enableLoginBtn(isEnable: Boolean) {
        findViewById<MaterialButton>(R.id.btn_login).isEnabled = isEnable
    }

    override fun onDestroy() {
        super.onDestroy()
        // Lets the interactor dispose its pending requests so their callbacks stop reaching this
        // screen.
        presenter?.onDestroy()
    }

    override fun openForgotPage() {
        startActivity(Intent(this, ForgotActivity::class.java))
    }

    override fun openRegisterPage() {
        startActivity(Intent(this, RegisterActivity::class.java))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // The up arrow closes this screen, and the event is still passed to super afterwards.
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        setupToolbar()
    }
    @SuppressLint("MissingInflatedId")
    override fun showLoginSuccess(list : List<Login>) {
        // The presenter calls this only with a non-empty list, so the first entry exists; its user
        // field is sent on as the phone extra.
        var model = list[0].user
        val destinationActivity = LoginOtpActivity::class.java
        val intent = Intent(this, destinationActivity)
        intent.putExtra("phone", model)
        startActivityForResult(intent, CODE_OPEN_ADD)

    }

    override fun showCekLoginSuccess() {
        // Reached once the code check has succeeded and the session has been saved.
        restartMainActivity()
    }


}
