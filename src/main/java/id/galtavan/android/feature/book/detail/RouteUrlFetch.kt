/*
 * Downloads the URL's whole body in one blocking read, decoded as UTF-8.
 */
package id.galtavan.android.feature.book.detail

import java.net.URL

suspend fun fetchRouteUrl(url: String): String {
    val link = URL(url)
    val responseBytes = link.readBytes()
    return String(responseBytes, Charsets.UTF_8)
}
