/*
 * Plays a driver's trip end to end under Robolectric: the history list, the trip's passenger
 * screen, scanning a check-in code, paying it, and starting and finishing the drive, with each
 * step checked against the backend's stored state. driverWithPosition runs before each test and
 * stores the driver's session and currency settings, grants location and camera permissions, and
 * sets a last known GPS fix. openTrip and scanInto join the screens by hand: each started intent
 * is read from the shadow and then either rebuilt as a new activity or answered with
 * receiveResult. row and confirm let a test wait on a stored status and accept each confirmation
 * dialog in turn.
 */
package id.galtavan.android.feature.dataOrder

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.google.gson.JsonObject
import id.galtavan.android.AppTest
import id.galtavan.android.R
import id.galtavan.android.feature.checkIn.edit.DetailCheckInActivity
import id.galtavan.android.feature.dataOrder.list.PaxActivity
import id.galtavan.android.feature.dataOrder.main.HistoryActivity
import id.galtavan.android.feature.scan.ScanCodeActivity
import id.galtavan.android.feature.scan.scan
import id.galtavan.android.utils.AppSession
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

class DriverTripTest : AppTest() {

    @Before
    fun driverWithPosition() {
        AppSession().setSharedPreferenceString("token", backend.sessionFor("081298765432"))
        // The currency and decimal settings decide how amounts are formatted; the payment check
        // below expects the "Rp" prefix and no decimals.
        AppSession().setSharedPreferenceString("currency", "Rp")
        AppSession().setSharedPreferenceString("decimal", "No Decimal")
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA)
        val gps = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // Only a last known fix is provided; nothing here delivers live location updates.
        gps.setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply { latitude = -6.9; longitude = 107.6; time = 1 })
    }

    /**
     * Collects the text of every TextView under row, depth-first; a GONE view contributes nothing
     * and neither do its children, while INVISIBLE views are still read.
     */
    private fun texts(row: View): List<String> = if (row.visibility == View.GONE) emptyList() else if (row is TextView) listOf(row.text.toString())
        else (0 until ((row as? android.view.ViewGroup)?.childCount ?: 0)).flatMap { texts((row as android.view.ViewGroup).getChildAt(it)) }

    /**
     * Only the attached child views, in their layout order.
     */
    private fun rows(list: RecyclerView): List<View> = (0 until list.childCount).map { list.getChildAt(it) }

    /**
     * Uses the trips table for codes starting with TRIP and checkins for any other code, and looks
     * the record up by no_invoice. It returns the stored status paired with the expected one so
     * callers can compare first and second; callers that need only the stored value pass an empty
     * expected status.
     */
    private fun row(status: String, code: String) = backend.state().find(if (code.startsWith("TRIP")) "trips" else "checkins", "no_invoice", code).let { (it as JsonObject).get("status").asString to status }

    private fun confirm() {
        // Takes the most recently created AlertDialog, so each call accepts whichever dialog
        // opened last.
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling the main looper runs the work posted by the click before the caller checks any
        // state.
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    private fun openTrip(): PaxActivity {
        val history = Robolectric.buildActivity(HistoryActivity::class.java).setup().get()
        val list = history.findViewById<RecyclerView>(R.id.rv_list)
        // Four rows in total: rows 0 and 2 are day headers, and row 1 is the trip under the first
        // day.
        waitFor { list.childCount == 4 }
        // each day is led by a header row, newest day first
        assertEquals(listOf("Wed, 16 December 2026"), texts(rows(list)[0]))
        // Blank texts are dropped and the rest compared as a set, so the order of the row's
        // TextViews and any empty ones do not matter.
        assertEquals(setOf("TRIP-001", "Wed, 16 December 2026", "Bandung - Jakarta", "pending"), texts(rows(list)[1]).filter { it.isNotEmpty() }.toSet())
        assertEquals(listOf("Mon, 14 December 2026"), texts(rows(list)[2]))
        rows(list)[1].performClick()
        val opened = shadowOf(history).nextStartedActivity
        assertEquals(PaxActivity::class.java.name, opened.component?.className)
        // The started intent is passed to buildActivity so the trip screen receives the extras the
        // history screen put in.
        val pax = Robolectric.buildActivity(PaxActivity::class.java, opened).setup().get()
        // the trip's header and its passengers come in two replies
        waitFor { pax.findViewById<RecyclerView>(R.id.rv_list).childCount == 2 && pax.findViewById<TextView>(R.id.et_driver).text.isNotEmpty() }
        return pax
    }

    /** Scans the code through the scanner and hands its result back to the trip screen. */
    private fun scanInto(pax: PaxActivity, code: String) {
        pax.findViewById<Button>(R.id.btn_scan).performClick()
        // The captured request carries the request code that receiveResult matches back to the
        // trip screen.
        val request = shadowOf(pax).nextStartedActivityForResult
        assertEquals(ScanCodeActivity::class.java.name, request.intent.component?.className)
        val scanner = scan(code)
        // The scanner's result code and intent are delivered to the trip screen as though the
        // scanner activity had returned.
        shadowOf(pax).receiveResult(request.intent, shadowOf(scanner).resultCode, shadowOf(scanner).resultIntent)
    }

    @Test
    fun driverOpensATripFromTheHistoryChecksAPassengerInStartsAndFinishes() {
        val pax = openTrip()
        assertEquals("Agus Pratama", pax.findViewById<TextView>(R.id.et_driver).text)
        assertEquals(View.VISIBLE, pax.findViewById<Button>(R.id.btn_scan).visibility)

        scanInto(pax, "CHK-1001")
        var payIntent: Intent? = null
        // The intent is captured inside the condition because each nextStartedActivityForResult
        // call removes it from the queue.
        waitFor { payIntent = shadowOf(pax).nextStartedActivityForResult?.intent; payIntent?.component?.className == DetailCheckInActivity::class.java.name }
        val checkIn = Robolectric.buildActivity(DetailCheckInActivity::class.java, payIntent).setup().get()
        assertEquals("CHK-1001", checkIn.findViewById<TextView>(R.id.et_id).text)
        // Shown with "Rp", a dot as the thousands separator and no decimals, following the
        // settings from driverWithPosition.
        assertEquals("Rp85.000", checkIn.findViewById<TextView>(R.id.et_user).text)

        checkIn.findViewById<View>(R.id.btn_pay).performClick()
        confirm()
        // The stored status is polled rather than read once, so the test tolerates a delay before
        // the payment is recorded.
        waitFor { row("check in", "CHK-1001").let { it.first == it.second } }
        // the success message stays until it is read, then the screen closes with RESULT_OK
        waitFor { shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message?.startsWith("Payment successful") == true }
        assertFalse(checkIn.isFinishing)
        confirm()
        assertTrue(checkIn.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(checkIn).resultCode)

        // Starting the drive needs the confirmation dialog to be accepted before the trip's status
        // changes.
        pax.findViewById<Button>(R.id.btn_start_drive).performClick()
        confirm()
        waitFor { row("on the way", "TRIP-001").let { it.first == it.second } }
        // The finish button is visible only after the start has taken effect, so the test waits
        // for it before clicking.
        waitFor { pax.findViewById<Button>(R.id.btn_finish_drive).visibility == View.VISIBLE }
        pax.findViewById<Button>(R.id.btn_finish_drive).performClick()
        confirm()
        waitFor { row("finish", "TRIP-001").let { it.first == it.second } }
        // Finishing the trip also moves the paid check-in to "finish", while the unpaid one is
        // left as "not present".
        assertEquals("finish", row("", "CHK-1001").first)
        assertEquals("not present", row("", "CHK-1002").first)
    }

    @Test
    fun anUnknownCodeIsNotFoundAndAWithdrawnPaymentLeavesNoLoadingDialog() {
        scanInto(openTrip(), "CHK-9999")
        // A code with no matching check-in produces the screen's not-found toast instead of
        // opening a payment screen.
        waitFor { ShadowToast.getTextOfLatestToast() == "Customer tidak ditemukan" }

        // The check-in screen is built directly with a CheckIn in the "data" extra, with no scan
        // involved.
        val checkIn = Robolectric.buildActivity(DetailCheckInActivity::class.java,
            Intent().putExtra("data", id.galtavan.android.models.checkIn.CheckIn().apply {
                no_invoice = "CHK-1002"; operator = "42500"; date = "2026-12-16"; pax = "1"; route = "" })).setup().get()
        checkIn.findViewById<View>(R.id.btn_pay).performClick()
        // Cancelling the confirmation instead of accepting it must leave no ProgressDialog
        // showing, and the check-in stays "pending" in the backend.
        ShadowAlertDialog.getLatestAlertDialog().cancel()
        assertFalse(ShadowAlertDialog.getShownDialogs().any { it is android.app.ProgressDialog && it.isShowing })
        assertEquals("pending", row("", "CHK-1002").first)
    }
}
