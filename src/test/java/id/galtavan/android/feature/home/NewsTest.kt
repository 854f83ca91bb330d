/*
 * Robolectric tests for the news list screen and the server flags it reads on start. The first
 * test lays out the list, checks its row count against the backend's "news" table, clicks a row
 * and rebuilds the detail screen from the captured intent. The second test flips the "on" property
 * of the "maintenance" and "update" rows in the backend state before each launch. For each flag it
 * checks which screen the list opens and what that screen's button does.
 */
package id.galtavan.android.feature.home

import android.content.Intent
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import id.galtavan.android.AppTest
import id.galtavan.android.R
import id.galtavan.android.feature.hotNews.list.NewsListActivity
import id.galtavan.android.feature.hotNews.view.ViewNewsActivity
import id.galtavan.android.feature.maintenance.MaintenanceActivity
import id.galtavan.android.feature.update.UpdateActivity

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class NewsTest : AppTest() {

    /**
     * The list needs a manual measure and layout before it has child views. The adapter alone
     * holding rows is not enough for getChildAt to return anything.
     */
    private fun rows(activity: NewsListActivity): RecyclerView {
        val list = activity.findViewById<RecyclerView>(R.id.rv_list)
        waitFor { list.adapter!!.itemCount > 0 }
        // The layout bounds are large enough for at least the first two rows to be created, which
        // the click on child 1 needs.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        return list
    }

    @Test
    fun newsListOpensTheItemWithItsTitleAndText() {
        val activity = Robolectric.buildActivity(NewsListActivity::class.java).setup().get()
        val list = rows(activity)
        // The adapter must hold exactly one row per row of the backend's news table, so a filtered
        // or duplicated row fails here.
        assertEquals(backend.state().table("news").size(), list.adapter!!.itemCount)
        // Clicks the second laid-out row. The expected title and text below belong to that row's
        // news item.
        list.getChildAt(1).performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(ViewNewsActivity::class.java.name, next.component!!.className)

        val view = Robolectric.buildActivity(ViewNewsActivity::class.java, next).setup().get()
        assertEquals("Food delivery week", view.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("All week long, delivery from partner restaurants is free.",
            view.findViewById<TextView>(R.id.tv_detail).text.toString().trim())
    }


    @Test
    fun maintenanceAndUpdateRepliesOpenTheirScreens() {
        // Filled from inside the waitFor lambdas. nextStartedActivity removes the intent it
        // returns, so it has to be kept at the moment it is seen.
        var started: Intent? = null
        // With maintenance on, the list screen must start MaintenanceActivity and finish itself.
        backend.state().find("server", "name", "maintenance").addProperty("on", "1")
        var activity = Robolectric.buildActivity(NewsListActivity::class.java).setup().get()
        waitFor { shadowOf(activity).nextStartedActivity?.also { started = it } != null }
        assertEquals(MaintenanceActivity::class.java.name, started!!.component!!.className)
        assertTrue(activity.isFinishing)
        val maintenance = Robolectric.buildActivity(MaintenanceActivity::class.java, started).setup().get()
        // The close button only has to finish the maintenance screen. No further activity start is
        // checked.
        maintenance.findViewById<TextView>(R.id.btn_close).performClick()
        assertTrue(maintenance.isFinishing)

        // Maintenance is switched back off before update is switched on, so the second launch sees
        // only the update flag set.
        backend.state().find("server", "name", "maintenance").addProperty("on", "0")
        backend.state().find("server", "name", "update").addProperty("on", "1")
        activity = Robolectric.buildActivity(NewsListActivity::class.java).setup().get()
        waitFor { shadowOf(activity).nextStartedActivity?.also { started = it } != null }
        assertEquals(UpdateActivity::class.java.name, started!!.component!!.className)
        val update = Robolectric.buildActivity(UpdateActivity::class.java, started).setup().get()
        update.findViewById<TextView>(R.id.btn_update).performClick()
        // The update button must start an intent whose data is the store link for the app's own
        // package.
        assertEquals("market://details?id=id.galtavan.android", shadowOf(update).nextStartedActivity.dataString)
    }
}
