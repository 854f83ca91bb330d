/*
 * Redraws a ride's route on the detail map. It clears the previous stop markers, reuses or creates
 * one FolderOverlay for the route line, and starts both polyline animations. It then puts a driver
 * marker with a pulse circle at the first route point, and numbered or stop icons at the rest. All
 * state lives on the DetailActivity (osmMap, activeMarkers, activePolyline, driverMarker,
 * pulseOverlay), so repeated calls replace the earlier drawing instead of stacking on it. Tapping
 * a stop marker goes through showStopMarkerInfo, which fills its info window from routeList and
 * the distance to the driver.
 */
package id.galtavan.android.feature.book.detail

import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import id.galtavan.android.R
import id.galtavan.android.feature.book.zoomToBox
import org.osmdroid.views.MapView
import org.osmdroid.util.BoundingBox
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.overlay.FolderOverlay
import org.osmdroid.views.overlay.Marker

object AddMarkerPolyline {
    fun addMarkerPolyline(
        activity: DetailActivity,
        polyPoints: List<GeoPoint>,
        locdes: GeoPoint,
        routePoints: List<GeoPoint>,
        driver: GeoPoint
    ) {
        // Hapus semua marker dan ikon sebelumnya dari overlay
        for (marker in activity.activeMarkers) {
            activity.osmMap!!.overlays.remove(marker)
        }
        // Only stop markers are tracked in activeMarkers; the driver marker is kept outside it, so
        // it survives this clear and can be moved smoothly further down.
        activity.activeMarkers.clear()

        // Hapus polyline lama sebelum menggambar yang baru
        if (activity.activePolyline == null) {
            activity.activePolyline = FolderOverlay()
            // The folder is inserted at overlay index 0, so the route is drawn first, beneath the
            // markers and pulse added later.
            activity.osmMap?.overlays?.add(0, activity.activePolyline)
        } else {
            // On later calls the existing folder is emptied instead of adding a second one to the
            // map.
            activity.activePolyline?.items?.clear()
        }

        // Panggil animasi path
        activity.drawAnimatedPolyline(polyPoints, locdes)

        // activePolyline is non-null here because the branch above creates it when missing; the
        // segmented animation appends segments to this folder over time.
        activity.animatePolylineSegmented(polyPoints, activity.activePolyline!!)

        // Buat Marker baru untuk ikon nomor berwarna
        val colors = listOf(
            Color.parseColor("#4F6D7A"), // warna 1
            Color.parseColor("#56A3A6"), // warna 2
            Color.parseColor("#7BDFF2"), // warna 3
            Color.parseColor("#A27E6F"), // warna 4
            Color.parseColor("#6D6875"), // warna 5
            Color.parseColor("#B5838D")  // warna 6
        )

        // Proses perulangan untuk menambahkan marker baru
        for ((index, point) in routePoints.withIndex()) {
            // Index 0 is the driver's position, so it gets the car icon and a pulse instead of a
            // stop marker.
            if (index == 0) {
                // The driver marker is created once and then reused, so later calls animate it
                // from where it was to the new point instead of recreating it.
                if (activity.driverMarker == null) {
                    // Jika driverMarker belum pernah dibuat
                    val m = Marker(activity.osmMap).apply {
                        position = point
                        icon = activity.resources.getDrawable(R.drawable.ic_ridelitle, null)
                        setAnchor(0.5f, 1f)
                        setOnMarkerClickListener { marker, _ ->
                            activity.osmMap?.let { activity.closeAllInfoWindows(it) }
                            marker.title = "Driver"
                            marker.snippet = "Lokasi Driver"
                            marker.infoWindow = DetailActivity.CustomInfoWindow(activity, activity.osmMap!!)
                            marker.showInfoWindow()

                            activity.osmMap?.controller?.animateTo(marker.position)
                            activity.osmMap?.controller?.setZoom(17.0)

                            // Returning true marks the tap as handled, so the map does not process
                            // it further.
                            true
                        }
                    }
                    activity.driverMarker = m
                    activity.osmMap?.overlays?.add(activity.driverMarker)
                } else {
                    // Jika driverMarker sudah ada, animasikan pergerakannya
                    activity.smoothMoveMarker(activity.driverMarker!!, activity.driverMarker!!.position, point)
                }

                // Hapus pulse marker lama
                activity.pulseOverlay?.let { activity.osmMap?.overlays?.remove(it) }

                // Buat pulse baru di titik yang sama
                val pulse = DetailActivity.CircleOverlay().apply {
                    center = point
                    radius = 50.0
                    // Alpha 70 out of 255 keeps the pulse translucent over the map.
                    fillPaint.color = Color.argb(70, 66, 133, 244)
                    fillPaint.style = Paint.Style.FILL
                }
                // Only one pulse exists at a time: the old one was removed above, and the new one
                // replaces it in pulseOverlay before its animation starts.
                activity.pulseOverlay = pulse
                activity.osmMap?.overlays?.add(activity.pulseOverlay)
                activity.startPulseAnimation(activity.pulseOverlay!!)

            } else {
                // Untuk index selain 0
                val marker = Marker(activity.osmMap).apply {
                    position = point
                    setAnchor(0.5f, 1f)
                }

                // Colors cycle through the six entries, so index 7 uses colors[1].
                val color = colors[index % colors.size]

                // With five points, index 3 shows the number 2 and index 4 gets the stop icon.
                // With only two points, index 1 is also the last index, but this branch is checked
                // first, so it shows 1.
                if (index == 1) {
                    val bmp = activity.createNumberMarker(activity, 1, color)
                    marker.icon = BitmapDrawable(activity.resources, bmp)
                } else if (index == routePoints.lastIndex) {
                    marker.icon = activity.resources.getDrawable(R.drawable.stop, null)
                } else {
                    val bmp = activity.createNumberMarker(activity, index - 1, color)
                    marker.icon = BitmapDrawable(activity.resources, bmp)
                }

                // Each listener captures its own index and point, so the info window knows which
                // stop was tapped.
                marker.setOnMarkerClickListener { clicked, mapView ->
                    showStopMarkerInfo(activity, index, routePoints, driver, point, clicked, mapView)
                }
                activity.activeMarkers.add(marker)
                activity.osmMap?.overlays?.add(marker)
            }
        }

        // Zoom otomatis ke seluruh route
        if (routePoints.isNotEmpty()) {
            // The whole-route zoom runs only when the route folder holds no segments at this
            // point, with 200 passed to zoomToBox as padding.
            if (activity.activePolyline?.items?.isEmpty() == true) {
                val bbox = BoundingBox.fromGeoPoints(routePoints)
                activity.osmMap?.zoomToBox(bbox, 200)
            }
        }

        // Forces a redraw so the removed and added overlays appear at once.
        activity.osmMap?.invalidate()
    }

    /**
     * Fills and opens the info window of a tapped stop marker, then centers the camera on it at
     * zoom 17; index follows the same numbering as in addMarkerPolyline.
     */
    fun showStopMarkerInfo(
        activity: DetailActivity,
        index: Int,
        routePoints: List<GeoPoint>,
        driver: GeoPoint,
        point: GeoPoint,
        marker: Marker,
        map: MapView
    ): Boolean {
        // Closing the other info windows first leaves only this one open.
        activity.osmMap?.let { activity.closeAllInfoWindows(it) }
        // Tentukan nama lokasi pemberhentian
        val locationName = when {
            // Intermediate stops read routeList two places back, so index 2 uses routeList[0]; a
            // missing entry or key falls back to "Pemberhentian".
            index == 1 -> "Penjemputan"
            index == routePoints.lastIndex -> "Pemberhentian Akhir"
            else -> activity.routeList.getOrNull(index - 2)?.get("location") ?: "Pemberhentian"
        }

        // Format lokasi agar max 30 char
        val formattedLocation = if (locationName.length > 30) {
            // A 35-character name becomes its first 30 characters plus "...", 33 in all.
            locationName.take(30) + "..."
        } else {
            locationName
        }

        // Buat judul marker
        marker.title = when (index) {
            // Titles follow the icon numbering, so index 3 is titled "Pemberhentian 2".
            1 -> "Penjemputan"
            routePoints.lastIndex -> "Selesai"
            else -> "Pemberhentian ${index - 1}"
        }

        // Format jarak dari driver
        val distanceKm = driver.distanceToAsDouble(point) / 1000
        // The value of driver.distanceToAsDouble(point) is divided by 1000 and shown with two decimals, so 2340.0
        // gives "2.34 km dari driver". With no explicit Locale, the decimal separator follows the
        // device locale.
        val distanceText = String.format("%.2f km dari driver", distanceKm)

        // Gabungkan lokasi dan jarak di snippet
        marker.snippet = "$formattedLocation\n$distanceText"
        marker.infoWindow = DetailActivity.CustomInfoWindow(activity, activity.osmMap!!)
        marker.showInfoWindow()

        // Fokus kamera ke marker
        activity.osmMap?.controller?.animateTo(marker.position)
        activity.osmMap?.controller?.setZoom(17.0)

        return true
    }

}
