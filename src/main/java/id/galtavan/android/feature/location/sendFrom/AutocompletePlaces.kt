/*
 * Fetches place suggestions for the input: it URL-encodes the text, builds an autocomplete URL on
 * the maps base URL, reads the response on the calling thread, and returns whatever
 * parseApiResponse yields.
 */
package id.galtavan.android.feature.location.sendFrom

import android.util.Log

import id.galtavan.android.utils.AppConstant
import id.galtavan.android.utils.Place

import java.net.URL
import java.net.URLEncoder

internal fun SendFromActivity.autocompletePlaces(input: String, lat: Double?, lon: Double?): List<Place> {
    val TAG = "SearchAPIError"
    val result = mutableListOf<Place>()
    val encodequery = URLEncoder.encode(input, "UTF-8")
    var urlString = AppConstant.getMapsUrl() + "autocomplete?text=${encodequery}&key_user=YOUR_API_KEY"
    // location bias is only sent for queries of four or more characters
    if (input.length >= 4 && lat != null && lon != null) {
        urlString =
            AppConstant.getMapsUrl() + "autocomplete?text=${encodequery}&key_user=YOUR_API_KEY&lat=${lat}&lon=${lon}"
    }
    // Any network or parsing exception is logged and swallowed, so callers receive an empty list
    // rather than an error.
    try {
        val url = URL(urlString)
        val text = String(url.readBytes(), Charsets.UTF_8)
        result.addAll(parseApiResponse(text))
    } catch (e: Exception) {
        Log.e(TAG, "Error fetching places from API", e)
    }
    return result
}
