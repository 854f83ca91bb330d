/*
 * Waits 300 ms, then searches places for the text as a string.
 */
package id.galtavan.android.feature.location.pickup

import kotlinx.coroutines.delay

suspend fun LocationActivity.onTextChangedSearch(s: CharSequence) {
    // debounce typing before searching
    delay(300L)

    searchPlace(s.toString())
}
