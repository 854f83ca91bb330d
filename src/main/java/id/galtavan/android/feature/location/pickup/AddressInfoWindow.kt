/*
 * Turns a click on an address bubble into a saved route. onOpen fills the title and label views in
 * mView and attaches the click listener. onSaveClick reads the activity's four inputs, appends a
 * name/location/latitude/longitude map to savedRoutes, refreshes the activity UI, clears the
 * inputs and calls closeInfoWindow on the marker passed in.
 */
package id.galtavan.android.feature.location.pickup

import a8.i_2
import android.annotation.SuppressLint
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import id.galtavan.android.R
import id.galtavan.android.ui.ext.toast
import org.osmdroid.views.MapView
import vb.g

class AddressInfoWindow(
    val name: String,
    val nameAddress: String,
    val label: String,
    private val activity: LocationActivity,
    private val marker: g,
    mapView: MapView
) : xb.c(R.layout.custom_user_address, mapView) {

    @SuppressLint("SetTextI18n")
    override fun onOpen(item: Any?) {
        val addrName = mView.findViewById<TextView>(androidx.media.R.id.title)
        val addrAddress = mView.findViewById<TextView>(R.id.bubble_addr)

        // The title is hidden only when name is exactly "Unknown"; otherwise it shows nameAddress,
        // not name.
        if (name == "Unknown") {
            addrName.visibility = View.GONE
        } else {
            addrName.visibility = View.VISIBLE
            addrName.text = nameAddress
        }
        addrAddress.text = label

        mView.setOnClickListener { view -> onSaveClick(activity, marker, view) }
    }

    override fun onClose() {}

    companion object {
        // Menyimpan rute dari input saat info window diklik
        private fun onSaveClick(activity: LocationActivity, marker: g, view: View) {
            val name = i_2.g(activity.findViewById<TextView>(R.id.et_name))
            val location = i_2.g(activity.findViewById<TextView>(R.id.et_namedest))
            val lat = i_2.g(activity.findViewById<TextView>(R.id.et_dest))
            val lng = i_2.g(activity.findViewById<TextView>(R.id.et_dest2))

            // All four fields must be non-empty; if any is empty, nothing is saved and only a
            // prompt toast appears.
            if (name.isNotEmpty() && location.isNotEmpty() && lat.isNotEmpty() && lng.isNotEmpty()) {
                // The cap is checked before adding: with 3 routes saved, the save goes through and
                // the toast reports 4; with 4 saved, it returns early and the inputs stay filled.
                if (activity.savedRoutes.size >= 4) {
                    toast(activity, activity, "Maksimal 4 rute yang dapat disimpan")
                    return
                }

                val route = hashMapOf<String, String>(
                    "name" to name,
                    "location" to location,
                    "latitude" to lat,
                    "longitude" to lng
                )
                // The route is added before addRouteToUI and updateSaveButtonState run, so both
                // see the new count.
                activity.savedRoutes.add(route)
                activity.addRouteToUI(route)
                activity.updateSaveButtonState()
                toast(activity, activity, "Rute disimpan! Total rute: ${activity.savedRoutes.size}")

                // Clear input
                activity.findViewById<TextView>(R.id.et_name).text = ""
                activity.findViewById<TextView>(R.id.et_namedest).text = ""
                activity.findViewById<TextView>(R.id.et_dest).text = ""
                activity.findViewById<TextView>(R.id.et_dest2).text = ""
                activity.findViewById<LinearLayout>(R.id.btn_save).visibility = View.GONE

                marker.closeInfoWindow()
            } else {
                toast(activity, activity, "Silakan pilih lokasi terlebih dahulu")
            }
        }
    }
}
