/*
 * Drives the affiliate screens under Robolectric against the test backend, after logIn has put a
 * session token and the currency into AppSession. Each test builds an activity and waits with
 * waitFor until replies from other threads fill its list. It then reads the rows by laying the
 * RecyclerView out by hand. The commission test writes into the backend's commissions table
 * directly and also posts to its withdrawal page over HTTP.
 */
package id.galtavan.android.feature.affiliate

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import id.galtavan.android.AppTest
import id.galtavan.android.R
import id.galtavan.android.feature.afiliate.list.NetworkListActivity
import android.view.View
import com.google.gson.JsonParser
import id.galtavan.android.feature.afiliate.detailAfiliate.DetailAfiliateActivity
import id.galtavan.android.feature.afiliate.mains.ManageAfiliateActivity
import id.galtavan.android.feature.dialog.BottomDialog
import id.galtavan.android.feature.webview.WebViewActivity
import id.galtavan.android.utils.AppConstant
import org.threeten.bp.LocalDate
import java.net.URL
import id.galtavan.android.feature.afiliate.subList.NetworkSubListActivity
import id.galtavan.android.utils.AppSession
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The affiliate network against the stand-in, logged in as the seed user 081234567890. */
class AffiliateTest : AppTest() {

    @Before
    fun logIn() {
        // The token is the test backend's session for that phone, so every request the screens
        // make is the seed user's; it is set before any activity is built.
        AppSession().setSharedPreferenceString("token", backend.sessionFor("081234567890"))
        // With "Rp" set, amounts read as "Rp150000".
        AppSession().setSharedPreferenceString("currency", "Rp")
    }

    private fun rows(a: Activity): List<String> {
        val rv = a.findViewById<RecyclerView>(R.id.rv_list)
        // Measuring the list and laying it out at 1000×4000 px binds its rows as children, so
        // childCount counts the rows shown.
        rv.measure(0, 0); rv.layout(0, 0, 1000, 4000)
        return (0 until rv.childCount).map { i ->
            val v = rv.getChildAt(i)
            v.findViewById<TextView>(R.id.tv_name).text.toString() + " / " + v.findViewById<TextView>(R.id.tv_count).text
        }
    }

    @Test
    fun networkSearchAndDrillIntoAMember() {
        val list = Robolectric.buildActivity(NetworkListActivity::class.java).setup().get()
        waitFor { list.findViewById<RecyclerView>(R.id.rv_list).adapter!!.itemCount == 2 }
        // The seed user's direct members, each with the count of their own members.
        assertEquals(listOf("Citra Lestari / 3 members", "Dewi Anggraini / 0 members"), rows(list))

        // The options menu is inflated into a MenuBuilder by hand to reach the search field.
        val menu = MenuBuilder(list)
        list.onCreateOptionsMenu(menu)
        val search = menu.findItem(R.id.action_search).actionView as SearchView
        // submit is false, so the list filters on the typed text alone. The match is neither of
        // the two rows shown before, so the search reaches beyond them.
        search.setQuery("gita", false)
        waitFor { rows(list).firstOrNull()?.startsWith("Gita") == true }
        assertEquals(1, rows(list).size)
        search.setQuery("", false)
        // An empty query brings back the two direct members.
        waitFor { rows(list).size == 2 }

        list.findViewById<RecyclerView>(R.id.rv_list).getChildAt(0).performClick()
        val next = shadowOf(list).nextStartedActivity
        assertEquals(NetworkSubListActivity::class.java.name, next.component?.className)
        // The tapped row's member key goes to the sub-list as the extra "key".
        assertEquals("M1", next.getStringExtra("key"))
        val sub = Robolectric.buildActivity(NetworkSubListActivity::class.java, next).setup().get()
        waitFor { sub.findViewById<RecyclerView>(R.id.rv_list).adapter!!.itemCount == 2 }
        assertEquals(listOf("Eko Saputra / 1 members", "Fajar Nugroho / 0 members"), rows(sub))
    }

    @Test
    fun anotherUsersMemberIsRefused() {
        // M9 is a member key outside the seed user's network; the refusal shows only as a toast.
        val intent = Intent(RuntimeEnvironment.getApplication(), NetworkSubListActivity::class.java).putExtra("key", "M9")
        Robolectric.buildActivity(NetworkSubListActivity::class.java, intent).setup()
        waitFor { ShadowToast.getTextOfLatestToast() == "Member M9 is not in your network" }
    }

    @Test
    fun affiliateDetailShowsTheFreshProfile() {
        val a = Robolectric.buildActivity(DetailAfiliateActivity::class.java).setup().get()
        waitFor { a.findViewById<TextView>(R.id.tv_name).text == "Budi Santoso" }
        assertEquals("Rp150000", a.findViewById<TextView>(R.id.tv_balance).text.toString())
        // Loading the detail also stores the profile in AppSession under "user".
        assertEquals(true, AppSession().getSharedPreferenceString(a, "user")!!.contains("081234567890"))
        a.findViewById<View>(R.id.btn_network).performClick()
        assertEquals(NetworkListActivity::class.java.name, shadowOf(a).nextStartedActivity.component?.className)
    }

    /**
     * Adds a commission of user 1, dated today at 09:00, straight into the backend's table.
     */
    private fun commission(status: String, detail: String, amount: String) = backend.state().table("commissions").add(JsonParser.parseString(
        """{"id_user":"1","date":"${LocalDate.now()} 09:00","status":"$status","detail":"$detail","amount":"$amount"}""").asJsonObject)

    private fun ids(a: Activity): List<String> {
        val rv = a.findViewById<RecyclerView>(R.id.rv_list)
        rv.measure(0, 0); rv.layout(0, 0, 1000, 4000)
        // Rows with an empty tv_id are left out, so only commission rows are compared.
        return (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(R.id.tv_id).text.toString() }.filter { it.isNotEmpty() }
    }

    @Test
    fun commissionHistoryByStatusAndTheWithdrawalPage() {
        // The table is emptied first, so the list holds only the two rows added below.
        backend.state().table("commissions").let { while (it.size() > 0) it.remove(0) }
        commission("selesai", "Referral Eko", "20000")
        commission("pending", "Referral Fajar", "5000")
        val a = Robolectric.buildActivity(ManageAfiliateActivity::class.java).setup().get()
        waitFor { ids(a).size == 2 }
        // With no status chosen both count: 20000 + 5000 = 25000.
        assertEquals("Rp25000", a.findViewById<TextView>(R.id.tv_commission).text.toString())

        a.findViewById<View>(R.id.btn_sort).performClick()
        // Running the main looper lets the bottom dialog fragment show before its list is read.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val list = (a.supportFragmentManager.findFragmentByTag("BottomDialog") as BottomDialog).dialog!!.findViewById<RecyclerView>(R.id.list)
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_name) }.first { it.text == "Pending" }.performClick()
        // Filtered to Pending, only Fajar's 5000 remains, and the total follows it.
        waitFor { ids(a) == listOf("Referral Fajar") }
        assertEquals("Rp5000", a.findViewById<TextView>(R.id.tv_commission).text.toString())

        a.findViewById<View>(R.id.btn_withdraw).performClick()
        val page = shadowOf(a).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, page.component?.className)
        val url = page.getStringExtra(AppConstant.Webview.URL)!!
        assertEquals(backend.url() + "page/withdrawal.php?key=" + AppSession().getToken(a), url)
        // The page's balance counts only the "selesai" commission: 20000 of the 25000.
        assertTrue(URL(url).readText().contains("Commission balance: Rp20000"))
        // the page's form posts the amount back: above the balance refused, within it recorded
        val post = { amount: String -> (URL(url.substringBefore("?")).openConnection() as java.net.HttpURLConnection).apply {
            doOutput = true
            outputStream.write("key=${url.substringAfter("key=")}&amount=$amount".toByteArray())
        } }
        // 30000 is above the 20000 balance; 15000 is within it.
        assertEquals(400, post("30000").responseCode)
        assertEquals(200, post("15000").responseCode)
        val again = Robolectric.buildActivity(ManageAfiliateActivity::class.java).setup().get()
        // The recorded withdrawal shows as its own row, ahead of both commissions.
        waitFor { ids(again) == listOf("Withdrawal", "Referral Fajar", "Referral Eko") } // newest first
    }
}
