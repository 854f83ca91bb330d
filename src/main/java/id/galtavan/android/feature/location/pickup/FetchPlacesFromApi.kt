/*
 * Builds an autocomplete URL from the encoded query, downloads the reply as UTF-8 text and passes
 * it to the activity's parseApiResponse to get the Place list.
 */
package id.galtavan.android.feature.location.pickup

import android.util.Log
import id.galtavan.android.utils.AppConstant
import id.galtavan.android.utils.Place
import java.net.URL
import java.net.URLEncoder

suspend fun fetchPlacesFromApi(
    activity: LocationActivity,
    query: String,
    lat: Double?,
    lon: Double?
): List<Place> {
    val encodedQuery = URLEncoder.encode(query, "UTF-8")
    val keyUser = "YOUR_API_KEY"

    // Queries shorter than 4 characters, or made while lat or lon is unknown, are sent without
    // lat/lon.
    val urlString = if (query.length < 4 || lat == null || lon == null) {
        // For example, "caf" takes this branch even when both coordinates are known.
        AppConstant.getMapsUrl() + "autocomplete?text=$encodedQuery&key_user=$keyUser"
    } else {
        AppConstant.getMapsUrl() + "autocomplete?text=$encodedQuery&key_user=$keyUser&lat=$lat&lon=$lon"
    }

    // Any exception, from the network or from parsing, is logged and becomes an empty list, so
    // callers cannot tell a failure from no matches.
    return try {
        val resp = String(URL(urlString).readBytes(), Charsets.UTF_8)
        activity.parseApiResponse(resp)
    } catch (e: Exception) {
        Log.e("SearchAPIError", "Error fetching places from API", e)
        emptyList()
    }
}
