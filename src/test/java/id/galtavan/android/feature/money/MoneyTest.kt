package id.galtavan.android.feature.money

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import id.galtavan.android.AppTest
import id.galtavan.android.R
import id.galtavan.android.feature.printer.PrinterActivity
import id.galtavan.android.feature.transaction.detail.DetailActivity
import id.galtavan.android.utils.AppSession
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import stubs.backend.State

/** The money screens against the backend stand-in, logged in as the seed user 081234567890. */
class MoneyTest : AppTest() {

    @Before
    fun logIn() {
        val s = AppSession()
        s.setSharedPreferenceString("token", backend.sessionFor("081234567890"))
        s.setSharedPreferenceString("currency", "Rp")
        s.setSharedPreferenceString("decimal", "No Decimal")
        s.setSharedPreferenceString("typestore", "user")
    }

    private fun tx(invoice: String) = backend.state().find("transactions", "no_invoice", invoice)

    private fun openDetail(invoice: String): DetailActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), DetailActivity::class.java).putExtra("data", invoice)
        val a = Robolectric.buildActivity(DetailActivity::class.java, intent).setup().get()
        waitFor { a.findViewById<TextView>(R.id.tv_id).text.isNotEmpty() }
        return a
    }

    private fun rate(a: DetailActivity, star: Int, comment: String) {
        a.findViewById<RadioButton>(star).performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.inputComment).setText(comment)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun detailShowsTheTransactionAndRatesItsDriver() {
        val a = openDetail("RD0001")
        assertEquals("Rp18.000", a.findViewById<TextView>(R.id.tv_total_big).text.toString())
        assertEquals("finish", a.findViewById<TextView>(R.id.tv_status).text.toString())
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.btn_ratingdriver).visibility)
        rate(a, R.id.star4, "Good ride")
        waitFor { State.str(tx("RD0001"), "rating_driver") == "4" }
        assertEquals("Good ride", State.str(tx("RD0001"), "comment_driver"))
        waitFor { ShadowToast.getTextOfLatestToast() == "Thank you for your rating" }

        a.findViewById<View>(R.id.btn_printer).performClick()
        val print = shadowOf(a).nextStartedActivity
        assertEquals(PrinterActivity::class.java.name, print.component?.className)
        val printer = Robolectric.buildActivity(PrinterActivity::class.java, print).setup().get()
        val receipt = printer.findViewById<TextView>(R.id.tv_print).text.toString()
        assertTrue(receipt, receipt.startsWith("RD0001") && receipt.contains("1x Ride 6 km") && receipt.contains("18000"))
    }

    @Test
    fun onlyAFinishedTransactionCanBeRated() {
        val a = openDetail("CR0003")
        assertEquals(View.GONE, a.findViewById<View>(R.id.btn_ratingdriver).visibility)
        rate(a, R.id.star2, "")
        waitFor { ShadowToast.getTextOfLatestToast() == "Only a finished transaction can be rated" }
        assertEquals(null, State.str(tx("CR0003"), "rating_driver"))
    }
}
