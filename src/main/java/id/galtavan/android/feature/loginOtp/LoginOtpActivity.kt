/*
 * Runs the one-time code entry screen: six single-digit boxes and a resend link that is locked by
 * a 60-second countdown. Text listeners on the boxes move focus forward and pass the joined code
 * to the presenter once every box is filled. startingUpActivity builds the views and starts the
 * first countdown before it hands the launch intent to the presenter. A resend click goes to the
 * presenter and restarts the same timer, and the timer's finish callback unlocks and animates the
 * link. The presenter answers through the View methods at the end, and onDestroy cancels the timer
 * and releases the presenter.
 */
package id.galtavan.android.feature.loginOtp

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import id.galtavan.android.R
import id.galtavan.android.base.BaseActivity
import id.galtavan.android.feature.forgot.ForgotActivity
import id.galtavan.android.feature.register.RegisterActivity

class LoginOtpActivity :
    BaseActivity<LoginOtpPresenter, LoginOtpContract.View>(),
    LoginOtpContract.View {

    private lateinit var etResend: TextView

    /**
     * Holds the one running countdown, so startTimer can cancel it before starting another and
     * onDestroy can stop it.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * Lock length in milliseconds; with the 1000 ms tick the link counts down from about 60
     * seconds.
     */
    private val totalTimeMillis: Long = 60000

    private fun renderView()
    {
        etResend = findViewById(R.id.et_resend)

        // Runs before the click listener is set, so the link starts locked and the first resend is
        // possible only after the first countdown ends.
        startTimer()
        etResend.setOnClickListener {
            if (etResend.isEnabled) {
                // Stops the endless pulse started in onFinish before the link is locked again.
                etResend.clearAnimation()
                presenter?.onResend()
                startTimer()
            }
        }

        val etPin1 = findViewById<EditText>(R.id.et_pin_1)
        val etPin2 = findViewById<EditText>(R.id.et_pin_2)
        val etPin3 = findViewById<EditText>(R.id.et_pin_3)
        val etPin4 = findViewById<EditText>(R.id.et_pin_4)
        val etPin5 = findViewById<EditText>(R.id.et_pin_5)
        val etPin6 = findViewById<EditText>(R.id.et_pin_6)
        val btnSubmitPin = findViewById<Button>(R.id.btn_submit_pin)


        val pinEditTexts = listOf(etPin1, etPin2, etPin3, etPin4, etPin5, etPin6)

        // Submit the code once every box holds one digit
        val submitPin = {
            if (pinEditTexts.all { it.text.length == 1 }) {
                // Boxes holding 4, 8, 1, 5, 0, 2 join in order to "481502".
                val kode = pinEditTexts.joinToString("") { it.text.toString() }
                presenter?.onCheck(kode)
                showLoadingDialog()
            }
        }
        // The button runs the same check, so a tap does nothing while any box is empty or holds
        // more than one character.
        btnSubmitPin.setOnClickListener { submitPin() }

        // Focuses the first box and asks for the keyboard, so typing can start at once.
        etPin1.requestFocus()
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(etPin1, InputMethodManager.SHOW_IMPLICIT)

        pinEditTexts.forEachIndexed { index, editText ->
            editText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Moves to the next box once this one holds one character; the last box (index
                    // 5) has no next box, so focus stays there.
                    if (s?.length == 1 && index < pinEditTexts.size - 1) {
                        pinEditTexts[index + 1].requestFocus()
                    }

                    // Runs on every edit, so the code is submitted as soon as the sixth box is
                    // filled, without the button.
                    submitPin()
                }

                override fun afterTextChanged(s: Editable?) {}
            })

            // Backspace on an empty box moves back and clears the previous digit
            editText.setOnKeyListener { _, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_DEL && event.action == KeyEvent.ACTION_DOWN) {
                    // Only an empty box hands the key back. In a box that holds a digit, returning
                    // false lets the normal delete remove it. Clearing the previous box fires its
                    // watcher with length 0, which neither moves focus nor submits.
                    if (editText.text.isEmpty() && index > 0) {
                        pinEditTexts[index - 1].requestFocus()
                        pinEditTexts[index - 1].setText("")
                        // Returning true consumes the key, so the empty box gets no further
                        // delete.
                        true
                    } else {
                        false
                    }
                } else {
                    false
                }
            }
        }
    }

    /**
     * Called from onResume, so the title and the up arrow are applied again each time the screen
     * comes back to the front.
     */
    private fun setupToolbar() {
        supportActionBar?.apply {
            title = "Kode Keamanan"
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            elevation = 0f
        }
    }

    // Disables resend and counts down until it can be used again
    private fun startTimer() {
        // Resend clicks are ignored during the countdown because the click listener checks
        // isEnabled.
        etResend.isEnabled = false
        etResend.setTextColor(ContextCompat.getColor(this, R.color.orange))

        // Cancels any earlier countdown, so two timers never write the label at the same time.
        if (countDownTimer != null) {
            countDownTimer?.cancel()
        }

        countDownTimer = object : CountDownTimer(totalTimeMillis, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division drops the fraction: 59400 ms left shows 59.
                val secondsRemaining = millisUntilFinished / 1000
                etResend.text = "Kirim Kode kembali setelah $secondsRemaining Detik"
            }

            override fun onFinish() {
                etResend.text = "Kirim Kode kembali"
                // Unlocks the link; the click listener checks this flag before resending.
                etResend.isEnabled = true
                etResend.setTextColor(ContextCompat.getColor(this@LoginOtpActivity, R.color.yellow))

                val fadeIn = AlphaAnimation(0f, 1f).apply {
                    duration = 500
                }

                etResend.startAnimation(fadeIn)

                fadeIn.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation?) {}

                    override fun onAnimationEnd(animation: Animation?) {
                        // After the 500 ms fade, pulses the text between 100% and 105% of its size
                        // around its center, reversing each cycle and repeating until a click
                        // clears it.
                        val pulse = ScaleAnimation(
                            1f, 1.05f, 1f, 1.05f,
                            Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f
                        ).apply {
                            duration = 500
                            repeatMode = Animation.REVERSE
                            repeatCount = Animation.INFINITE
                        }

                        etResend.startAnimation(pulse)
                    }

                    override fun onAnimationRepeat(animation: Animation?) {}
                })
            }
        }
        countDownTimer?.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown, so its callbacks no longer update the label after the screen is
        // gone.
        countDownTimer?.cancel()
        presenter?.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // The up arrow closes this screen.
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        setupToolbar()
    }

    override fun startingUpActivity(savedInstanceState: Bundle?) {
        renderView()
        // Runs after renderView, so the boxes and the timer already exist when the presenter reads
        // the launch intent.
        presenter?.onViewCreated(intent)
        // Lets the layout draw under a transparent status bar while keeping the insets stable.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.statusBarColor = Color.TRANSPARENT
    }

    override fun createPresenter(): LoginOtpPresenter {
        return LoginOtpPresenter(this, this)
    }

    override fun createLayout(): Int {
        return R.layout.activity_login_top
    }

    override fun openForgotPage() {
        val intent = Intent(this, ForgotActivity::class.java)
        startActivity(intent)
    }

    override fun openRegisterPage() {
        val intent = Intent(this, RegisterActivity::class.java)
        startActivity(intent)
    }

    /**
     * Called by the presenter after a successful code check; restartMainActivity comes from
     * BaseActivity.
     */
    override fun showCekLoginSuccess() {
        restartMainActivity()
    }
}
