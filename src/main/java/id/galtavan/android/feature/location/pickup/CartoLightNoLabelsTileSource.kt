/*
 * Builds tile URLs as base, zoom, x and y with ".png", for zooms 0 to 20 and 256-pixel tiles.
 */
package id.galtavan.android.feature.location.pickup

import org.osmdroid.util.MapTileIndex
import java.util.Locale

class CartoLightNoLabelsTileSource(
    baseUrls: Array<String>
) : org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase(
    "Carto Light No Labels",
    0, 20, 256, "",
    baseUrls
) {
    /**
     * With z=3, x=5 and y=2, the result is the base URL followed by "3/5/2.png".
     */
    override fun getTileURLString(pMapTileIndex: Long): String {
        // zoom, x, y dari indeks tile
        return String.format(
            Locale.US,
            "%s%d/%d/%d.png",
            baseUrl,
            (pMapTileIndex shr 58).toInt(),
            MapTileIndex.getX(pMapTileIndex),
            MapTileIndex.getY(pMapTileIndex)
        )
    }
}
