/*
 * Scans a QR code or barcode and hands its text back: RESULT_OK with the String extra "data"
 * (started for a result by the main screen's QR button, the home screen, the cart, the chat list
 * and the driver's trip). The camera preview is zxing-android-embedded's BarcodeView; its frames
 * go through the ZXing decoder below, and a still picture given to onPicture through one of its own.
 */
package id.galtavan.android.feature.scan

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.google.zxing.DecodeHintType
import com.google.zxing.RGBLuminanceSource
import com.journeyapps.barcodescanner.DecoderFactory
import com.journeyapps.barcodescanner.DefaultDecoderFactory
import id.galtavan.android.R
import kotlinx.android.synthetic.main.activity_scan_code.*

class ScanCodeActivity : AppCompatActivity() {

    private val decoder = DefaultDecoderFactory().createDecoder(emptyMap<DecodeHintType, Any>())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan_code)
        barcode_view.decoderFactory = DecoderFactory { decoder }
        barcode_view.decodeSingle { onScanned(it.text) }
    }

    override fun onResume() {
        super.onResume()
        barcode_view.resume()
    }

    override fun onPause() {
        barcode_view.pause()
        super.onPause()
    }

    /** Decodes a still picture of a code; a picture without one leaves the scanner waiting. */
    fun onPicture(picture: Bitmap) {
        val pixels = IntArray(picture.width * picture.height)
        picture.getPixels(pixels, 0, picture.width, 0, 0, picture.width, picture.height)
        DefaultDecoderFactory().createDecoder(emptyMap<DecodeHintType, Any>())
            .decode(RGBLuminanceSource(picture.width, picture.height, pixels))?.let { onScanned(it.text) }
    }

    private fun onScanned(code: String) {
        setResult(Activity.RESULT_OK, Intent().putExtra("data", code))
        finish()
    }
}
