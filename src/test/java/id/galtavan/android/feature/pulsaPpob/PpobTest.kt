/*
 * Tests the PPOB flows for a logged-in user: the product menu, searching products by phone or
 * meter number, ordering from the order screen, and the refusals the backend sends back as toasts.
 * Each test opens a list screen with open, fills et_search, and reads the rows through search.
 * orderScreen then follows the row tap to OrderActivity, and order types a number and returns the
 * toast the order produces. Balance changes and stored ppob_orders rows are checked directly in
 * backend state, and newestInHistories reopens both history screens to see the new entry.
 */
package id.galtavan.android.feature.pulsaPpob

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import id.galtavan.android.AppTest
import id.galtavan.android.R
import id.galtavan.android.feature.balanceHistory.main.HistoryActivity as BalanceHistoryActivity
import id.galtavan.android.feature.history.main.HistoryActivity as TransactionHistoryActivity
import id.galtavan.android.feature.login.LoginActivity
import id.galtavan.android.feature.pulsaPpob.main.PulsaPpobActivity
import id.galtavan.android.feature.pulsaPpob.order.OrderActivity
import id.galtavan.android.feature.pulsaPpob.paketData.PaketDataActivity
import id.galtavan.android.feature.pulsaPpob.pulsa.PulsaActivity
import id.galtavan.android.feature.pulsaPpob.smsTelpon.SmsTelponActivity
import id.galtavan.android.feature.pulsaPpob.tokenPln.TokenPlnActivity
import id.galtavan.android.utils.AppSession

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

import stubs.backend.State

class PpobTest : AppTest() {

    /**
     * The logged-in user's number. It is also used as a Telkomsel number when ordering in
     * orderRulesAreChecked.
     */
    private val phone = "081234567890"

    @Before
    fun logIn() {
        AppSession().setSharedPreferenceString("token", backend.sessionFor(phone))
        AppSession().setSharedPreferenceString("currency", "Rp")
    }

    /**
     * The intent defaults to an empty Intent for screens that need no extras.
     */
    private fun <T : Activity> open(cls: Class<T>, intent: Intent = Intent()): T =
        Robolectric.buildActivity(cls, intent).setup().get()

    private fun nextStarted(activity: Activity): Intent {
        // Waits until the activity has started something, then consumes that intent so later calls
        // see the next one.
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        return shadowOf(activity).nextStartedActivity
    }

    private fun toastAfter(action: () -> Unit): String {
        // The shadow is reset first, so an older toast is never mistaken for the one the action
        // causes.
        ShadowToast.reset()
        action()
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        return ShadowToast.getTextOfLatestToast()
    }

    /** Types the number, taps search and returns the rows shown as "name | price | stock label". */
    private fun search(list: Activity, number: String, expectRows: Int): List<String> {
        list.findViewById<TextView>(R.id.et_search).text = number
        list.findViewById<View>(R.id.btn_click).performClick()
        val rv = list.findViewById<RecyclerView>(R.id.rv_list)
        // The wait covers both the adapter count and the laid-out children, so every row is bound
        // before its text is read. A search with no matches waits for 0 rows and returns an empty
        // list.
        waitFor { rv.adapter!!.itemCount == expectRows && rv.childCount == expectRows }
        return (0 until rv.childCount).map { i ->
            val row = rv.getChildAt(i)
            val stock = row.findViewById<TextView>(R.id.tv_stok)
            // The stock label is appended only while tv_stok is visible. For example, an
            // out-of-stock row reads "Telkomsel 25.000 | Rp25.300 | Gangguan", and an available
            // one has just two parts.
            listOf(R.id.tv_name, R.id.tv_price).joinToString(" | ") { row.findViewById<TextView>(it).text } +
                (if (stock.visibility == View.VISIBLE) " | ${stock.text}" else "")
        }
    }

    /** Taps the row and opens the order screen it starts. */
    private fun orderScreen(list: Activity, row: Int): OrderActivity {
        // Only laid-out children can be tapped, so the row index must fall within the rows search
        // returned.
        list.findViewById<RecyclerView>(R.id.rv_list).getChildAt(row).performClick()
        val intent = nextStarted(list)
        assertEquals(OrderActivity::class.java.name, intent.component!!.className)
        return open(OrderActivity::class.java, intent)
    }

    private fun OrderActivity.order(number: String): String = toastAfter {
        findViewById<TextView>(R.id.et_number).text = number
        findViewById<View>(R.id.btn_order).performClick()
    }

    /** The newest row (invoice and amount) of the balance history and of the transaction history. */
    private fun newestInHistories() = listOf(BalanceHistoryActivity::class.java, TransactionHistoryActivity::class.java).map {
        val rv = Robolectric.buildActivity(it).setup().get().findViewById<RecyclerView>(R.id.rv_list)
        waitFor { rv.childCount > 1 }
        // Takes the first laid-out row with non-empty tv_id text and skips rows without one. The
        // string is the invoice followed by the amount as the screen shows it.
        val row = (0 until rv.childCount).map { i -> rv.getChildAt(i) }.first { v -> v.findViewById<TextView>(R.id.tv_id)?.text?.isNotEmpty() == true }
        row.findViewById<TextView>(R.id.tv_id).text.toString() + " " + row.findViewById<TextView>(R.id.tv_total).text
    }

    /**
     * Reads the balance as a Long straight from the user row, and fails if the user is missing.
     */
    private fun balance() = backend.state().find("users", "phone_number", phone)!!.get("balance").asLong

    @Test
    fun menuOpensEachProductList() {
        val menu = open(PulsaPpobActivity::class.java)
        for ((id, screen) in listOf(R.id.btn_pulsa to PulsaActivity::class.java, R.id.btn_paketdata to PaketDataActivity::class.java,
                R.id.btn_smstelpon to SmsTelponActivity::class.java, R.id.btn_token to TokenPlnActivity::class.java)) {
            menu.findViewById<View>(id).performClick()
            // Each menu button must start exactly its own list screen. nextStarted consumes each
            // intent, so the check for one button cannot see another button's screen.
            assertEquals(screen.name, nextStarted(menu).component!!.className)
        }
    }

    @Test
    fun phoneCreditOfTheNumbersOperatorIsOrdered() {
        val pulsa = open(PulsaActivity::class.java)
        // The prefix 0817 selects XL products, while the spaces in the typed number do not affect
        // the search.
        assertEquals(listOf("XL 5.000 | Rp6.200", "XL 10.000 | Rp11.100", "XL 25.000 | Rp25.300"),
            search(pulsa, "0817 1234 5678", 3))
        val order = orderScreen(pulsa, 0)
        assertEquals("XL 5.000", order.findViewById<TextView>(R.id.tv_name).text)
        assertEquals("Rp6.200", order.findViewById<TextView>(R.id.tv_price).text)
        assertEquals("Order PPOB-1: XL 5.000 for 081712345678 succeeded", order.order("081712345678"))
        assertTrue(order.isFinishing)
        // The price is taken from the balance: 150000 − 6200 = 143800.
        assertEquals(150000L - 6200, balance())
        val stored = backend.state().find("ppob_orders", "invoice", "PPOB-1")!!
        assertEquals("X5", State.str(stored, "buyer_sku_code"))
        assertEquals("1", State.str(stored, "id_user"))
        // The balance history shows the order as money out, with a minus sign, and the transaction
        // history shows the same amount as a purchase.
        assertEquals(listOf("PPOB-1 -Rp6200", "PPOB-1 Rp6200"), newestInHistories()) // out of the balance; the purchase
    }

    @Test
    fun dataAndSmsPackagesFollowTheOperator() {
        assertEquals(listOf("Telkomsel Data 2 GB | Rp15.500", "Telkomsel Data 10 GB | Rp52.000"),
            search(open(PaketDataActivity::class.java), "6281299990000", 2))
        assertEquals(listOf("Tri 100 SMS | Rp5.500"), search(open(SmsTelponActivity::class.java), "0896 1111 2222", 1))
        // an unknown prefix has no products
        search(open(PulsaActivity::class.java), "0800 1111 2222", 0)
    }

    @Test
    fun orderRulesAreChecked() {
        val pulsa = open(PulsaActivity::class.java)
        val rows = search(pulsa, "081234567890", 3)
        assertEquals("Telkomsel 25.000 | Rp25.300 | Gangguan", rows[2])
        // A row marked Gangguan can still be opened, but ordering it is refused with the product
        // name.
        assertEquals("Telkomsel 25.000 is not available now", orderScreen(pulsa, 2).order(phone))
        val order = orderScreen(pulsa, 1)
        // A blank number is refused before the operator check. The XL number is then refused for a
        // Telkomsel product.
        assertEquals("Number must be filled", order.order(" "))
        assertEquals("081712345678 is not a TELKOMSEL number", order.order("081712345678"))
        // Setting the balance to 5000 makes it too low for the row 1 product, so the order is
        // refused for lack of funds.
        backend.state().find("users", "phone_number", phone)!!.addProperty("balance", 5000)
        assertEquals("Your balance is not enough for Telkomsel 10.000", order.order(phone))
        assertFalse(order.isFinishing)
        // None of the refused orders finished the screen or stored a ppob_orders row.
        assertTrue(backend.state().table("ppob_orders").isEmpty)
    }

    @Test
    fun electricityTokenForAKnownMeter() {
        val token = open(TokenPlnActivity::class.java)
        // An unknown meter is reported by toast instead of an empty list.
        assertEquals("Meter number 99999999999 not found", toastAfter {
            token.findViewById<TextView>(R.id.et_search).text = "99999999999"
            token.findViewById<View>(R.id.btn_click).performClick()
        })
        assertEquals("Token PLN 100.000 | Rp100.500", search(token, "32123456789", 3)[2])
        val order = orderScreen(token, 2)
        val message = order.order("32123456789")
        // The success message must end with a token of five groups of four digits joined by
        // hyphens.
        assertTrue(message, Regex("Order PPOB-1: Token PLN 100.000 for 32123456789 succeeded, token (\\d{4}-){4}\\d{4}").matches(message))
        // 150000 − 100500 = 49500 remains after the token order.
        assertEquals(150000L - 100500, balance())
    }

    @Test
    fun anExpiredSessionGoesBackToLogin() {
        // With a session token the backend rejects, opening a list screen starts LoginActivity.
        AppSession().setSharedPreferenceString("token", "expired")
        val pulsa = open(PulsaActivity::class.java)
        assertEquals(LoginActivity::class.java.name, nextStarted(pulsa).component!!.className)
    }

}
