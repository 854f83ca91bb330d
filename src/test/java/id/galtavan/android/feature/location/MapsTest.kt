package id.galtavan.android.feature.location

import android.Manifest
import android.app.Activity
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import id.galtavan.android.AppTest
import id.galtavan.android.R
import id.galtavan.android.utils.AppSession
import org.junit.Assert.assertTrue
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker
import org.robolectric.Shadows.shadowOf

/** The map screens: route points, send-from points, delivery destination, saved point, nearest drivers. */
abstract class MapsTest : AppTest() {
    protected val app get() = RuntimeEnvironment.getApplication()

    /** The device stands at (lat, lon) with location permission granted. */
    protected fun deviceAt(lat: Double, lon: Double) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(
            Location(LocationManager.GPS_PROVIDER).apply { latitude = lat; longitude = lon; time = System.currentTimeMillis() })
    }

    protected fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    protected fun marker(map: MapView) = map.overlays.filterIsInstance<Marker>().single()

    /** Waits for the marker's address, then presses the info window's add-route button. */
    protected fun addRoute(a: Activity, map: MapView, address: String) {
        waitFor { text(a, R.id.et_namedest) == address && marker(map).infoWindow != null }
        marker(map).infoWindow.view.findViewById<View>(R.id.btn_add_route).performClick()
    }

    /** Types text in et_search and picks the first result that starts with first. */
    protected fun searchAndPick(a: Activity, query: String, first: String, field: Int = R.id.et_search) {
        a.findViewById<EditText>(field).setText(query)
        val list = a.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor { list.childCount > 0 }
        val row = list.getChildAt(0) as TextView
        assertTrue(row.text.toString(), row.text.startsWith(first))
        row.performClick()
    }

    protected fun login() = AppSession().setSharedPreferenceString("token", backend.sessionFor("081234567890"))

    protected fun user() = backend.state().find("users", "phone_number", "081234567890")

}
