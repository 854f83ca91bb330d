/*
 * Fetches autocomplete place suggestions within Indonesia for a query and parses them into Place
 * objects. The request runs on the IO dispatcher, and any failure except cancellation is logged
 * and yields an empty list.
 */
package id.galtavan.android.feature.location.pickup

import android.util.Log
import id.galtavan.android.utils.AppConstant
import id.galtavan.android.utils.Place
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.URL
import java.net.URLEncoder

suspend fun LocationActivity.searchPlaceWithGeoapify(query: String, lat: Double?, lon: Double?): List<Place> {
    val encodedQuery = URLEncoder.encode(query, "UTF-8")

    // Proximity bias needs at least 4 characters and both coordinates; e.g. "jak" with a known
    // position still gets the unbiased URL.
    val geoapifyUrl = if (query.length < 4 || lat == null || lon == null) {
        AppConstant.getMapsUrl() + "v1/geocode/autocomplete?text=$encodedQuery&filter=countrycode:id&apiKey=YOUR_GEOAPIFY_API_KEY"
    } else {
        AppConstant.getMapsUrl() + "v1/geocode/autocomplete?text=$encodedQuery&filter=countrycode:id&bias=proximity:$lon,$lat&apiKey=YOUR_GEOAPIFY_API_KEY"
    }

    return try {
        val response = withContext(Dispatchers.IO) { URL(geoapifyUrl).readText() }
        parseGeoapifyResponse(response)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Log.e("GeoapifyError", "Error fetching places", e)
        emptyList()
    }
}
