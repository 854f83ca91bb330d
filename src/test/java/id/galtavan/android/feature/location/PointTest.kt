/*
 * Robolectric tests for the saved-point screen, which stores a point as the logged-in user's
 * location in the backend. The first test starts at the device location, searches through the
 * etAreaNumberFirst field and saves through the marker's info window. It then checks the result
 * code, the toast and the user row's latitude and location. The other tests check that saving
 * without a point is refused and the stored location kept. They also cover the permission request
 * on start and the toast when location is switched off.
 */
package id.galtavan.android.feature.location

import android.Manifest
import android.app.Activity
import android.location.LocationManager
import android.widget.ImageView
import android.widget.Button
import id.galtavan.android.R
import id.galtavan.android.feature.point.PointActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.osmdroid.views.MapView
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Saved point: own location, search, save to the account. */
class PointTest : MapsTest() {
    @Test
    fun aSearchedPointIsSavedAsTheUsersLocation() {
        login()
        // The device location is set before the screen starts, so its first address comes from
        // that point.
        deviceAt(-6.9025, 107.6188)
        val a = Robolectric.buildActivity(PointActivity::class.java).setup().get()
        val map = a.findViewById<MapView>(R.id.mapspoint)
        waitFor { text(a, R.id.et_namedest) == "Gedung Sate, Kota Bandung, Jawa Barat, Indonesia" }
        // On this screen the search box is etAreaNumberFirst rather than the default et_search.
        searchAndPick(a, "ganesa", "Institut Teknologi Bandung", R.id.etAreaNumberFirst)
        // The info window exists only after the searched point's marker and address are in place.
        waitFor { text(a, R.id.et_namedest) == "Institut Teknologi Bandung, Kota Bandung, Jawa Barat, Indonesia" && marker(map).infoWindow != null }
        // A click on the whole info window view saves the point. There is no separate button
        // inside it.
        marker(map).infoWindow.view.performClick()
        // Saving goes through the backend before the screen finishes, so the checks wait for
        // isFinishing.
        waitFor { a.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        assertEquals("Location saved", ShadowToast.getTextOfLatestToast())
        // The backend user row has to hold the new latitude as a string and the full address as
        // its location.
        assertEquals("-6.89148", user().get("latitude").asString)
        assertEquals("Institut Teknologi Bandung, Kota Bandung, Jawa Barat, Indonesia", user().get("location").asString)
    }

    @Test
    fun savingWithoutAPointIsRefused() {
        login()
        // No device location is set, so no point is picked when save is pressed.
        val a = Robolectric.buildActivity(PointActivity::class.java).setup().get()
        a.findViewById<Button>(R.id.btn_save).performClick()
        assertEquals(a.getString(R.string.err_empty_location), ShadowToast.getTextOfLatestToast())
        // The user row keeps its seed location when saving is refused.
        assertEquals("Bandung", user().get("location").asString)
    }

    @Test
    fun withoutPermissionTheScreenAsksForItAndWithLocationOffItSaysSo() {
        login()
        val a = Robolectric.buildActivity(PointActivity::class.java).setup().get()
        // Without granted permission, the screen has to request fine location as soon as it
        // starts.
        assertTrue(shadowOf(a).lastRequestedPermission.requestedPermissions.contains(Manifest.permission.ACCESS_FINE_LOCATION))

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // Permission is now granted but location is switched off, so the locate button cannot find
        // a position.
        shadowOf(app.getSystemService(LocationManager::class.java)).setLocationEnabled(false)
        a.findViewById<ImageView>(R.id.et_location).performClick()
        // The locate action shows the permission reason text and leaves the address empty.
        assertEquals(a.getString(R.string.reason_permission_location), ShadowToast.getTextOfLatestToast())
        assertEquals("", text(a, R.id.et_namedest))
    }
}
