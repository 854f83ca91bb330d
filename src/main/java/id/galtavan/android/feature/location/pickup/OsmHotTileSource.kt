package id.galtavan.android.feature.location.pickup

import java.util.Locale

class OsmHotTileSource(
    baseUrls: Array<String>
) : rb.c(
    "OSM Humanitarian",
    0, 20, 256, "",
    baseUrls
) {
    override fun getTileURLString(pMapTileIndex: Long): String {
        // zoom, x, y dari indeks tile
        val z = (pMapTileIndex shr 58).toInt()
        val x = nb.a_2.W(pMapTileIndex)
        val y = (pMapTileIndex % nb.a_2.E).toInt()
        // Uses the z/x/y order, and the format itself adds ".png".
        return String.format(Locale.US, "%s%d/%d/%d.png", baseUrl, z, x, y)
    }
}
