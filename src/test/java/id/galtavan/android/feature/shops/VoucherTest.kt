/*
 * Opens the voucher list for a logged-in user and works out from the backend's vouchers table
 * which rows should show. It waits for that many rows, then taps a code and checks that it was
 * copied to the clipboard with the success toast.
 */
package id.galtavan.android.feature.shops

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import id.galtavan.android.AppTest
import id.galtavan.android.R
import id.galtavan.android.feature.voucher.list.VoucherListActivity
import id.galtavan.android.utils.AppSession

import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast

class VoucherTest : AppTest() {

    @Test
    fun theVoucherListShowsValidVouchersAndCopiesACode() {
        AppSession().setSharedPreferenceString("token", backend.sessionFor("081234567890"))
        val a = Robolectric.buildActivity(VoucherListActivity::class.java).setup().get()
        // A voucher counts as valid if it has no date or a date not before today. The string
        // comparison works because both sides use LocalDate's year-month-day form, where text
        // order matches date order.
        val valid = backend.state().table("vouchers").map { it.asJsonObject }.filter { !it.has("date") || it["date"].asString >= java.time.LocalDate.now().toString() }
        val list = a.findViewById<RecyclerView>(R.id.rv_list)
        waitFor { list.adapter!!.itemCount >= valid.size }
        // Measuring and laying out creates the row views that getChildAt reads.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 6000)
        val text = { row: Int, id: Int -> list.getChildAt(row).findViewById<TextView>(id).text.toString() }
        assertEquals(valid.size, list.adapter!!.itemCount)
        // The row is found by its code, not by its position.
        val row = (0 until list.childCount).first { text(it, R.id.et_code) == "MAKAN2" }
        list.getChildAt(row).findViewById<View>(R.id.et_code).performClick()
        val clip = (a.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("MAKAN2", clip.getItemAt(0).text.toString())
        assertEquals(a.getString(R.string.lbl_info_success_copy), ShadowToast.getTextOfLatestToast())
    }
}
