/*
 * Fetches a route response over the network, reads the first path's [lon, lat] coordinate list
 * into GeoPoints, and hands them to AddMarkerPolyline on the main thread.
 */
package id.galtavan.android.feature.book.detail

import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import org.osmdroid.util.GeoPoint
suspend fun addMarkerRoute(
    url: String,
    activity: DetailActivity,
    locdes: GeoPoint,
    routePoints: List<GeoPoint>,
    driver: GeoPoint
) {
    // Any exception, from the network or from JSON parsing, is logged and swallowed, leaving the
    // map as it was.
    try {
        // Ambil data route dalam IO thread
        val responseText = withContext(Dispatchers.IO) {
            fetchRouteUrl(url)
        }

        val jsonObj = JSONObject(responseText)
        // getJSONArray throws if "paths" is absent, which lands in the catch below; an empty array
        // draws nothing.
        val paths = jsonObj.getJSONArray("paths")

        if (paths.length() > 0) {
            val firstPath = paths.getJSONObject(0)
            val pointsCoords = firstPath.getJSONObject("points").getJSONArray("coordinates")

            val polyPoints = mutableListOf<GeoPoint>()
            for (i in 0 until pointsCoords.length()) {
                val coord = pointsCoords.getJSONArray(i)
                // Coordinates arrive as [lon, lat] pairs and are swapped into GeoPoint(lat, lon).
                val lon = coord.getDouble(0)
                val lat = coord.getDouble(1)
                polyPoints.add(GeoPoint(lat, lon))
            }

            // Update UI dengan marker & polyline
            withContext(Dispatchers.Main) {
                // Map overlays are views, so drawing switches back to the main dispatcher.
                AddMarkerPolyline.addMarkerPolyline(
                    activity,
                    polyPoints,
                    locdes,
                    routePoints,
                    driver
                )
            }
        }
    } catch (e: Exception) {
        Log.e("GraphHopperError", "Exception: ${e.message}")
    }
}
