package id.galtavan.android.feature.location.sendFrom

import kotlinx.coroutines.delay

import tb.a_2
import tb.f
import vb.g

/**
 * Lifts the marker 0.0001° north, about 11 m, for 150 ms, then puts it back at the same longitude.
 */
private suspend fun animateMarkerBounce(marker: g, activity: SendFromActivity) {
    val position = marker.b
    val baseLat = position.p
    val baseLon = position.o
    val jumpLat = baseLat + 0.0001

    marker.b = f(jumpLat, baseLon, 0.0)
    // The info window is closed and reopened after each move when marker.b() holds.
    if (marker.b()) {
        marker.closeInfoWindow()
        marker.showInfoWindow()
    }
    marker.mBounds = a_2(jumpLat, baseLon, jumpLat, baseLon)
    // Redraw is needed because the position changes without a map event.
    activity.osmMap?.invalidate()

    delay(150)

    marker.b = f(baseLat, baseLon, 0.0)
    if (marker.b()) {
        marker.closeInfoWindow()
        marker.showInfoWindow()
    }
    marker.mBounds = a_2(baseLat, baseLon, baseLat, baseLon)
    activity.osmMap?.invalidate()
}
