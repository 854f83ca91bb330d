/*
 * Changes the PIN and the password through their screens and checks the stored record in the test
 * backend. Each test logs in by writing a backend session token and a store type into AppSession.
 * It then builds PinActivity or PasswordActivity, fills the old, new and confirm fields and taps
 * save. A good change finishes the screen and the user's row then holds the new value. A wrong old
 * value or a mismatched confirmation leaves the row as it was.
 */
package id.galtavan.android.feature.setting

import android.app.Activity
import android.widget.EditText
import id.galtavan.android.AppTest
import id.galtavan.android.R
import id.galtavan.android.feature.setting.password.PasswordActivity
import id.galtavan.android.feature.setting.pin.PinActivity
import id.galtavan.android.utils.AppSession
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.backend.State

/** Changing the PIN and the password against the stand-in. */
class PinPasswordTest : AppTest() {

    /**
     * The token is the backend's session for that phone, so the screens' requests act as that
     * account; type is "user" or "driver".
     */
    private fun logIn(phone: String, type: String) {
        AppSession().setSharedPreferenceString("token", backend.sessionFor(phone))
        AppSession().setSharedPreferenceString("typestore", type)
    }

    private fun user(id: String) = backend.state().find("users", "id", id)

    /**
     * The field ids come in the order old, new, confirm and are matched by index to the three
     * values, so at least three ids must be passed.
     */
    private fun <T : Activity> submit(a: T, old: String, new: String, confirm: String, vararg ids: Int): T {
        listOf(old, new, confirm).forEachIndexed { i, v -> a.findViewById<EditText>(ids[i]).setText(v) }
        a.findViewById<android.view.View>(R.id.btn_save).performClick()
        return a
    }

    /**
     * setup() takes the activity through create, start and resume, so its views exist before
     * submit fills them.
     */
    private fun pin(old: String, new: String, confirm: String) = submit(Robolectric.buildActivity(PinActivity::class.java).setup().get(),
        old, new, confirm, R.id.et_pin, R.id.et_new_pin, R.id.et_confirm_pin)

    private fun password(old: String, new: String, confirm: String) = submit(Robolectric.buildActivity(PasswordActivity::class.java).setup().get(),
        old, new, confirm, R.id.et_password, R.id.et_new_password, R.id.et_confirm_password)

    @Test
    fun changesThePinAndCloses() {
        logIn("081234567890", "user")
        val a = pin("123456", "246810", "246810")
        // Saving completes asynchronously, and the screen finishing marks the end of the request.
        waitFor { a.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        // The account logged in above is backend user 1, whose stored PIN now equals the new one.
        assertEquals("246810", State.str(user("1"), "pin"))
        assertEquals("PIN changed", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun refusesAWrongOldPinAndAMismatchedConfirmation() {
        logIn("081234567890", "user")
        val wrong = pin("111111", "246810", "246810")
        // The wrong-old-PIN toast comes after an asynchronous reply, so the test waits for it, and
        // the screen stays open.
        waitFor { ShadowToast.getTextOfLatestToast() == "Old PIN is wrong" }
        assertFalse(wrong.isFinishing)
        // A mismatched confirmation is refused on the tap itself, with no waiting, and the stored
        // PIN keeps its old value.
        pin("123456", "246810", "246811")
        assertEquals("Konfirmasi PIN salah", ShadowToast.getTextOfLatestToast())
        assertEquals("123456", State.str(user("1"), "pin"))
    }

    @Test
    fun changesThePasswordOfAUserAndOfADriver() {
        logIn("081234567890", "user")
        val a = password("rahasia1", "baru12345", "baru12345")
        waitFor { a.isFinishing }
        assertEquals("baru12345", State.str(user("1"), "password"))
        // Logging in again with the driver's session and type "driver" uses the same password
        // screen, this time for user 2.
        logIn("081298765432", "driver")
        val d = password("rahasia2", "sopir2024", "sopir2024")
        waitFor { d.isFinishing }
        assertEquals("sopir2024", State.str(user("2"), "password"))
        assertEquals("Password changed", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun refusesAWrongOldPasswordAndAMismatchedConfirmation() {
        logIn("081234567890", "user")
        password("salah123", "baru12345", "baru12345")
        waitFor { ShadowToast.getTextOfLatestToast() == "Old Password is wrong" }
        password("rahasia1", "baru12345", "baru54321")
        assertEquals("Konfirmasi password salah", ShadowToast.getTextOfLatestToast())
        assertEquals("rahasia1", State.str(user("1"), "password"))
    }
}
