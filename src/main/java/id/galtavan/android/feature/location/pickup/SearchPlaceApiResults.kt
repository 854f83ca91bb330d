/*
 * Forwards the query and coordinates to the activity's searchPlaceWithApi unchanged.
 */
package id.galtavan.android.feature.location.pickup

suspend fun searchPlaceApiResults(
    activity: LocationActivity,
    query: String,
    lat: Double,
    lon: Double
) = activity.searchPlaceWithApi(query, lat, lon)
