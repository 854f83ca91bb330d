/*
 * Checks the selfie presence screen end to end. It signs in, grants camera and location
 * permissions in advance and gives the GPS provider a last known position, so no permission prompt
 * appears. It then feeds a landscape JPEG whose EXIF orientation asks for a 90 degree turn. The
 * inner capture helper taps the shutter and waits for a new preview dialog, and shown reads the
 * preview bitmap's size. A first preview is rotated and closed, a second is rotated and saved, and
 * the test then checks the upload message and the presence row in the backend state.
 */
package id.galtavan.android.feature.camera

import android.Manifest
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.location.Location
import android.location.LocationManager
import android.media.ExifInterface
import android.os.Looper
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import id.galtavan.android.AppTest
import id.galtavan.android.R
import id.galtavan.android.feature.camera.photoUser.CameraPhotoActivity
import id.galtavan.android.utils.AppSession
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import stubs.backend.State
import java.io.File

/** Selfie presence: the picture is turned upright from its EXIF orientation and uploaded with the device's position. */
@Config(instrumentedPackages = [CameraStandIn.PROVIDER, CameraStandIn.CAPTURE],
    shadows = [ShadowCameraProviderCompanion::class, ShadowCameraProvider::class, ShadowImageCapture::class])
class SelfieTest : AppTest() {

    /** A 640x400 JPEG whose EXIF says it must be turned 90 degrees, as a phone held upright takes it. */
    private fun sidewaysJpeg(): ByteArray {
        // ExifInterface can only save attributes to a file path, so the bitmap goes through a
        // cache file before being read back as bytes.
        val f = File(RuntimeEnvironment.getApplication().cacheDir, "selfie.jpg")
        f.outputStream().use { Bitmap.createBitmap(640, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        ExifInterface(f.path).apply { setAttribute(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_ROTATE_90.toString()); saveAttributes() }
        return f.readBytes()
    }

    @Test
    fun takesAnUprightSelfieAndRecordsThePresence() {
        val session = AppSession()
        session.setSharedPreferenceString("token", backend.sessionFor("081234567890"))
        val app = RuntimeEnvironment.getApplication()
        // Granted before the activity starts so that it neither asks for camera nor location
        // access.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // The enabled GPS provider and its last known location give the presence its coordinates;
        // the backend row is checked against these same numbers at the end.
        shadowOf(app.getSystemService(LocationManager::class.java)).apply {
            setProviderEnabled(LocationManager.GPS_PROVIDER, true)
            setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply { latitude = -6.9175; longitude = 107.6191; time = 1 })
        }
        CameraStandIn.picture = sidewaysJpeg()
        val a = Robolectric.buildActivity(CameraPhotoActivity::class.java).setup().get()
        // The activity stores "user" in the session once its user data has loaded; only then does
        // the dialog exist that the next line confirms with its positive button.
        waitFor { session.getSharedPreferenceString(a, "user") != null }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        fun capture(): AlertDialog {
            // A closed preview may still be the latest dialog, so the wait needs a dialog other
            // than the one seen before the tap, and one that holds the photo preview.
            val before = ShadowDialog.getLatestDialog()
            a.findViewById<ImageView>(R.id.camera_capture_button).performClick()
            waitFor { ShadowDialog.getLatestDialog() !== before && ShadowDialog.getLatestDialog()?.findViewById<ImageView>(R.id.photo_preview) != null }
            return ShadowDialog.getLatestDialog() as AlertDialog
        }
        fun shown(d: AlertDialog) = (d.findViewById<ImageView>(R.id.photo_preview)!!.drawable as BitmapDrawable).bitmap.let { it.width to it.height }
        val first = capture()
        // The EXIF tag is applied: the stored 640x400 picture is shown as 400x640.
        assertEquals(400 to 640, shown(first))
        first.findViewById<ImageView>(R.id.rotate_button)!!.performClick()
        // Closing after a rotation throws this photo away, and the next capture starts again from
        // the upright picture.
        first.findViewById<ImageView>(R.id.close_icon)!!.performClick()
        val preview = capture()
        // The turn from the discarded preview does not carry over: one tap takes this new photo
        // from 400x640 to 640x400.
        preview.findViewById<ImageView>(R.id.rotate_button)!!.performClick()
        assertEquals(640 to 400, shown(preview)) // a new photo turns a quarter on its first tap
        preview.findViewById<Button>(R.id.save_button)!!.performClick()
        // Success is shown as a dialog message, not a toast, so the wait reads the dialog's
        // message view.
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message)?.text == "Foto Anda telah diupload" }
        val row = backend.state().find("presences", "id_user", "1")
        // Coordinates are stored as strings with the same digits as the location given above.
        assertEquals("-6.9175" to "107.6191", State.str(row, "latitude") to State.str(row, "longitude"))
        assertTrue(State.str(row, "img")!!.contains("/uploads/"))
    }
}
