/*
 * Robolectric tests for the route-point screen used for ride and car bookings. Points come from a
 * search result, a tap on the map or the device location, and each is added through the marker's
 * info window through MapsTest.addRoute. The first test builds two routes and checks the
 * CarActivity intent and its "rute_list". The second test checks the lower and upper limits: one
 * route is refused with a toast, and a fifth press leaves the count at four. With "motorbike" it
 * then goes to RideActivity.
 */
package id.galtavan.android.feature.location

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.overlay.MapEventsOverlay
import android.widget.Button
import android.widget.LinearLayout
import id.galtavan.android.R
import id.galtavan.android.feature.book.car.CarActivity
import id.galtavan.android.feature.book.ride.RideActivity
import id.galtavan.android.feature.location.pickup.LocationActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.osmdroid.views.MapView
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Route points for a ride or car booking. */
class PickupTest : MapsTest() {
    /**
     * The booking kind goes in as the "type" extra and picks which booking screen comes next.
     */
    private fun pickup(type: String) = Robolectric.buildActivity(LocationActivity::class.java,
        Intent(app, LocationActivity::class.java).putExtra("type", type)).setup().get()

    @Test
    fun aSearchedPlaceAndATappedPointGoToTheCarScreen() {
        val a = pickup("car")
        val map = a.findViewById<MapView>(R.id.mapsp)
        searchAndPick(a, "stasiun", "Stasiun Bandung")
        addRoute(a, map, "Stasiun Bandung, Kota Bandung, Jawa Barat, Indonesia")
        // Zoom is set and the main looper idled so the projection reflects the new zoom before
        // pixels are computed from it.
        map.controller.setZoom(16.0)
        shadowOf(Looper.getMainLooper()).idle()
        // Turns the geographic point into screen pixels on the current projection, so the tap
        // below lands on that point.
        val px = map.projection.toPixels(GeoPoint(-6.9025, 107.6188), null)
        // Calls the map events overlay directly with a synthetic ACTION_UP, as a confirmed single
        // tap on the map.
        map.overlays.filterIsInstance<MapEventsOverlay>().single()
            .onSingleTapConfirmed(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, px.x.toFloat(), px.y.toFloat(), 0), map)
        addRoute(a, map, "Gedung Sate, Kota Bandung, Jawa Barat, Indonesia")
        // The container gets one child per saved route, so two added points give two children.
        assertEquals(2, a.findViewById<LinearLayout>(R.id.saved_routes_container).childCount)

        a.findViewById<Button>(R.id.btn_proses).performClick()
        val next = shadowOf(a).nextStartedActivity
        assertEquals(CarActivity::class.java.name, next.component?.className)
        // The booking type is passed on to the next screen.
        assertEquals("car", next.getStringExtra("type"))
        @Suppress("UNCHECKED_CAST")
        val routes = next.getSerializableExtra("rute_list") as ArrayList<HashMap<String, String>>
        // Route names are shortened to the first comma part, and the order matches the order in
        // which the points were added.
        assertEquals(listOf("Stasiun Bandung", "Gedung Sate"), routes.map { it["name"] })
        assertEquals("-6.91409", routes[0]["latitude"])
    }

    @Test
    fun oneRouteOrAFifthIsRefusedAndAMotorbikeGoesToTheRideScreen() {
        // The device location gives the screen its starting point, so the first marker's address
        // can be added without a search.
        deviceAt(-6.9215, 107.6071)
        val a = pickup("motorbike")
        val map = a.findViewById<MapView>(R.id.mapsp)
        addRoute(a, map, "Alun-Alun Bandung, Kota Bandung, Jawa Barat, Indonesia")
        a.findViewById<Button>(R.id.btn_proses).performClick()
        // With a single route saved, the process button only shows this toast.
        assertEquals("Silakan tambahkan minimal 2 rute terlebih dahulu", ShadowToast.getTextOfLatestToast())
        assertEquals(null, shadowOf(a).nextStartedActivity)

        searchAndPick(a, "merdeka", "Gedung Merdeka")
        addRoute(a, map, "Gedung Merdeka, Kota Bandung, Jawa Barat, Indonesia")
        // After two routes, three more presses add a third and a fourth. The last press is
        // refused, which leaves four saved routes and the maximum toast.
        repeat(3) { marker(map).infoWindow.view.findViewById<View>(R.id.btn_add_route).performClick() } // the fifth is refused
        assertEquals(4, a.findViewById<LinearLayout>(R.id.saved_routes_container).childCount)
        assertEquals("Maksimal 4 rute yang dapat disimpan", ShadowToast.getTextOfLatestToast())
        a.findViewById<Button>(R.id.btn_proses).performClick()
        assertEquals(RideActivity::class.java.name, shadowOf(a).nextStartedActivity.component?.className)
    }
}
