/*
 * Drives the city, colour, courier, store and discount picker screens under Robolectric against
 * the test backend. Each test checks the names a picker lists, the object it returns and what an
 * invalid session does. open stores a session token for a phone number in AppSession before
 * building the activity, so the screen has the token from its first lifecycle call. names reads
 * the tv_name text of each attached RecyclerView row once both the adapter and the view have rows.
 * pick clicks the row whose name matches and reads the Serializable "data" extra from the result
 * the picker set.
 */
package id.galtavan.android.feature.choose

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import id.galtavan.android.AppTest
import id.galtavan.android.R
import id.galtavan.android.feature.login.LoginActivity
import id.galtavan.android.feature.choose.city.ChooseCityActivity
import id.galtavan.android.feature.choose.color.ChooseColorActivity
import id.galtavan.android.feature.choose.discount.ChooseDiscountActivity
import id.galtavan.android.models.discount.Discount
import id.galtavan.android.feature.choose.kurir.ChooseKurirActivity
import id.galtavan.android.feature.choose.store.ChooseStoreActivity
import id.galtavan.android.models.store.Store
import id.galtavan.android.models.city.City
import id.galtavan.android.models.color.Color
import id.galtavan.android.models.staff.Staff
import id.galtavan.android.utils.AppSession
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.Serializable

/** The first SearchView under view (a screen's search box in its action bar). */
fun searchView(view: View): SearchView? =
    view as? SearchView ?: (view as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { searchView(g.getChildAt(it)) } }

class ChooseActivityTest : AppTest() {

    /** The names a picker lists once its list has come. */
    private fun names(picker: Activity): List<String> {
        val list = picker.findViewById<RecyclerView>(R.id.rv_list)
        // Both counts are required because the adapter can report items before RecyclerView has
        // attached any child views, and the mapping below reads children, not adapter items.
        waitFor { (list.adapter?.itemCount ?: 0) > 0 && list.childCount > 0 }
        // Only rows currently attached as children are read, so a list longer than the laid-out
        // area would yield fewer names than the adapter holds.
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_name).text.toString() }
    }

    /** Taps the row showing name; returns the "data" the picker hands back with RESULT_OK. */
    private fun pick(picker: Activity, name: String): Serializable? {
        val list = picker.findViewById<RecyclerView>(R.id.rv_list)
        // first throws if no attached row shows exactly this name.
        val row: View = (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView>(R.id.tv_name).text == name }
        row.performClick()
        // The result code is asserted before the extra is read, so a picker that did not return
        // RESULT_OK fails here rather than at a cast of null.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        return shadowOf(picker).resultIntent.getSerializableExtra("data")
    }

    private fun <T : AppCompatActivity> open(type: Class<T>): T {
        // The token is stored before buildActivity because setup() runs the screen through
        // onCreate to onResume, and the screen reads whatever token is stored at that point.
        AppSession().setSharedPreferenceString("token", backend.sessionFor("081234567890"))
        return Robolectric.buildActivity(type).setup().get()
    }

    @Test
    fun cityPickerListsSearchesAndReturnsTheCity() {
        val picker = open(ChooseCityActivity::class.java)
        assertEquals(listOf("Bandung", "Jakarta", "Surabaya", "Yogyakarta", "Bogor"), names(picker))

        // searchView searches depth-first through the whole window's decor view, which includes
        // the action bar as well as the content view.
        val search = searchView(picker.window.decorView)!!
        search.setQuery("bo", false)
        // The query "bo" leaves one row; without this wait, names would accept the old full list,
        // because its own condition only needs a count above zero.
        waitFor { picker.findViewById<RecyclerView>(R.id.rv_list).adapter!!.itemCount == 1 }
        assertEquals(listOf("Bogor"), names(picker))
        assertEquals("5", (pick(picker, "Bogor") as City).id_city)
    }

    @Test
    fun colourCourierAndDiscountPickersListAndReturnTheChoice() {
        val colours = open(ChooseColorActivity::class.java)
        assertEquals(listOf("Hitam", "Putih", "Merah"), names(colours))
        assertEquals("3", (pick(colours, "Merah") as Color).id_color)

        val couriers = open(ChooseKurirActivity::class.java)
        // containsAll rather than equality: the courier and store lists only have to include these
        // entries, in any order and alongside others.
        assertTrue(names(couriers).containsAll(listOf("Agus Pratama", "Dedi Kurniawan")))
        assertEquals("081298765432", (pick(couriers, "Agus Pratama") as Staff).phone_number)

        val stores = open(ChooseStoreActivity::class.java)
        assertTrue(names(stores).containsAll(listOf("Warung Bu Sri", "Apotek Sehat")))
        assertEquals("Apotek Sehat", (pick(stores, "Apotek Sehat") as Store).name_store)

        val discounts = open(ChooseDiscountActivity::class.java)
        // Only the first discount in the list is checked, so this depends on that entry's
        // position.
        assertEquals("Big shop", names(discounts).first())
        assertEquals("BELANJA10", (pick(discounts, "Big shop") as Discount).code)
    }

    @Test
    fun aPickerWithAnExpiredSessionGoesBackToLogin() {
        // An invalid token is stored directly, bypassing backend.sessionFor, so the screen's first
        // backend call is made without a valid session.
        AppSession().setSharedPreferenceString("token", "expired")
        val picker = Robolectric.buildActivity(ChooseColorActivity::class.java).setup().get()
        // peekNextStartedActivity leaves the intent queued, so the assertion below can still take
        // it with nextStartedActivity.
        waitFor { shadowOf(picker).peekNextStartedActivity() != null }
        assertEquals(LoginActivity::class.java.name, shadowOf(picker).nextStartedActivity.component?.className)
    }
}
