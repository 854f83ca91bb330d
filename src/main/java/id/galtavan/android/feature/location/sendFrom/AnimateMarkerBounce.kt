/*
 * Bounces a marker once by shifting it 0.0001 degrees north, redrawing the map, suspending 150 ms,
 * then moving it back to its starting coordinates and redrawing.
 */
package id.galtavan.android.feature.location.sendFrom

import kotlinx.coroutines.delay

import org.osmdroid.util.GeoPoint
import org.osmdroid.views.overlay.Marker
private suspend fun animateMarkerBounce(marker: Marker, activity: SendFromActivity) {
    val position = marker.position
    val baseLat = position.latitude
    val baseLon = position.longitude
    val jumpLat = baseLat + 0.0001

    marker.position = GeoPoint(jumpLat, baseLon, 0.0)
    activity.osmMap?.invalidate()

    delay(150)

    marker.position = GeoPoint(baseLat, baseLon, 0.0)
    activity.osmMap?.invalidate()
}
