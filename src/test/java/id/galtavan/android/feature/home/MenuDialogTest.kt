package id.galtavan.android.feature.home

import android.os.Looper
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import id.galtavan.android.AppTest
import id.galtavan.android.R
import id.galtavan.android.feature.dialog.MenuDialog
import id.galtavan.android.feature.idCard.IdCardActivity
import id.galtavan.android.feature.qrCode.QrCodeActivity
import id.galtavan.android.utils.AppSession

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class MenuDialogTest : AppTest() {

    private fun show(level: String): Pair<AppCompatActivity, MenuDialog> {
        AppSession().setSharedPreferenceString("level", level)
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        host.setTheme(R.style.AppTheme)
        val sheet = MenuDialog.newInstance()
        sheet.show(host.supportFragmentManager, null)
        shadowOf(Looper.getMainLooper()).idle()
        return host to sheet
    }

    @Test
    fun fastMenuOpensQrCodeAndIdCardAndShowsAttendanceByLevel() {
        var (host, sheet) = show("staff")
        val view = sheet.requireView()
        assertEquals(View.GONE, view.findViewById<View>(R.id.btn_absensi).visibility)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.btn_absensistaff).visibility)
        view.findViewById<View>(R.id.btn_qrcode).performClick()
        assertEquals(QrCodeActivity::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)
        view.findViewById<View>(R.id.btn_idcard).performClick()
        assertEquals(IdCardActivity::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)
        view.findViewById<View>(R.id.close_btn).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(sheet.isAdded)

        sheet = show("master").second
        assertEquals(View.VISIBLE, sheet.requireView().findViewById<View>(R.id.btn_absensi).visibility)
        assertEquals(View.GONE, sheet.requireView().findViewById<View>(R.id.btn_absensistaff).visibility)
    }
}
