/*
 * Reads the whole response at url as UTF-8 text; exceptions reach the caller.
 */
package id.galtavan.android.feature.location.pickup

import java.net.URL

suspend fun fetchUrlText(url: String): String =
    String(URL(url).readBytes(), Charsets.UTF_8)
