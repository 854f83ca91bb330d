package id.galtavan.android.feature.location.pickup

import java.util.Locale

class EsriTileSource(
    baseUrls: Array<String>
) : rb.c(
    "Esri Standard",
    0, 20, 256, "",
    baseUrls
) {
    override fun getTileURLString(pMapTileIndex: Long): String {
        // zoom, x, y dari indeks tile
        val z = (pMapTileIndex shr 58).toInt()
        val x = nb.a_2.W(pMapTileIndex)
        val y = (pMapTileIndex % nb.a_2.E).toInt()
        // Unlike the other sources, y comes before x, and no file extension is added.
        return String.format(Locale.US, "%s%d/%d/%d", baseUrl, z, y, x)
    }
}
