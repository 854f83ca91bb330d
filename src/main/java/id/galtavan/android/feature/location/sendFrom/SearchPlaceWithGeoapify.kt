package id.galtavan.android.feature.location.sendFrom

import android.util.Log

import id.galtavan.android.utils.AppConstant
import id.galtavan.android.utils.Place

import java.net.URL

internal suspend fun searchPlaceWithGeoapify(
    query: String,
    lon: Double?,
    lat: Double?,
    activity: SendFromActivity
): List<Place> {
    // Encoding stops spaces, ampersands and other reserved characters in the query from breaking
    // the URL parameters.
    val encodedQuery = java.net.URLEncoder.encode(query, "UTF-8")
    val urlString = if (query.length < 4 || lat == null || lon == null) {
        // Short queries, and any made while the position is unknown, are limited to Indonesia (ID)
        // without a location bias
        AppConstant.getMapsUrl() + "v1/geocode/autocomplete?text=$encodedQuery&filter=countrycode:id&apiKey=YOUR_GEOAPIFY_API_KEY"
    } else {
        // Longer queries are limited to Indonesia (ID) and biased towards the given position
        AppConstant.getMapsUrl() + "v1/geocode/autocomplete?text=$encodedQuery&filter=countrycode:id&bias=proximity:$lon,$lat&apiKey=YOUR_GEOAPIFY_API_KEY"
    }
    // Any network or parsing failure is logged and gives an empty list, so callers get no results
    // instead of an exception.
    return try {
        val url = URL(urlString)
        val jsonResult = url.readText()
        activity.parseGeoapifyResponse(jsonResult)
    } catch (e: Exception) {
        Log.e("GeoapifyError", "Error fetching places", e)
        emptyList() // Return empty list in case of error
    }
}
