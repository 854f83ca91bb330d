/*
 * Waits 300 milliseconds, then asks the activity to search places matching the query text.
 */
package id.galtavan.android.feature.location.sendFrom

import kotlinx.coroutines.delay

internal suspend fun searchPlaceAfterDelay(
    activity: SendFromActivity,
    query: CharSequence
) {
    delay(300)
    activity.searchPlace(query.toString())
}
