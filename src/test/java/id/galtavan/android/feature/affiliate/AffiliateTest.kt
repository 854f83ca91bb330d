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
import id.galtavan.android.feature.afiliate.subList.NetworkSubListActivity
import id.galtavan.android.utils.AppSession
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The affiliate network against the stand-in, logged in as the seed user 081234567890. */
class AffiliateTest : AppTest() {

    @Before
    fun logIn() = AppSession().setSharedPreferenceString("token", backend.sessionFor("081234567890"))

    private fun rows(a: Activity): List<String> {
        val rv = a.findViewById<RecyclerView>(R.id.rv_list)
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
        assertEquals(listOf("Citra Lestari / 3 members", "Dewi Anggraini / 0 members"), rows(list))

        val menu = MenuBuilder(list)
        list.onCreateOptionsMenu(menu)
        val search = menu.findItem(R.id.action_search).actionView as SearchView
        search.setQuery("gita", false)
        waitFor { rows(list).firstOrNull()?.startsWith("Gita") == true }
        assertEquals(1, rows(list).size)
        search.setQuery("", false)
        waitFor { rows(list).size == 2 }

        list.findViewById<RecyclerView>(R.id.rv_list).getChildAt(0).performClick()
        val next = shadowOf(list).nextStartedActivity
        assertEquals(NetworkSubListActivity::class.java.name, next.component?.className)
        assertEquals("M1", next.getStringExtra("key"))
        val sub = Robolectric.buildActivity(NetworkSubListActivity::class.java, next).setup().get()
        waitFor { sub.findViewById<RecyclerView>(R.id.rv_list).adapter!!.itemCount == 2 }
        assertEquals(listOf("Eko Saputra / 1 members", "Fajar Nugroho / 0 members"), rows(sub))
    }

    @Test
    fun anotherUsersMemberIsRefused() {
        val intent = Intent(RuntimeEnvironment.getApplication(), NetworkSubListActivity::class.java).putExtra("key", "M9")
        Robolectric.buildActivity(NetworkSubListActivity::class.java, intent).setup()
        waitFor { ShadowToast.getTextOfLatestToast() == "Member M9 is not in your network" }
    }
}
