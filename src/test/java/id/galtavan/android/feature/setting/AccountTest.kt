/*
 * Tests editing the account and sending the account photo for verification, for a user and for a
 * driver. Each test first stores the session token, the store type and the user row as JSON text
 * in the session, because these screens fill their fields from that stored user. After a save, the
 * test waits for the screen to finish and then checks the users or account_verifications rows in
 * backend state.
 */
package id.galtavan.android.feature.setting

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import id.galtavan.android.AppTest
import id.galtavan.android.R
import id.galtavan.android.feature.setting.account.AccountActivity
import id.galtavan.android.feature.setting.verifikasi.VerifikasiActivity
import id.galtavan.android.models.user.User
import id.galtavan.android.utils.AppSession
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.backend.State

/** Edit account and account photo verification, with the user the menu stored at sign-in. */
class AccountTest : AppTest() {

    private fun logIn(phone: String, type: String) {
        val s = AppSession()
        s.setSharedPreferenceString("token", backend.sessionFor(phone))
        s.setSharedPreferenceString("typestore", type)
        // Stores the backend user row as JSON text in the session. Fields the test does not edit,
        // such as the driver's address, are sent back as they were.
        s.setSharedPreferenceString("user", backend.state().find("users", "phone_number", phone).toString())
    }

    private fun user(id: String) = backend.state().find("users", "id", id)

    private fun edit(a: AccountActivity, id: Int, text: String) = a.findViewById<EditText>(id).setText(text)

    @Test
    fun editsTheAccountWithANewPhoto() {
        logIn("081234567890", "user")
        val a = Robolectric.buildActivity(AccountActivity::class.java).setup().get()
        assertEquals("Budi Santoso", a.findViewById<EditText>(R.id.et_name).text.toString())
        pickPhoto(a, R.id.btn_camera)
        edit(a, R.id.et_address, "Jl. Dago 1, Bandung")
        // A hidden iv_camera placeholder shows that the picked photo was loaded into the screen
        // before saving.
        waitFor { a.findViewById<View>(R.id.iv_camera).visibility == View.GONE }
        a.findViewById<View>(R.id.btn_save).performClick()
        waitFor { a.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        assertEquals("Jl. Dago 1, Bandung", State.str(user("1"), "address"))
        // The new photo is uploaded, and the user row's img then points under /uploads/.
        assertTrue(State.str(user("1"), "img")!!.contains("/uploads/"))
    }

    @Test
    fun refusesABadEmailAndAPhoneOfAnotherUser() {
        logIn("081234567890", "user")
        val a = Robolectric.buildActivity(AccountActivity::class.java).setup().get()
        edit(a, R.id.et_email, "budi-at-example")
        a.findViewById<View>(R.id.btn_save).performClick()
        // The bad email is rejected on the screen at once, with no wait, which shows that no
        // request is sent.
        assertEquals(a.getString(R.string.err_email_format), ShadowToast.getTextOfLatestToast())
        edit(a, R.id.et_email, "budi@example.com")
        edit(a, R.id.et_phone, "081298765432")
        a.findViewById<View>(R.id.btn_save).performClick()
        // This number belongs to user 2, so the backend refuses the change and the screen stays
        // open.
        waitFor { ShadowToast.getTextOfLatestToast() == "Phone number 081298765432 is already registered" }
        assertFalse(a.isFinishing)
        // The refused save leaves the stored phone number as it was.
        assertEquals("081234567890", State.str(user("1"), "phone_number"))
    }

    @Test
    fun aDriverUpdatesThroughTheDriverEndpoint() {
        // Logging in with store type "driver" routes the save to the driver endpoint. Only the
        // name changes, and the stored address is kept.
        logIn("081298765432", "driver")
        val a = Robolectric.buildActivity(AccountActivity::class.java).setup().get()
        edit(a, R.id.et_name, "Agus P.")
        a.findViewById<View>(R.id.btn_save).performClick()
        waitFor { a.isFinishing }
        assertEquals("Agus P.", State.str(user("2"), "full_name"))
        assertEquals("Jl. Asia Afrika 5, Bandung", State.str(user("2"), "address"))
    }

    @Test
    fun sendsTheAccountPhotoForVerification() {
        logIn("081234567890", "user")
        val a = Robolectric.buildActivity(VerifikasiActivity::class.java).setup().get()
        assertEquals("Budi Santoso", a.findViewById<TextView>(R.id.tv_name).text.toString())
        a.findViewById<View>(R.id.btn_save).performClick()
        // Saving without a photo is refused straight away with this toast.
        assertEquals("KTP Wajib di foto", ShadowToast.getTextOfLatestToast())
        pickPhoto(a, R.id.btn_camera)
        waitFor { a.findViewById<View>(R.id.iv_camera).visibility == View.GONE }
        a.findViewById<View>(R.id.btn_save).performClick()
        waitFor { a.isFinishing }
        val row = backend.state().find("account_verifications", "id_user", "1")
        // The verification row is created with status "waiting" for user 1.
        assertEquals("waiting", State.str(row, "status"))
        assertEquals("Your photo has been sent for verification", ShadowToast.getTextOfLatestToast())
    }
}
