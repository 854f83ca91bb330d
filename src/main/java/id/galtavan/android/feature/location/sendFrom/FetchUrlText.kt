/*
 * Downloads the whole URL body synchronously and decodes it as UTF-8.
 */
package id.galtavan.android.feature.location.sendFrom

import java.net.URL

internal fun fetchUrlText(url: String): String {
    val bytes = URL(url).readBytes()
    return String(bytes, Charsets.UTF_8)
}
