/*
 * Hosts MenuFragment in a bare activity that implements its MenuClick callback and checks the
 * profile the fragment loads, the web pages its buttons open, and logging out. open stores the
 * token and store type, builds Host and returns it together with the fragment's root view. Each
 * web-page button is checked for the WebViewActivity intent it starts and for the page the test
 * backend serves at the same path.
 */
package id.galtavan.android.feature.home

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import id.galtavan.android.AppTest
import id.galtavan.android.R
import id.galtavan.android.feature.login.LoginActivity
import id.galtavan.android.feature.menu.MenuFragment
import id.galtavan.android.feature.webview.WebViewActivity
import id.galtavan.android.utils.AppConstant
import id.galtavan.android.utils.AppSession

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The account menu in a host like the main screen's (which implements MenuClick). */
class MenuTest : AppTest() {

    /**
     * Host applies AppTheme before super.onCreate and adds the fragment with commitNow, so the
     * fragment's view exists as soon as setup() returns.
     */
    class Host : AppCompatActivity(), MenuFragment.MenuClick {
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(R.style.AppTheme)
            super.onCreate(savedInstanceState)
            setContentView(FrameLayout(this).apply { id = R.id.fragment_container })
            supportFragmentManager.beginTransaction().add(R.id.fragment_container, MenuFragment.newInstance()).commitNow()
        }

        /**
         * Left empty: these tests check only what the fragment itself shows and starts.
         */
        override fun loadStore() {
        }
    }

    private fun open(phone: String, type: String): Pair<Host, View> {
        AppSession().setSharedPreferenceString("token", backend.sessionFor(phone))
        AppSession().setSharedPreferenceString("typestore", type)
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        // fragments[0] is the MenuFragment, since Host adds no other fragment.
        return host to host.supportFragmentManager.fragments[0].requireView()
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun profileOfUserAndDriverIsShownAndKept() {
        var (host, menu) = open("081234567890", "user")
        waitFor { menu.text(R.id.tv_name) == "Budi Santoso" }
        assertEquals("081234567890", menu.text(R.id.tv_phone))
        // The loaded profile is also written to the session under "user".
        assertTrue(AppSession().getSharedPreferenceString(host, "user")!!.contains("Budi Santoso"))

        // A new host for the driver account replaces menu within the same test.
        menu = open("081298765432", "driver").second
        // the driver's own, from the account call
        waitFor { menu.text(R.id.tv_name) == "Agus Pratama" }
    }

    @Test
    fun menuOpensWebPagesAndLogsOut() {
        val (host, menu) = open("081234567890", "user")
        // Each triple pairs a button with the title string and the URL ending its WebViewActivity
        // intent must carry.
        for ((button, title, page) in listOf(
            Triple(R.id.btn_privacy, R.string.lbl_setting_privacy_title, "page/privacy.php"),
            Triple(R.id.btn_terms, R.string.lbl_setting_term_title, "page/term.php"),
            Triple(R.id.btn_help, R.string.lbl_about, "page/about.php"))) {
            menu.findViewById<View>(button).performClick()
            val web = shadowOf(host).nextStartedActivity
            assertEquals(WebViewActivity::class.java.name, web.component!!.className)
            assertEquals(host.getString(title), web.getStringExtra(AppConstant.Webview.TITLE))
            assertTrue(web.getStringExtra(AppConstant.Webview.URL)!!.endsWith(page))
            // The same path is fetched from the test backend to check that it serves HTML
            // containing a paragraph.
            val served = java.net.URL(backend.url() + page).openConnection() // the page it shows
            assertEquals("text/html; charset=utf-8", served.contentType)
            assertTrue(served.getInputStream().reader().readText().contains("<p>"))
        }
        menu.findViewById<View>(R.id.btn_logout).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(LoginActivity::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)
        // Logging out clears the stored token, starts LoginActivity and finishes the host.
        assertNull(AppSession().getToken(host))
        assertTrue(host.isFinishing)
    }
}
