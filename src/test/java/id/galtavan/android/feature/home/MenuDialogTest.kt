/*
 * Checks the fast menu sheet that MainActivity opens from btn_fast_menu: which attendance button a
 * staff level and a master level see, which activity each button starts, and that the close button
 * removes the sheet. show stores the level, token and store type, builds MainActivity, taps the
 * control and idles the looper so the MenuDialog fragment has been added and can be found by type.
 * opens clicks a button on the sheet and returns the class name of the next started activity.
 */
package id.galtavan.android.feature.home

import android.os.Looper
import android.view.View

import id.galtavan.android.AppTest
import id.galtavan.android.R
import id.galtavan.android.feature.camera.photoUser.CameraPhotoActivity
import id.galtavan.android.feature.dialog.MenuDialog
import id.galtavan.android.feature.idCard.IdCardActivity
import id.galtavan.android.feature.main.MainActivity
import id.galtavan.android.feature.qrCode.QrCodeActivity
import id.galtavan.android.utils.AppSession

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class MenuDialogTest : AppTest() {

    /** Opens the fast menu from the home screen's control. */
    private fun show(level: String): Pair<MainActivity, MenuDialog> {
        val session = AppSession()
        session.setSharedPreferenceString("level", level)
        session.setSharedPreferenceString("token", backend.sessionFor("081234567890"))
        session.setSharedPreferenceString("typestore", "user")
        val host = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        host.findViewById<View>(R.id.btn_fast_menu).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // single fails if the tap added no MenuDialog, or more than one.
        return host to host.supportFragmentManager.fragments.filterIsInstance<MenuDialog>().single()
    }

    private fun opens(host: MainActivity, sheet: MenuDialog, button: Int) =
        sheet.requireView().findViewById<View>(button).performClick().let { shadowOf(host).nextStartedActivity.component!!.className }

    @Test
    fun fastMenuOpensQrCodeIdCardAndAttendanceByLevel() {
        val (host, sheet) = show("staff")
        val view = sheet.requireView()
        assertEquals(View.GONE, view.findViewById<View>(R.id.btn_absensi).visibility)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.btn_absensistaff).visibility)
        // Intents started while the host came up are cleared, so opens reads the intent from its
        // own click.
        shadowOf(host).clearNextStartedActivities()
        assertEquals(QrCodeActivity::class.java.name, opens(host, sheet, R.id.btn_qrcode))
        assertEquals(IdCardActivity::class.java.name, opens(host, sheet, R.id.btn_idcard))
        assertEquals(CameraPhotoActivity::class.java.name, opens(host, sheet, R.id.btn_absensistaff))
        view.findViewById<View>(R.id.close_btn).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // After idling, isAdded is false, meaning the close button removed the sheet from the
        // fragment manager.
        assertFalse(sheet.isAdded)

        // A second host is built for the master level; both attendance buttons lead to
        // CameraPhotoActivity, and each level sees only one of them.
        val (master, masterSheet) = show("master")
        assertEquals(View.VISIBLE, masterSheet.requireView().findViewById<View>(R.id.btn_absensi).visibility)
        assertEquals(View.GONE, masterSheet.requireView().findViewById<View>(R.id.btn_absensistaff).visibility)
        shadowOf(master).clearNextStartedActivities()
        assertEquals(CameraPhotoActivity::class.java.name, opens(master, masterSheet, R.id.btn_absensi))
    }
}
