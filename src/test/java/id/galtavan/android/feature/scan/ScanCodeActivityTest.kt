/*
 * Checks that ScanCodeActivity finishes with the decoded text when a picture containing a QR code
 * is passed to onPicture, and keeps running when the picture has no code.
 */
package id.galtavan.android.feature.scan

import android.app.Activity
import android.graphics.Bitmap
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import id.galtavan.android.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The camera stand-in: a picture of a QR code holding text, as the camera would see it. */
fun pictureOfCode(text: String): Bitmap {
    // Encodes the text as a 240×240 QR bit matrix.
    val bits = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240)
    val picture = Bitmap.createBitmap(bits.width, bits.height, Bitmap.Config.ARGB_8888)
    for (x in 0 until bits.width) for (y in 0 until bits.height)
        // Sets modules become opaque black pixels and all others opaque white, giving a picture a
        // decoder can read.
        picture.setPixel(x, y, if (bits[x, y]) 0xFF000000.toInt() else 0xFFFFFFFF.toInt())
    return picture
}

/** Scans a code in front of the camera through ScanCodeActivity; returns the activity. */
fun scan(text: String?): ScanCodeActivity {
    val scanner = Robolectric.buildActivity(ScanCodeActivity::class.java).setup().get()
    // Null passes an empty 240×240 bitmap that contains no code.
    scanner.onPicture(if (text == null) Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888) else pictureOfCode(text))
    return scanner
}

class ScanCodeActivityTest : AppTest() {

    @Test
    fun returnsTheTextOfTheCodeAndWaitsWhileThereIsNone() {
        val blank = scan(null)
        assertFalse(blank.isFinishing)

        val scanner = scan("INV-0001")
        assertTrue(scanner.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).resultCode)
        // The decoded text comes back as the "data" extra with RESULT_OK.
        assertEquals("INV-0001", shadowOf(scanner).resultIntent.getStringExtra("data"))
    }
}
