package id.galtavan.android.feature.location.pickup

import java.util.Locale

class CartoLightNoLabelsTileSource(
    baseUrls: Array<String>
) : rb.c(
    "Carto Light No Labels",
    0, 20, 256, "",
    baseUrls
) {
    /**
     * The zoom comes from the top bits: index shr 58.
     */
    override fun getTileURLString(pMapTileIndex: Long): String {
        // zoom, x, y dari indeks tile
        return String.format(
            Locale.US,
            "%s%d/%d/%d.png",
            baseUrl,
            (pMapTileIndex shr 58).toInt(),
            nb.a_2.W(pMapTileIndex),
            (pMapTileIndex % nb.a_2.E).toInt()
        )
    }
}
