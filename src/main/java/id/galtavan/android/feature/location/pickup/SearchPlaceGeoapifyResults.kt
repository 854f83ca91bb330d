/*
 * Forwards the query and coordinates to the activity's searchPlaceWithGeoapify unchanged.
 */
package id.galtavan.android.feature.location.pickup

suspend fun searchPlaceGeoapifyResults(
    activity: LocationActivity,
    query: String,
    lat: Double,
    lon: Double
) = activity.searchPlaceWithGeoapify(query, lat, lon)
