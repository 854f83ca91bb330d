package id.galtavan.android.feature.location.pickup

import kotlinx.coroutines.delay
import tb.a_2
import tb.f
import vb.g

/**
 * Simple bounce animation
 */
suspend fun animateMarkerBounce(
    marker: g,
    activity: LocationActivity
) {
    val latitude = marker.b.p
    val longitude = marker.b.o
    // 0.0001 degrees of latitude is about 11 m (one degree is about 111 km).
    val bouncedLatitude = latitude + 0.0001

    marker.b = f(bouncedLatitude, longitude, 0.0)

    // Runs only when marker.b() is true.
    if (marker.b()) {
        marker.closeInfoWindow()
        marker.showInfoWindow()
    }

    marker.mBounds = a_2(
        bouncedLatitude,
        longitude,
        bouncedLatitude,
        longitude
    )

    activity.osmMap?.invalidate()

    // The raised position stays drawn for 150 ms before the original position is restored.
    delay(150)

    marker.b = f(latitude, longitude, 0.0)

    if (marker.b()) {
        marker.closeInfoWindow()
        marker.showInfoWindow()
    }

    marker.mBounds = a_2(
        latitude,
        longitude,
        latitude,
        longitude
    )

    activity.osmMap?.invalidate()
}
