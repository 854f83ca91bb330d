package id.galtavan.android.feature.book.detail

import java.util.Locale

class EsriStandardTileSource(baseUrls: Array<String>) :
    rb.c("Esri Standard", 0, 20, 256, "", baseUrls) {

    override fun getTileURLString(pMapTileIndex: Long): String {
        // Zoom is the top six bits of the index. Unlike the other sources, y precedes x here and
        // the URL has no file extension.
        val zoom = (pMapTileIndex shr 58).toInt()
        val tileY = (pMapTileIndex % nb.a_2.E).toInt()
        val tileX = nb.a_2.W(pMapTileIndex)

        // Urutan URL: zoom/y/x
        return String.format(
            Locale.US,
            "%s%d/%d/%d",
            baseUrl, zoom, tileY, tileX
        )
    }
}
