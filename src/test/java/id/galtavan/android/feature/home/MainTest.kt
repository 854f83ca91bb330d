/*
 * Drives the main screen and its home dashboard under Robolectric against the test backend. It
 * covers what a user and a driver see and send, the bottom tabs, the language switch and leaving
 * with back. screen stores the session token, store type and currency settings in AppSession
 * before building MainActivity, so each test chooses its account and role before the screen
 * starts. located grants location and sets a last known GPS fix for the tests that check the
 * position sent to the backend. Lists are measured and laid out by hand with laidOut before their
 * children are read or clicked, and tab idles the main looper so fragment changes finish first.
 */
package id.galtavan.android.feature.home

import android.Manifest
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomnavigation.BottomNavigationView

import id.galtavan.android.AppTest
import id.galtavan.android.R
import id.galtavan.android.feature.book.detail.DetailActivity
import id.galtavan.android.feature.food.home.MainFoodActivity
import id.galtavan.android.feature.food.search.list.ListActivity
import id.galtavan.android.feature.history.main.HistoryActivity
import id.galtavan.android.feature.hotNews.view.ViewNewsActivity
import id.galtavan.android.feature.incomeOrder.IncomeOrderActivity
import id.galtavan.android.feature.main.MainActivity
import id.galtavan.android.utils.AppSession

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

import stubs.backend.State

import java.time.Duration

/**
 * The main shell and home dashboard. Pending: move to src/test/java/id/galtavan/android/feature/home/ once
 * MainActivity and HomeFragment are in build-sources.txt (tried green against stand-ins of the screens they open).
 */
class MainTest : AppTest() {

    /**
     * open returns the activity itself; screen returns the controller, whose get() gives the
     * current instance after a recreate.
     */
    private fun open(phone: String, type: String) = screen(phone, type).get()

    /** The controller follows the screen when it is rebuilt (language switch). */
    private fun screen(phone: String, type: String): ActivityController<MainActivity> {
        val session = AppSession()
        session.setSharedPreferenceString("token", backend.sessionFor(phone))
        session.setSharedPreferenceString("typestore", type)
        session.setSharedPreferenceString("currency", "Rp")
        session.setSharedPreferenceString("decimal", "No Decimal")
        return Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun RecyclerView.laidOut(): RecyclerView {
        // Forcing measure and layout at 1080x1920 makes the list create child views before
        // getChildAt is used; measure(0, 0) passes UNSPECIFIED specs.
        measure(0, 0); layout(0, 0, 1080, 1920); return this
    }

    private fun MainActivity.tab(id: Int) {
        // Setting selectedItemId triggers the same selection listener a tap would; the idle that
        // follows lets the resulting fragment transaction complete.
        findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = id
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Location granted, the device at -6.9, 107.6. */
    private fun located() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val gps = LocationManager.GPS_PROVIDER
        shadowOf(app.getSystemService(LocationManager::class.java)).apply {
            setProviderEnabled(gps, true)
            setLastKnownLocation(gps, Location(gps).apply { latitude = -6.9; longitude = 107.6; time = 1 })
        }
    }

    @Test
    fun loggedInUserSeesHomeDataFromTheBackend() {
        located()
        // Stored before open so the token is already in the session when the screen starts.
        AppSession().setSharedPreferenceString("device_token", "device-1")
        val main = open("081234567890", "user")
        waitFor { main.text(R.id.tv_name) == "Budi Santoso" }
        assertEquals("Rp150.000", main.text(R.id.tv_omset))
        assertEquals("Bandung", main.text(R.id.et_location))
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.btn_car).visibility)
        val news = main.findViewById<RecyclerView>(R.id.rv_list)
        val orders = main.findViewById<RecyclerView>(R.id.rv_list2)
        // The wait also requires an AlertDialog to have been shown, so the checks below run after
        // it appears.
        waitFor { news.adapter!!.itemCount == 3 && orders.adapter!!.itemCount == 2 && ShadowAlertDialog.getLatestAlertDialog() != null }
        // the device token is sent with the position
        val user = backend.state().find("users", "phone_number", "081234567890")
        waitFor { State.str(user, "device_token") == "device-1" }
        // The coordinates are compared as the strings the backend stored, which come from the fix
        // set in located.
        assertEquals(listOf("-6.9", "107.6", "user"), listOf("latitude", "longitude", "type").map { State.str(user, it) })
        // the newest order first, its route and status
        orders.laidOut()
        assertEquals("Jl. Merdeka 10 - Stasiun Bandung", orders.getChildAt(0).findViewById<TextView>(R.id.tv_table).text.toString())
        assertEquals("waiting", orders.getChildAt(0).findViewById<TextView>(R.id.tv_status).text.toString())
        // tapped, it opens its tracking with both places
        orders.getChildAt(0).performClick()
        // The started intent is replayed into DetailActivity so the tracking screen receives the
        // order's extras.
        val tracking = Robolectric.buildActivity(DetailActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        waitFor { tracking.findViewById<TextView>(R.id.tv_pickup).text.toString() == "Jl. Merdeka 10 - Jl. Merdeka 10, Bandung" }
        assertEquals("Stasiun Bandung - Jalan Kebon Kawung, Andir", tracking.findViewById<TextView>(R.id.tv_destination).text.toString())
        // a news cell opens the item
        news.laidOut().getChildAt(0).performClick()
        val next = shadowOf(main).nextStartedActivity
        assertEquals(ViewNewsActivity::class.java.name, next.component!!.className)
    }

    @Test
    fun driverGetsHisOrdersAndTheIncomingOrderOnce() {
        located()
        val main = open("081298765432", "driver")
        waitFor { main.text(R.id.tv_name) == "Agus Pratama" }
        // his position is kept without a device token (no push server)
        val driver = backend.state().find("users", "phone_number", "081298765432")
        waitFor { State.str(driver, "latitude") == "-6.9" }
        assertEquals(listOf("107.6", "driver"), listOf("longitude", "type").map { State.str(driver, it) })
        assertEquals(View.GONE, main.findViewById<View>(R.id.btn_car).visibility)
        val orders = main.findViewById<RecyclerView>(R.id.rv_list2)
        // The type check means the list must be showing DriverAdapter, not merely any adapter
        // holding two items.
        waitFor { orders.adapter is DriverAdapter && orders.adapter!!.itemCount == 2 }
        val started = mutableListOf<Intent>()
        fun incoming(): List<Intent> {
            // Drains every queued started intent into started, because nextStartedActivity removes
            // each one; later calls therefore still see every intent started so far, not only the
            // new ones.
            while (true) started += shadowOf(main).nextStartedActivity ?: break
            return started.filter { it.component?.className == IncomeOrderActivity::class.java.name }
        }
        waitFor { incoming().isNotEmpty() }
        assertEquals("INV-0002", incoming()[0].getStringExtra("id"))
        // the 15-second reload stops once the incoming order is open: it is not opened again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40))
        // The real one-second sleep gives anything running outside the paused looper time to post
        // back, and the next idle runs what was posted before the count.
        Thread.sleep(1000)
        shadowOf(Looper.getMainLooper()).idle()
        // Exactly one incoming-order intent over 40 simulated seconds, a span that covers at least
        // two 15-second reloads.
        assertEquals(1, incoming().size)
        // a tap on one of his orders opens its tracking
        orders.laidOut().getChildAt(0).performClick()
        val tracking = shadowOf(main).nextStartedActivity
        assertEquals(DetailActivity::class.java.name, tracking.component!!.className)
        assertEquals("INV-0002", tracking.getStringExtra("id"))
    }

    @Test
    fun tabsShowNewsAccountAndOrders() {
        val main = open("081234567890", "user")
        // The news tab sets the toolbar title and shows NewsFragment, which is found by type among
        // the added fragments.
        main.tab(R.id.navigation_news)
        assertEquals(main.getString(R.string.tab_news), main.text(R.id.toolbar_title_home))
        val fragments = main.supportFragmentManager.fragments
        val list = fragments.first { it is id.galtavan.android.feature.news.NewsFragment }.requireView().findViewById<RecyclerView>(R.id.rv_list)
        waitFor { list.adapter!!.itemCount == 3 }

        // A second MainActivity is opened so the header checks do not depend on the news tab being
        // selected.
        val home = open("081234567890", "user")
        // the toolbar search opens the search of all stores, the header photo the account tab
        home.findViewById<View>(R.id.toolbar_logo).performClick()
        val search = shadowOf(home).nextStartedActivity
        assertEquals(ListActivity::class.java.name, search.component!!.className)
        assertEquals("all", search.getStringExtra("feature"))
        home.findViewById<View>(R.id.et_photo).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(home.getString(R.string.account), home.text(R.id.toolbar_title_home))
        assertTrue(home.supportFragmentManager.fragments.first { it is id.galtavan.android.feature.menu.MenuFragment }.isVisible)
        val menu = home.supportFragmentManager.fragments.first { it is id.galtavan.android.feature.menu.MenuFragment }.requireView()
        waitFor { menu.findViewById<TextView>(R.id.tv_name).text.toString() == "Budi Santoso" }
        assertEquals("081234567890", menu.findViewById<TextView>(R.id.tv_phone).text.toString())
        // the fresh profile is kept for the next start
        assertTrue(AppSession().getSharedPreferenceString(home, "user")!!.contains("Budi Santoso"))

        home.tab(R.id.navigation_order)
        // The order tab is checked by the activity it starts.
        assertEquals(HistoryActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    @Test
    fun languageSwitchShowsMainHomeAndTheScreenItOpensInIndonesianThenInEnglish() {
        // The controller is kept because choosing a language rebuilds the activity; screen.get()
        // then returns the new instance.
        val screen = screen("081234567890", "user")
        // the dialog (on the news tab) keeps the choice and rebuilds the screen on the home tab
        fun choose(item: Int): List<String> {
            screen.get().tab(R.id.navigation_news)
            screen.get().findViewById<View>(R.id.et_lang).performClick()
            (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, item, item.toLong())
            shadowOf(Looper.getMainLooper()).idle()
            val main = screen.get()
            // single fails the test unless the rebuilt screen holds exactly one HomeFragment.
            val home = main.supportFragmentManager.fragments.single { it is HomeFragment }.requireView()
            home.findViewById<View>(R.id.btn_food).performClick()
            val food = Robolectric.buildActivity(MainFoodActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
            return listOf(main.text(R.id.toolbar_logo),
                main.findViewById<BottomNavigationView>(R.id.bottomNavigationView).menu.findItem(R.id.navigation_home).title.toString(),
                (home.findViewById<ViewGroup>(R.id.btn_food).getChildAt(1) as TextView).text.toString(),
                food.findViewById<TextView>(R.id.et_searc_food).text.toString())
        }
        assertEquals(listOf("Cari makanan, toko, tempat…", "Beranda", "Makanan", "Cari makanan atau restoran"), choose(1))
        // The choice is stored under My_Lang in the "Settings" preferences.
        assertEquals("in", screen.get().getSharedPreferences("Settings", 0).getString("My_Lang", null))
        assertEquals(listOf("Search food, shops, places…", "Home", "Food", "Search food or restaurant"), choose(0))
        // the stored language is on the main screen from its start
        screen.get().getSharedPreferences("Settings", 0).edit().putString("My_Lang", "in").commit()
        assertEquals("Cari makanan, toko, tempat…", open("081234567890", "user").text(R.id.toolbar_logo))
    }

    @Test
    fun backTwiceWithinTwoSecondsLeaves() {
        val main = open("081234567890", "user")
        main.tab(R.id.navigation_account)
        // Back from a non-home tab first returns to the home tab instead of counting toward
        // leaving.
        main.onBackPressed()
        assertEquals(R.id.navigation_home, main.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId)
        main.onBackPressed()
        assertEquals("Click again to exit", ShadowToast.getTextOfLatestToast())
        // Advancing the clock 2100 ms expires the first press, so the next back only starts a new
        // count; the back right after it then finishes the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100))
        main.onBackPressed()
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }
}
