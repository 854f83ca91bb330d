/*
 * Suspending pass-through that hands the query and coordinates to searchPlaceWithGeoapify and
 * returns its list unchanged.
 */
package id.galtavan.android.feature.location.sendFrom

import id.galtavan.android.utils.Place

internal suspend fun fetchGeoapifyResults(
    activity: SendFromActivity,
    query: String,
    lat: Double,
    lon: Double
): List<Place> {
    return activity.searchPlaceWithGeoapify(query, lat, lon)
}
