/*
 * Drives the money screens end to end in Robolectric, with a logged-in user, and checks both the
 * UI and the backend rows the screens change. Each test builds its activities with
 * Robolectric.buildActivity, clicks real views, and then either waits for a view or a backend
 * field to change, or hands a started intent on to the next screen by hand. Rows are read back
 * through backend.state() with State.str. The helpers are meant to be chained. topUp yields the
 * intent that openTopup consumes, and filterDate returns the filter screen's result to the list
 * that launched it.
 */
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
import android.app.Activity
import android.graphics.Bitmap
import android.net.Uri
import androidx.recyclerview.widget.RecyclerView
import id.galtavan.android.feature.topup.add.AddTopupActivity
import id.galtavan.android.feature.transaction.detail.DetailActivity
import id.galtavan.android.feature.transaction.successTopup.SuccessActivity as TopupSuccessActivity
import id.galtavan.android.feature.topup.data.DetailActivity as TopupDetailActivity
import java.io.File
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.JsonParser
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import id.galtavan.android.feature.dialog.BottomDialog
import id.galtavan.android.feature.filterDate.main.MainActivity as FilterDateActivity
import id.galtavan.android.feature.balanceHistory.main.HistoryActivity as BalanceHistoryActivity
import id.galtavan.android.feature.history.main.HistoryActivity as TransactionHistoryActivity
import org.threeten.bp.LocalDate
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
        // Every test starts with the same session: the token for 081234567890 from
        // backend.sessionFor, plus the currency, decimal and store type the screens read from
        // shared preferences.
        val s = AppSession()
        s.setSharedPreferenceString("token", backend.sessionFor("081234567890"))
        s.setSharedPreferenceString("currency", "Rp")
        s.setSharedPreferenceString("decimal", "No Decimal")
        s.setSharedPreferenceString("typestore", "user")
    }

    /**
     * This lookup is not cached, so each assertion sees the transaction as the backend holds it at
     * that moment.
     */
    private fun tx(invoice: String) = backend.state().find("transactions", "no_invoice", invoice)

    /**
     * Passes the invoice as the "data" extra and returns only after tv_id has text, so callers can
     * read the loaded fields at once.
     */
    private fun openDetail(invoice: String): DetailActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), DetailActivity::class.java).putExtra("data", invoice)
        val a = Robolectric.buildActivity(DetailActivity::class.java, intent).setup().get()
        waitFor { a.findViewById<TextView>(R.id.tv_id).text.isNotEmpty() }
        return a
    }

    /**
     * Clicking a star opens an AlertDialog. The comment goes into its inputComment field, and the
     * positive button submits the rating.
     */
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
        // The rating is stored as the string "4" for star4. The wait is needed because the backend
        // row changes only after the screen's request completes.
        waitFor { State.str(tx("RD0001"), "rating_driver") == "4" }
        assertEquals("Good ride", State.str(tx("RD0001"), "comment_driver"))
        waitFor { ShadowToast.getTextOfLatestToast() == "Thank you for your rating" }

        // The receipt check relies on the printer screen being built from the intent the detail
        // screen started. The receipt text must begin with the invoice and contain the item line
        // and the raw total 18000, without the thousands separator.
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
        // The rating button is hidden for this transaction. The star is still clicked to show that
        // the screen refuses the rating with a toast and that no rating_driver value reaches the
        // backend.
        assertEquals(View.GONE, a.findViewById<View>(R.id.btn_ratingdriver).visibility)
        rate(a, R.id.star2, "")
        waitFor { ShadowToast.getTextOfLatestToast() == "Only a finished transaction can be rated" }
        assertEquals(null, State.str(tx("CR0003"), "rating_driver"))
    }

    /**
     * Waits until the RecyclerView has bound a holder for the position, then returns that row's
     * view. This keeps the click away from a list that has not been laid out yet.
     */
    private fun row(a: Activity, list: Int, position: Int): View {
        val rv = a.findViewById<RecyclerView>(list)
        waitFor { rv.findViewHolderForAdapterPosition(position) != null }
        return rv.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Picks the amount row at the given index, taps next, and returns the activity the add screen
     * starts. That intent carries the new top-up code as "data".
     */
    private fun topUp(row: Int): Intent {
        val a = Robolectric.buildActivity(AddTopupActivity::class.java).setup().get()
        row(a, R.id.rv_list, row).performClick()
        a.findViewById<View>(R.id.btn_next).performClick()
        waitFor { shadowOf(a).peekNextStartedActivity() != null }
        return shadowOf(a).nextStartedActivity
    }

    private fun openTopup(intent: Intent): TopupDetailActivity {
        val a = Robolectric.buildActivity(TopupDetailActivity::class.java, intent).setup().get()
        // Waits for both the top-up id and at least one bank in rv_list2, because the tests click
        // bank rows straight after this returns.
        waitFor { a.findViewById<TextView>(R.id.tv_id).text.isNotEmpty() && a.findViewById<RecyclerView>(R.id.rv_list2).adapter!!.itemCount > 0 }
        return a
    }

    private fun click(a: Activity, id: Int): String? {
        a.findViewById<View>(id).performClick()
        // Idling the main looper runs any posted work, so the toast the click caused is in place.
        // The return value is null if no toast was ever shown.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun topUpAnAmountAndPayByBankWithAReceiptPhoto() {
        // Row 1 of the amount list creates a pending top-up whose totallast is 50000, as the next
        // assertion checks.
        val detail = topUp(1)
        assertEquals(TopupDetailActivity::class.java.name, detail.component?.className)
        val code = detail.getStringExtra("data")!!
        assertEquals("50000", State.str(tx(code), "totallast"))
        // This must run before openTopup, because the detail screen reads the row when it loads.
        tx(code).addProperty("date", "2026-05-04 14:12") // an afternoon top-up shows in 24-hour form

        val a = openTopup(detail)
        assertEquals("Top up ID $code", a.findViewById<TextView>(R.id.tv_id).text.toString())
        assertEquals("04 May 2026 14:12", a.findViewById<TextView>(R.id.tv_date).text.toString())
        assertEquals("Rp50.000", a.findViewById<TextView>(R.id.tv_total_big).text.toString())
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.ll_paymentbox).visibility)
        assertEquals("Top up", (a.findViewById<RecyclerView>(R.id.rv_list).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_name)).text.toString())

        // Selecting the first bank fills et_bank with its account text. Payment later fails
        // without a bank, as aTopUpNeedsAnAmountABankAndAReceipt shows.
        row(a, R.id.rv_list2, 0).findViewById<View>(R.id.ll_wrapper).performClick()
        assertTrue(a.findViewById<TextView>(R.id.et_bank).text.contains("To account BCA"))

        val photo = File(a.cacheDir, "receipt.png")
        // Writes a real 60×40 PNG into the cache directory, so the screen has a decodable file
        // behind the URI it is handed.
        photo.outputStream().use { Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(a.application).grantPermissions(android.Manifest.permission.CAMERA)
        a.findViewById<View>(R.id.btn_camera).performClick()
        val chooser = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        // Chooses the second chooser item. The test then answers the activity started for result
        // with a file URI pointing at the PNG, and iv_camera disappearing shows that the photo was
        // taken.
        shadowOf(chooser).clickOnItem(1)
        val pick = shadowOf(a).nextStartedActivityForResult
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        waitFor { a.findViewById<View>(R.id.iv_camera).visibility == View.GONE }
        // Clears the activities started by the photo step, so the next peekNextStartedActivity
        // sees only what btn_update_order starts.
        shadowOf(a).clearNextStartedActivities()

        a.findViewById<View>(R.id.btn_update_order).performClick()
        waitFor { shadowOf(a).peekNextStartedActivity() != null }
        val success = shadowOf(a).nextStartedActivity
        assertEquals(TopupSuccessActivity::class.java.name, success.component?.className)
        assertEquals("finish", State.str(tx(code), "status"))
        assertTrue(State.str(tx(code), "bank").contains("BCA"))
        // The user's balance goes up by the 50000 top-up, to 200000, which matches the 150000 the
        // PPOB tests start from.
        assertEquals("200000", State.str(backend.state().find("users", "phone_number", "081234567890"), "balance"))

        val s = Robolectric.buildActivity(TopupSuccessActivity::class.java, success).setup().get()
        waitFor { s.findViewById<TextView>(R.id.tv_id).text.isNotEmpty() }
        assertEquals(code, s.findViewById<TextView>(R.id.tv_id).text.toString())
        // The end button goes back with the same code as "data" and main set to true.
        s.findViewById<View>(R.id.btn_end).performClick()
        val back = shadowOf(s).nextStartedActivity
        assertEquals(code, back.getStringExtra("data"))
        assertTrue(back.getBooleanExtra("main", false))
    }

    @Test
    fun aTopUpNeedsAnAmountABankAndAReceipt() {
        val add = Robolectric.buildActivity(AddTopupActivity::class.java).setup().get()
        // Without a chosen amount, next shows a toast and starts nothing. click returns that
        // toast.
        assertEquals("Enter an amount", click(add, R.id.btn_next))
        val a = openTopup(topUp(0))
        // The three checks run in order: bank, then receipt photo. Each missing piece is reported
        // before the next one is checked, and the top-up stays pending throughout.
        assertEquals("Choose a bank", click(a, R.id.btn_update_order))
        row(a, R.id.rv_list2, 1).findViewById<View>(R.id.ll_wrapper).performClick()
        assertEquals("Add the transfer receipt photo", click(a, R.id.btn_update_order))
        assertEquals("pending", State.str(tx(a.intent.getStringExtra("data")!!), "status"))
    }

    /** A top-up paid today: its transaction and the balance movement it made. */
    private fun paidTopUpToday() {
        // The date is today at 10:00 in the same text form the top-up test writes, so date filters
        // for today include it and filters for other days exclude it.
        val now = LocalDate.now().toString() + " 10:00"
        // Adds a finished transaction and a balance row with the same invoice, so the transaction
        // history and the balance history each have a row for it.
        backend.state().table("transactions").add(JsonParser.parseString("""{"no_invoice":"TU55550001","id_user":"1","date":"$now","type":"topup","status":"finish","payment":"transfer","totallast":"50000","items":[]}""").asJsonObject)
        backend.state().table("balance").add(JsonParser.parseString("""{"id_user":"1","no_invoice":"TU55550001","date":"$now","status":"topup","order":"1","totalorder":"50000","name_product":"topup"}""").asJsonObject)
    }

    private fun invoices(a: Activity): List<String> {
        val rv = a.findViewById<RecyclerView>(R.id.rv_list)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // Reads only the rows that are laid out. mapNotNull drops rows without a tv_id view, and
        // the filter drops rows whose id text is empty.
        return (0 until rv.childCount).mapNotNull { rv.getChildAt(it).findViewById<TextView>(R.id.tv_id)?.text?.toString() }.filter { it.isNotEmpty() }
    }

    private fun filterStatus(a: AppCompatActivity, label: String) {
        a.findViewById<View>(R.id.btn_sort).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // Finds the sort sheet by the tag "BottomDialog". The cast fails if no such fragment is
        // shown, and first() throws if no row has exactly the given label.
        val list = (a.supportFragmentManager.findFragmentByTag("BottomDialog") as BottomDialog).dialog!!.findViewById<RecyclerView>(R.id.list)
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_name) }.first { it.text == label }.performClick()
    }

    /** Opens the date filter from the list, picks there, and hands the result back to the list. */
    private fun filterDate(a: Activity, pick: (FilterDateActivity) -> Unit) {
        a.findViewById<View>(R.id.btn_date).performClick()
        val open = shadowOf(a).nextStartedActivityForResult
        val filter = Robolectric.buildActivity(FilterDateActivity::class.java, open.intent).setup().get()
        pick(filter)
        // The filter screen must finish itself after the pick. Its result code and intent are then
        // delivered to the list as the answer to the started-for-result intent, just as the system
        // would.
        assertTrue(filter.isFinishing)
        shadowOf(a).receiveResult(open.intent, shadowOf(filter).resultCode, shadowOf(filter).resultIntent)
    }

    @Test
    fun theTopUpIsInTheBalanceHistoryByStatusAndDate() {
        paidTopUpToday()
        val a = Robolectric.buildActivity(BalanceHistoryActivity::class.java).setup().get()
        waitFor { "TU55550001" in invoices(a) }
        filterStatus(a, "Topup")
        waitFor { invoices(a) == listOf("TU55550001") }
        // The amount shows with the currency and a dot as the thousands separator, so 50000
        // becomes Rp50.000.
        assertEquals("Rp50.000", a.findViewById<RecyclerView>(R.id.rv_list).getChildAt(1).findViewById<TextView>(R.id.tv_total).text.toString())

        a.findViewById<RecyclerView>(R.id.rv_list).getChildAt(1).performClick()
        assertEquals("TU55550001", shadowOf(a).nextStartedActivity.getStringExtra("data"))

        val yesterday = CalendarDay.from(LocalDate.now().minusDays(1))
        // Yesterday is tapped twice, and the list then reports "Data not found". This shows that
        // the chosen period excludes today's top-up.
        filterDate(a) { f ->
            f.findViewById<MaterialCalendarView>(R.id.calendarView).onDayTapped(yesterday)
            f.findViewById<MaterialCalendarView>(R.id.calendarView).onDayTapped(yesterday)
        }
        waitFor { a.findViewById<TextView>(R.id.tv_error).text == "Data not found" }
    }

    @Test
    fun theTopUpIsInTheTransactionHistoryByStatusAndWeek() {
        paidTopUpToday()
        val a = Robolectric.buildActivity(TransactionHistoryActivity::class.java).setup().get()
        filterStatus(a, "Cancel")
        // Under Cancel the list must show some rows but not the finished top-up. The wait also
        // fails if the filter leaves the list empty.
        waitFor { invoices(a).isNotEmpty() && "TU55550001" !in invoices(a) }
        filterStatus(a, "Finish")
        waitFor { "TU55550001" in invoices(a) }

        val today = LocalDate.now()
        filterDate(a) { f ->
            f.findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewpager).currentItem = 1
            shadowOf(android.os.Looper.getMainLooper()).idle()
            val weeks = f.findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewpager).findViewById<RecyclerView>(R.id.rv_list)
            // Picks the week row that holds today, capped at the fourth row. For example, day 15
            // gives (15 − 1) / 7 = 2, the third row, and day 30 gives 29 / 7 = 4, which is capped
            // to 3.
            weeks.getChildAt(minOf(3, (today.dayOfMonth - 1) / 7)).performClick()
        }
        waitFor { invoices(a) == listOf("TU55550001") }
    }

    @Test
    fun weeklyRangesMoveBackAcrossTheYearAndNotPastThisMonth() {
        val f = Robolectric.buildActivity(FilterDateActivity::class.java).setup().get()
        f.findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewpager).currentItem = 1
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // Page 1 of the view pager is the weekly page. Its fragment's view holds the month title
        // and the prev and next buttons.
        val weekly = f.supportFragmentManager.fragments.first { it is id.galtavan.android.feature.filterDate.weekly.WeeklyFragment }.requireView()
        val title = { weekly.findViewById<TextView>(R.id.tv_month).text.toString() }
        // The formatter uses the default locale, so the expected title matches whatever month
        // names the screen shows in that locale.
        val month = org.threeten.bp.format.DateTimeFormatter.ofPattern("MMMM yyyy", java.util.Locale.getDefault())
        val now = LocalDate.now()
        // Pressing next in the current month leaves the title unchanged, so the range never moves
        // past this month.
        weekly.findViewById<View>(R.id.btn_next).performClick()
        assertEquals(now.format(month), title())
        // Thirteen steps back cross at least one year boundary. The two steps forward then check
        // that moving ahead from a past year lands on 11 months ago.
        repeat(13) { weekly.findViewById<View>(R.id.btn_prev).performClick() }
        assertEquals(now.minusMonths(13).format(month), title())
        repeat(2) { weekly.findViewById<View>(R.id.btn_next).performClick() }
        assertEquals(now.minusMonths(11).format(month), title())
    }
}
