/*
 * Robolectric tests for signing in, signing up and resetting a password against the in-process
 * backend. A phone login goes from LoginActivity to LoginOtpActivity, where six one-character
 * boxes take the code the backend last recorded for that phone. Success starts MainActivity and
 * leaves a session token, the login JSON and the store type in AppSession. The helpers chain the
 * screens: open builds an activity from the intent the previous one started, and nextStarted waits
 * for and pops that intent. toastAfter returns the toast an action shows, and pick taps a row in
 * the bottom dialog. Sign-up tests check the new backend user row and then log that user in.
 */
package id.galtavan.android.feature.login

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView

import id.galtavan.android.AppTest
import id.galtavan.android.R
import id.galtavan.android.feature.forgot.ForgotActivity
import id.galtavan.android.feature.loginOtp.LoginOtpActivity
import id.galtavan.android.feature.main.MainActivity
import id.galtavan.android.feature.register.RegisterActivity
import id.galtavan.android.feature.verify.list.VerifyListActivity
import id.galtavan.android.feature.webview.WebViewActivity
import id.galtavan.android.utils.AppConstant
import id.galtavan.android.utils.AppSession

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import org.robolectric.shadows.ShadowToast

import stubs.backend.State

import java.time.Duration

import id.galtavan.android.feature.registerDriver.RegisterActivity as DriverRegisterActivity

/**
 * Every test starts from LoginActivity or opens a screen directly, and checks results through
 * started intents, toasts, AppSession and the backend state.
 */
class SignInTest : AppTest() {

    private val phone = "081234567890"
    /**
     * Compared with the className of started intents' components.
     */
    private val main = "id.galtavan.android.feature.main.MainActivity"

    /**
     * A missing intent becomes an empty Intent. setup runs the activity through create, start and
     * resume before it is returned.
     */
    private fun <T : Activity> open(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent ?: Intent()).setup().get()

    private fun Activity.type(id: Int, text: String) = findViewById<TextView>(id).setText(text)

    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    /**
     * Resetting first means a toast left over from an earlier step cannot satisfy the wait. If the
     * action shows several toasts, only the latest is returned.
     */
    private fun toastAfter(action: () -> Unit): String {
        ShadowToast.reset()
        action()
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        return ShadowToast.getTextOfLatestToast()
    }

    /**
     * Peeks first so the wait does not consume the intent, then pops it. Each call therefore
     * returns the next intent in the order the activity started them.
     */
    private fun nextStarted(activity: Activity): Intent {
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        return shadowOf(activity).nextStartedActivity
    }

    /** Types the phone on the login screen and returns the OTP screen it opens. */
    private fun loginScreenTo(phone: String): LoginOtpActivity {
        // Each call opens a new login screen, so it can be used again after a sign-up.
        val login = open(LoginActivity::class.java)
        login.type(R.id.et_email, phone)
        login.click(R.id.btn_login)
        val next = nextStarted(login)
        assertEquals(LoginOtpActivity::class.java.name, next.component!!.className)
        // The OTP screen receives the typed phone as its "phone" extra.
        assertEquals(phone, next.getStringExtra("phone"))
        return open(LoginOtpActivity::class.java, next)
    }

    /**
     * Types one character into each of the six boxes. A code shorter than six characters throws on
     * code[i].
     */
    private fun LoginOtpActivity.typeCode(code: String) {
        val boxes = listOf(R.id.et_pin_1, R.id.et_pin_2, R.id.et_pin_3, R.id.et_pin_4, R.id.et_pin_5, R.id.et_pin_6)
        boxes.forEachIndexed { i, id -> type(id, code[i].toString()) }
    }

    /** Taps the row named text in the bottom dialog shown by the activity. */
    private fun pick(activity: AppCompatActivity, text: String) {
        // Assigned inside the wait once the first DialogFragment's view contains the list.
        lateinit var list: RecyclerView
        waitFor {
            val dialog = activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().firstOrNull()
            dialog?.view?.findViewById<RecyclerView>(R.id.list)?.also { list = it } != null
        }
        // The dialog's list has no children until it is measured and laid out. Only rows that fit
        // in this size can be found.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        val rows = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_name) }
        // first throws if no laid-out row shows exactly this text.
        rows.first { it.text == text }.performClick()
    }

    /**
     * Returns the backend user row for the phone, or null when none exists.
     */
    private fun userByPhone(phone: String) = backend.state().find("users", "phone_number", phone)

    @Test
    fun logInWithTheCodeTheBackendSent() {
        val otp = loginScreenTo(phone)
        // Typing the sixth box alone sends the code, with no submit press.
        otp.typeCode(backend.lastCode(phone))
        assertEquals(main, nextStarted(otp).component!!.className)
        val session = AppSession()
        val token = session.getToken(otp)!!
        // The stored session token must be 32 characters long.
        assertEquals(32, token.length)
        assertTrue(session.getSharedPreferenceString(otp, "login")!!.contains("\"user\":\"$phone\""))
        assertEquals("user", session.getTypeStore(otp))
        // the code is used up
        assertTrue(backend.state().findAll("login_codes", "phone_number", phone).isEmpty())
    }

    @Test
    fun unknownPhoneAndWrongCodeAreRefused() {
        val login = open(LoginActivity::class.java)
        login.type(R.id.et_email, "089999999999")
        assertEquals("User not found", toastAfter { login.click(R.id.btn_login) })
        assertNull(shadowOf(login).nextStartedActivity)
        // Input that is not a phone number is refused with its own toast before any lookup result
        // is shown.
        assertEquals("Phone number is not valid", toastAfter { login.type(R.id.et_email, "12ab"); login.click(R.id.btn_login) })

        val otp = loginScreenTo(phone)
        val code = backend.lastCode(phone)
        // Picks a six-digit code different from the real one. If the real code is "000000" the
        // wrong one is "111111", otherwise "000000".
        val wrong = if (code == "000000") "111111" else "000000"
        assertEquals("Kode Anda Salah", toastAfter { otp.typeCode(wrong) })
        assertNull(shadowOf(otp).nextStartedActivity)
        // A refused code must leave no token in AppSession.
        assertNull(AppSession().getToken(otp))
        // the right code still works after a wrong one
        otp.typeCode(code)
        assertEquals(main, nextStarted(otp).component!!.className)
    }

    @Test
    fun resendWorksOnlyAfterTheCountdown() {
        // Opened directly with a phone, so no code has been requested yet and the backend holds
        // none for it.
        val otp = open(LoginOtpActivity::class.java, Intent().putExtra("phone", phone))
        val resend = otp.findViewById<TextView>(R.id.et_resend)
        resend.performClick()
        // Pressing resend during the countdown must send nothing, so no code exists two seconds
        // later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertNull(backend.lastCode(phone))
        assertTrue(resend.text.startsWith("Kirim Kode kembali setelah"))

        // After 62 seconds in all, the countdown is over and the label goes back to its plain
        // resend text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        assertEquals("Kirim Kode kembali", resend.text)
        resend.performClick()
        waitFor { backend.lastCode(phone) != null }
        // Right after a resend, the label is disabled again and has no animation running.
        assertFalse(resend.isEnabled)
        assertNull(resend.animation)
        // the submit button sends the typed code too
        otp.typeCode(backend.lastCode(phone))
        // Typing the full code already starts MainActivity, so the queue is cleared and the intent
        // checked next comes from the submit button.
        shadowOf(otp).clearNextStartedActivities()
        otp.click(R.id.btn_submit_pin)
        assertEquals(main, nextStarted(otp).component!!.className)
    }

    @Test
    fun newUserSignsUpWithAnAreaThenLogsIn() {
        val login = open(LoginActivity::class.java)
        login.click(R.id.btn_register)
        val register = open(RegisterActivity::class.java, nextStarted(login))
        register.type(R.id.et_name, "Dewi Lestari")
        register.type(R.id.et_username, "dewi")
        register.type(R.id.et_mail, "dewi@example.com")
        register.type(R.id.et_phone, "085711112222")
        register.type(R.id.et_address, "Jl. Pemuda 3, Surabaya")
        register.type(R.id.et_pin, "rahasia9")
        // Tapping the area field opens the bottom dialog that pick reads.
        register.click(R.id.et_area)
        pick(register, "Surabaya")
        assertEquals("Surabaya", register.findViewById<TextView>(R.id.et_area).text.toString())

        // terms not ticked: nothing is sent
        register.click(R.id.btn_register)
        // Without the terms box ticked, the info text asks for it and no backend user is created.
        assertEquals(register.getString(R.string.lbl_please_check), register.findViewById<TextView>(R.id.info_term).text)
        assertNull(userByPhone("085711112222"))

        register.findViewById<android.widget.CheckBox>(R.id.btn_term).isChecked = true
        // The toast starts with the success text, which leaves room for any text after it.
        val message = toastAfter { register.click(R.id.btn_register) }
        assertTrue(message.startsWith("Registration successful"))
        assertTrue(register.isFinishing)
        val user = userByPhone("085711112222")!!
        // The new row must store the id of the picked area and the level "user".
        assertEquals("3", State.str(user, "id_area"))
        assertEquals("user", State.str(user, "level"))

        val otp = loginScreenTo("085711112222")
        otp.typeCode(backend.lastCode("085711112222"))
        assertEquals(main, nextStarted(otp).component!!.className)
    }

    @Test
    fun signUpRefusesATakenPhoneAndOpensTheTerms() {
        val register = open(RegisterActivity::class.java)
        // Tapping the terms text must open WebViewActivity with the terms URL and title as extras.
        register.click(R.id.info_term)
        val web = nextStarted(register)
        assertEquals(WebViewActivity::class.java.name, web.component!!.className)
        assertEquals(AppConstant.URL.TERM, web.getStringExtra(AppConstant.Webview.URL))
        assertEquals(register.getString(R.string.lbl_setting_term_title), web.getStringExtra(AppConstant.Webview.TITLE))
        val page = open(WebViewActivity::class.java, web)
        // The web view must actually load the terms URL it received.
        assertEquals(AppConstant.URL.TERM, shadowOf(page.findViewById<android.webkit.WebView>(R.id.webview)).lastLoadedUrl)

        // Uses the seed user's phone, so registration is refused although every field is filled
        // and the terms are ticked.
        for ((id, text) in listOf(R.id.et_name to "Budi", R.id.et_username to "budi2", R.id.et_mail to "b2@example.com",
                R.id.et_phone to phone, R.id.et_address to "Bandung", R.id.et_pin to "rahasia9")) register.type(id, text)
        register.findViewById<android.widget.CheckBox>(R.id.btn_term).isChecked = true
        assertEquals("Phone number $phone is already registered", toastAfter { register.click(R.id.btn_register) })
        // A refused sign-up keeps the form open.
        assertFalse(register.isFinishing)
    }

    @Test
    fun driverSignsUpFromTheLoginScreenThenLogsIn() {
        val login = open(LoginActivity::class.java)
        login.click(R.id.btn_register_driver)
        val driver = open(DriverRegisterActivity::class.java, nextStarted(login))
        driver.type(R.id.et_name, "Rudi Hartono")
        // With only a name typed, the toast received is the missing-type one.
        assertEquals(driver.getString(R.string.err_empty_type), toastAfter { driver.click(R.id.btn_register) })
        driver.click(R.id.et_type)
        // The vehicle type is chosen from the dialog. The backend row then stores its id as
        // id_type.
        pick(driver, "Mobil")
        for ((id, text) in listOf(R.id.et_mail to "rudi@example.com", R.id.et_phone to "087733334444",
                R.id.et_address to "Jl. Braga 1, Bandung", R.id.et_password to "rahasia7", R.id.et_plate to "D 77 XY",
                R.id.et_brand to "Toyota Avanza", R.id.et_color to "Silver", R.id.et_year to "2019")) driver.type(id, text)
        assertTrue(toastAfter { driver.click(R.id.btn_register) }.startsWith("Registration successful"))
        assertTrue(driver.isFinishing)
        val user = userByPhone("087733334444")!!
        // A driver sign-up stores the level "driver" and the plate as typed.
        assertEquals("driver", State.str(user, "level"))
        assertEquals("2", State.str(user, "id_type"))
        assertEquals("D 77 XY", State.str(user, "plate"))

        val otp = loginScreenTo("087733334444")
        otp.typeCode(backend.lastCode("087733334444"))
        assertEquals(main, nextStarted(otp).component!!.className)
        // A driver login records "driver" as the store type in AppSession.
        assertEquals("driver", AppSession().getTypeStore(otp))
        // not verified yet: his home sends him to the vehicle verification (among what the screens started)
        val home = open(MainActivity::class.java)
        // Each pass pops all intents started so far and stops at the first VerifyListActivity
        // intent. The intents it passes over are dropped.
        waitFor { generateSequence { shadowOf(home).nextStartedActivity }.any { it.component?.className == VerifyListActivity::class.java.name } }
    }

    @Test
    fun forgotPasswordMailsANewOne() {
        val login = open(LoginActivity::class.java)
        login.click(R.id.btn_forgot)
        val forgot = open(ForgotActivity::class.java, nextStarted(login))
        forgot.type(R.id.et_email, "budi@example.com")
        forgot.type(R.id.et_phone, "081298765432")
        // An e-mail that does not match the phone's account is refused.
        assertEquals("No account with this e-mail and phone number", toastAfter { forgot.click(R.id.btn_send) })
        forgot.type(R.id.et_phone, phone)
        assertEquals("A new password has been sent to budi@example.com", toastAfter { forgot.click(R.id.btn_send) })
        // The backend records the mailed password under the e-mail address, and the user row must
        // hold that same value.
        val mailed = backend.lastCode("budi@example.com")
        assertEquals(mailed, State.str(userByPhone(phone)!!, "password"))
        assertNotEquals("rahasia1", mailed)
    }
}
