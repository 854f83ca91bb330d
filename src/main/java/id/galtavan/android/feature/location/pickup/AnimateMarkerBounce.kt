/*
 * Moves the marker slightly north, redraws the map, waits 150 ms, then restores its starting
 * coordinates and redraws again.
 */
package id.galtavan.android.feature.location.pickup

import kotlinx.coroutines.delay
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.overlay.Marker
/**
 * Simple bounce animation
 */
suspend fun animateMarkerBounce(
    marker: Marker,
    activity: LocationActivity
) {
    val latitude = marker.position.latitude
    val longitude = marker.position.longitude
    val bouncedLatitude = latitude + 0.0001

    // Both positions are built with altitude 0.0, so any altitude the marker had is dropped.
    marker.position = GeoPoint(bouncedLatitude, longitude, 0.0)

    activity.osmMap?.invalidate()

    delay(150)

    marker.position = GeoPoint(latitude, longitude, 0.0)

    activity.osmMap?.invalidate()
}
