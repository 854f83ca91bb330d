/*
 * Marker info window that shows an address title and a label, and whose tap saves the route
 * currently entered in the activity. A tap reads four text fields. If all of them are filled and
 * fewer than four routes exist, it stores them as a map in savedRoutes, refreshes the activity's
 * route list and save button, clears the fields and closes the window.
 */
package id.galtavan.android.feature.location.sendFrom

import android.annotation.SuppressLint
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import id.galtavan.android.R
import id.galtavan.android.ui.ext.toast

import org.osmdroid.views.MapView

import org.osmdroid.views.overlay.Marker
import org.osmdroid.views.overlay.infowindow.InfoWindow
class UserAddressInfoWindow(
    private val name: String,
    private val nameAddress: String,
    private val label: String,
    private val activity: SendFromActivity,
    private val marker: Marker,
    mapView: MapView
) : InfoWindow(
    R.layout.custom_user_address,
    mapView
) {
    @SuppressLint("SetTextI18n")
    override fun onOpen(item: Any?) {
        val title = mView.findViewById<TextView>(R.id.title)
        val pet = mView.findViewById<TextView>(R.id.pet)
        // The title is hidden only when name is exactly "Unknown"; otherwise it shows nameAddress,
        // not name.
        if (name == "Unknown") {
            title.visibility = View.GONE
        } else {
            title.visibility = View.VISIBLE
            title.text = nameAddress
        }
        pet.text = label
        // Each open sets a new listener, and that listener reads the fields when tapped, not when
        // the window opens.
        mView.setOnClickListener {
            val name1 = activity.findViewById<TextView>(R.id.et_name).text.toString()
            val namedestt = activity.findViewById<TextView>(R.id.et_namedest).text.toString()
            val endlat = activity.findViewById<TextView>(R.id.et_dest).text.toString()
            val endlong = activity.findViewById<TextView>(R.id.et_dest2).text.toString()
            if (name1.isNotEmpty() && namedestt.isNotEmpty() && endlat.isNotEmpty() && endlong.isNotEmpty()) {
                if (activity.savedRoutes.size >= 4) {
                    activity.toast(activity, "Maksimal 4 rute yang dapat disimpan")
                    return@setOnClickListener
                }
                val routeData = hashMapOf(
                    Pair("name", name1),
                    Pair("location", namedestt),
                    Pair("latitude", endlat),
                    Pair("longitude", endlong)
                )
                // The route is stored first, so the total shown in the toast below includes it.
                activity.savedRoutes.add(routeData)
                activity.addRouteToUI(routeData)
                activity.updateSaveButtonState()
                activity.toast(activity, "Rute disimpan! Total rute: ${activity.savedRoutes.size}")
                // Clearing the fields means another tap falls into the empty-field branch instead
                // of saving the same route twice.
                activity.findViewById<TextView>(R.id.et_name).text = ""
                activity.findViewById<TextView>(R.id.et_namedest).text = ""
                activity.findViewById<TextView>(R.id.et_dest).text = ""
                activity.findViewById<TextView>(R.id.et_dest2).text = ""
                activity.findViewById<LinearLayout>(R.id.btn_save).visibility = View.GONE
                marker.closeInfoWindow()
            } else {
                activity.toast(activity, "Silakan pilih lokasi terlebih dahulu")
            }
        }
    }

    override fun onClose() {}
}
