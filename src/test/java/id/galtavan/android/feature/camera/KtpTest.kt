/*
 * Drives the ID card verification screen through a camera capture and checks both the filled form
 * and what the backend stored. The photograph helper signs in with the backend's session token for
 * a phone number and loads a 640x400 JPEG into CameraStandIn. It then opens VerifikasiKtpActivity
 * and walks the capture: the first shutter tap only asks for the camera permission, the grant is
 * handed back by hand, and the second tap opens the preview dialog. Each test then starts from the
 * saved photo: one waits for the form to fill and saves, the other types the fields itself and
 * hits a NIK length check.
 */
package id.galtavan.android.feature.camera

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.os.Looper
import android.graphics.drawable.BitmapDrawable
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import id.galtavan.android.AppTest
import id.galtavan.android.R
import id.galtavan.android.feature.verifikasiKtp.VerifikasiKtpActivity
import id.galtavan.android.utils.AppSession
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.backend.State
import java.io.ByteArrayOutputStream

/** The ID card (KTP) check: photo from the camera, read by the stand-in, then the verification. */
@Config(instrumentedPackages = [CameraStandIn.PROVIDER, CameraStandIn.CAPTURE],
    shadows = [ShadowCameraProviderCompanion::class, ShadowCameraProvider::class, ShadowImageCapture::class])
class KtpTest : AppTest() {

    /**
     * Builds a blank ARGB bitmap of the given size and returns its bytes as a quality-90 JPEG, so
     * the capture has a real decodable image with known dimensions.
     */
    private fun jpeg(w: Int, h: Int) = ByteArrayOutputStream().also { Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()

    private fun text(a: Activity, id: Int) = a.findViewById<EditText>(id).text.toString()

    /** Opens the camera (asking for the permission the first time), takes the picture, rotates it once and uses it. */
    private fun photograph(phone: String): VerifikasiKtpActivity {
        AppSession().setSharedPreferenceString("token", backend.sessionFor(phone))
        // Set before the activity is built so that the capture returns these bytes; 640x400 is
        // landscape, which makes the rotation check below visible.
        CameraStandIn.picture = jpeg(640, 400)
        val a = Robolectric.buildActivity(VerifikasiKtpActivity::class.java).setup().get()
        a.findViewById<ImageView>(R.id.iv_photo).performClick()
        a.findViewById<ImageView>(R.id.camera_capture_button).performClick()
        // Without the permission the tap opens no preview and only leaves a CAMERA permission
        // request behind.
        assertTrue(ShadowDialog.getLatestDialog() == null)
        assertEquals(listOf(Manifest.permission.CAMERA), shadowOf(a).lastRequestedPermission.requestedPermissions.toList())
        shadowOf(a.application).grantPermissions(Manifest.permission.CAMERA)
        // The result is passed in by hand because Robolectric does not answer permission requests;
        // 0 is PackageManager.PERMISSION_GRANTED.
        a.onRequestPermissionsResult(shadowOf(a).lastRequestedPermission.requestCode, arrayOf(Manifest.permission.CAMERA), intArrayOf(0))
        // Runs the work posted by the permission result before the second tap.
        shadowOf(Looper.getMainLooper()).idle()
        a.findViewById<ImageView>(R.id.camera_capture_button).performClick()
        waitFor { ShadowDialog.getLatestDialog() is AlertDialog }
        val preview = ShadowDialog.getLatestDialog() as AlertDialog
        preview.findViewById<ImageView>(R.id.rotate_button)!!.performClick()
        val shown = (preview.findViewById<ImageView>(R.id.photo_preview)!!.drawable as BitmapDrawable).bitmap
        // One quarter turn swaps the sides, so 640x400 becomes 400x640.
        assertEquals(400 to 640, shown.width to shown.height)
        preview.findViewById<Button>(R.id.save_button)!!.performClick()
        return a
    }

    @Test
    fun readsTheCardAndVerifiesTheUser() {
        val a = photograph("081234567890")
        // The fields are filled after the activity's call to the backend, so the test polls
        // instead of checking at once.
        waitFor { text(a, R.id.et_nik) == "3273010101900001" }
        assertEquals("Budi Santoso", text(a, R.id.et_nama))
        a.findViewById<Button>(R.id.btn_save).performClick()
        // Saving finishes the screen with RESULT_OK, and the backend row for user 1 then holds the
        // verified flag and an uploaded image path.
        waitFor { a.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        val user = backend.state().find("users", "id", "1")
        assertEquals("1", State.str(user, "ktp_verified"))
        assertTrue(State.str(user, "ktp_img")!!.contains("/uploads/"))
    }

    @Test
    fun anUnreadCardIsTypedInAndABadNikRefused() {
        val a = photograph("081298765432")
        // For this phone the read fails, and the screen reports that in a toast and leaves the
        // fields for manual input.
        waitFor { ShadowToast.getTextOfLatestToast() == "Verifikasi Gagal, silahkan input manual atau ulangi" }
        a.findViewById<EditText>(R.id.et_nama).setText("Agus Pratama")
        // 15 digits, one short of the 16 the check needs, so saving is refused and the screen
        // stays open.
        a.findViewById<EditText>(R.id.et_nik).setText("327301010190000")
        a.findViewById<EditText>(R.id.et_alamat).setText("Jl. Asia Afrika 5")
        a.findViewById<Button>(R.id.btn_save).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "NIK must have 16 digits" }
        assertFalse(a.isFinishing)
    }
}
