/*
 * Robolectric tests for the virtual ID card screen and the "my QR code" screen, logged in by
 * putting a backend session token into shared preferences. decode reads each shown QR image back
 * into text with ZXing, so the tests compare what the code holds rather than how it looks. The
 * card test also checks the cached user JSON and the share flow. Tapping the QR image must start a
 * chooser wrapping a PNG send intent whose stream is a FileProvider content URI. The last test
 * puts in a token the backend does not know and expects a redirect to login.
 */
package id.galtavan.android.feature.idCard

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import android.widget.TextView
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import id.galtavan.android.AppTest
import id.galtavan.android.R
import id.galtavan.android.feature.login.LoginActivity
import id.galtavan.android.feature.qrCode.QrCodeActivity
import id.galtavan.android.utils.AppSession
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import androidx.core.content.FileProvider
import org.robolectric.util.ReflectionHelpers
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The virtual ID card and my QR code, for the seed user 081234567890. */
class IdCardTest : AppTest() {

    /** FileProvider keeps its roots in a static cache; each test has its own data folder. */
    @Before
    fun forgetFileProviderRoots() = ReflectionHelpers.getStaticField<HashMap<*, *>>(FileProvider::class.java, "sCache").clear()

    /**
     * Stores the token under "token" through AppSession, which the screens read as the session. A
     * token the backend never issued gives the expired-session case.
     */
    private fun logIn(token: String?) = AppSession().setSharedPreferenceString("token", token)

    private fun decode(view: ImageView): String {
        // The drawable's bitmap is copied to ARGB_8888 so getPixels fills the array with packed
        // ARGB ints, the format RGBLuminanceSource expects.
        val b = (view.drawable as BitmapDrawable).bitmap.copy(Bitmap.Config.ARGB_8888, false)
        val pixels = IntArray(b.width * b.height).also { b.getPixels(it, 0, b.width, 0, 0, b.width, b.height) }
        // HybridBinarizer turns the luminance into black and white for QRCodeReader. The ZXing
        // reader throws rather than returning null when it finds no code, which fails the test.
        return QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(b.width, b.height, pixels)))).text
    }

    @Test
    fun showsTheCardWithItsQrCodeAndSharesAPictureOfIt() {
        logIn(backend.sessionFor("081234567890"))
        val a = Robolectric.buildActivity(IdCardActivity::class.java).setup().get()
        // The job label turns to "MEMBER" only once the profile has loaded, so the name and QR
        // checks after it see the loaded data.
        waitFor { a.findViewById<TextView>(R.id.tv_job).text.toString() == "MEMBER" }
        assertEquals("BUDI SANTOSO", a.findViewById<TextView>(R.id.tv_name_staff).text.toString())
        assertEquals("budi.galtavan.example", decode(a.findViewById(R.id.imageView_qrCode)))
        // The screen must also have cached the user JSON under "user", with its userpanel field.
        assertTrue(AppSession().getSharedPreferenceString(a, "user")!!.contains("\"userpanel\":\"Member\""))
        a.findViewById<ImageView>(R.id.imageView_qrCode).performClick()
        // The QR tap shares a picture of the card, which must arrive as an ACTION_CHOOSER intent
        // wrapping the real send intent.
        val chooser = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("image/png", send.type)
        // The stream URI must use the app's FileProvider authority. This is why the provider's
        // static root cache is cleared before each test.
        assertTrue(send.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM).toString().startsWith("content://id.galtavan.android.fileprovider/"))
    }

    @Test
    fun myQrCodeHoldsThePhoneNumber() {
        logIn(backend.sessionFor("081234567890"))
        val a = Robolectric.buildActivity(QrCodeActivity::class.java).setup().get()
        // The phone label is filled when the profile arrives, and the QR image is checked only
        // after that.
        waitFor { a.findViewById<TextView>(R.id.tv_phone).text.isNotEmpty() }
        assertEquals("081234567890", decode(a.findViewById(R.id.iv_qrcode)))
    }

    @Test
    fun anUnknownSessionGoesBackToLogin() {
        // "expired" was never issued by the backend, so the profile request is refused and the
        // screen has to leave for login.
        logIn("expired")
        val a = Robolectric.buildActivity(QrCodeActivity::class.java).setup().get()
        // peekNextStartedActivity leaves the intent in the queue, so the nextStartedActivity call
        // below still returns it.
        waitFor { shadowOf(a).peekNextStartedActivity() != null }
        assertEquals(LoginActivity::class.java.name, shadowOf(a).nextStartedActivity.component?.className)
    }
}
