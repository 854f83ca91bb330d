/*
 * Checks vehicle verification for the account that @Before logs in, which is backend user 2. One
 * test opens the list and starts the add screen from it. It then picks a type in a bottom dialog
 * and a photo through pickPhoto, saves, and returns the add screen's result to the list, which
 * reloads. The other test taps save with parts missing and checks each error toast and that
 * nothing was stored.
 */
package id.galtavan.android.feature.verify

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import id.galtavan.android.AppTest
import id.galtavan.android.R
import id.galtavan.android.feature.dialog.BottomDialogTwo
import id.galtavan.android.feature.setting.pickPhoto
import id.galtavan.android.feature.verify.add.VerifyCarActivity
import id.galtavan.android.feature.verify.list.VerifyListActivity
import id.galtavan.android.utils.AppSession
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.backend.State

/** Vehicle verification: the list and a new request with a vehicle type and a photo from the gallery. */
class VerifyTest : AppTest() {

    @Before
    fun logIn() {
        AppSession().setSharedPreferenceString("token", backend.sessionFor("081298765432"))
    }

    /**
     * Reads the item count from the adapter, so the list needs no layout.
     */
    private fun rows(a: VerifyListActivity) = a.findViewById<RecyclerView>(R.id.rv_list).adapter!!.itemCount

    private fun pickType(a: VerifyCarActivity, name: String) {
        a.findViewById<View>(R.id.et_type).performClick()
        // The dialog is a fragment tagged "type". The nullable cast allows for it not being added
        // yet, and the wait ends once its dialog is showing.
        waitFor { (a.supportFragmentManager.findFragmentByTag("type") as BottomDialogTwo?)?.dialog?.isShowing == true }
        val list = (a.supportFragmentManager.findFragmentByTag("type") as BottomDialogTwo).dialog!!.findViewById<RecyclerView>(R.id.list)
        // The row is chosen by its name text; first throws if no row has that name.
        val row = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_name) }.first { it.text == name }
        row.performClick()
    }

    @Test
    fun sendsARequestWithTypeAndPhotoAndTheListShowsIt() {
        val list = Robolectric.buildActivity(VerifyListActivity::class.java).setup().get()
        // The list starts with one existing request.
        waitFor { rows(list) == 1 }
        list.findViewById<View>(R.id.btn_add).performClick()
        // The intent is read as started for a result, so it can later carry the add screen's
        // result back to the list.
        val open = shadowOf(list).nextStartedActivityForResult
        val a = Robolectric.buildActivity(VerifyCarActivity::class.java, open.intent).setup().get()
        pickType(a, "Mobil")
        assertEquals("Mobil", a.findViewById<TextView>(R.id.et_type).text.toString())
        pickPhoto(a, R.id.btn_camera)
        // The camera icon is hidden once the picked photo is shown.
        waitFor { a.findViewById<View>(R.id.iv_camera).visibility == View.GONE }
        a.findViewById<View>(R.id.btn_save).performClick()
        waitFor { a.isFinishing }
        assertEquals("Verification sent", ShadowToast.getTextOfLatestToast())
        // The newest verification of user 2 is the one just sent.
        val row = backend.state().findAll("verifications", "id_user", "2").last()
        assertEquals("Mobil", State.str(row, "name_type"))
        // The stored photo path contains "/uploads/", so the file went through the upload.
        assertTrue(State.str(row, "vehicle_photo")!!.contains("/uploads/"))
        // Passing the add screen's result code and intent to the list, as happens on return, makes
        // the list load again and show two rows.
        shadowOf(list).receiveResult(open.intent, shadowOf(a).resultCode, shadowOf(a).resultIntent)
        waitFor { rows(list) == 2 }
    }

    @Test
    fun refusesARequestWithoutTypeOrPhoto() {
        // Built with no intent.
        val a = Robolectric.buildActivity(VerifyCarActivity::class.java).setup().get()
        a.findViewById<View>(R.id.btn_save).performClick()
        // The type is checked first: with neither a type nor a photo, the type error shows.
        assertEquals(a.getString(R.string.err_empty_type_verify), ShadowToast.getTextOfLatestToast())
        pickType(a, "Motor")
        a.findViewById<View>(R.id.btn_save).performClick()
        // With a type but no photo, the photo error shows.
        assertEquals(a.getString(R.string.err_empty_photo_verify), ShadowToast.getTextOfLatestToast())
        // Neither attempt stored anything, so the table still holds only its one earlier row.
        assertEquals(1, backend.state().table("verifications").size())
    }
}
