/*
 * Robolectric tests for the nearest-drivers map around a pickup point. near logs in the seed user,
 * sets the coordinates of a second seed user in the backend state and opens the screen for a
 * vehicle type. Markers titled "user_marker" stand for the pickup, so any other marker counts as a
 * driver. Picking a driver from its info window must return RESULT_OK with the driver's phone and
 * finish the screen. Asking for "car" must show no driver marker and a "No Data" toast.
 */
package id.galtavan.android.feature.location

import android.app.Activity
import android.content.Intent
import android.widget.Button
import id.galtavan.android.R
import id.galtavan.android.feature.location.near.NearActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Nearest drivers around the pickup point; picking one returns the driver. */
class NearTest : MapsTest() {

    /**
     * The driver's position is written before the activity is built, because the screen queries
     * drivers while it starts.
     */
    private fun near(type: String): NearActivity {
        login()
        backend.state().find("users", "phone_number", "081298765432").apply {
            addProperty("latitude", "-6.9107"); addProperty("longitude", "107.6071")
        }
        // The pickup point comes in as the doubles dest_lat and dest_lng, and the vehicle kind as
        // "type".
        return Robolectric.buildActivity(NearActivity::class.java, Intent(app, NearActivity::class.java)
            .putExtra("dest_lat", -6.921553).putExtra("dest_lng", 107.60708).putExtra("type", type)).setup().get()
    }

    @Test
    fun aDriverWithin2KmIsShownAndPickedForTheOrder() {
        val a = near("motorbike")
        val map = a.findViewById<MapView>(R.id.mapsd)
        waitFor { text(a, R.id.et_namedest) == "Alun-Alun Bandung, Kota Bandung, Jawa Barat, Indonesia" }
        // Drivers arrive after the address lookup. The wait ends as soon as one marker other than
        // the pickup marker exists.
        waitFor { map.overlays.filterIsInstance<Marker>().any { it.title != "user_marker" } }
        // single() fails if more than one driver is shown, so exactly one driver of this kind is
        // in range.
        val driver = map.overlays.filterIsInstance<Marker>().single { it.title != "user_marker" }
        // The info window's views exist only after showInfoWindow, which is why it is opened by
        // hand here.
        driver.showInfoWindow()
        val window = driver.infoWindow.view
        assertEquals("Agus Pratama", window.findViewById<android.widget.TextView>(R.id.tv_driver_name).text.toString())
        // The distance label is in kilometres with one decimal, inside brackets.
        assertEquals("(1.2 km)", window.findViewById<android.widget.TextView>(R.id.tv_driver_distance).text.toString())
        window.findViewById<Button>(R.id.btn_driver_info).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        assertEquals("081298765432", shadowOf(a).resultIntent.getStringExtra("driver_phone"))
        assertEquals(true, a.isFinishing)
    }

    @Test
    fun noDriverOfTheKindSaysNoData() {
        // No driver row in the backend state matches "car", so the list comes back empty.
        val a = near("car")
        waitFor { ShadowToast.getTextOfLatestToast() == "No Data" }
        // Only the pickup marker may remain on the map.
        assertEquals(0, a.findViewById<MapView>(R.id.mapsd).overlays.filterIsInstance<Marker>().count { it.title != "user_marker" })
    }
}
