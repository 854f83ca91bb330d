/*
 * Builds tile URLs as base, zoom, x and y with ".png", for zooms 0 to 20 and 256-pixel tiles.
 */
package id.galtavan.android.feature.location.pickup

import org.osmdroid.util.MapTileIndex
import java.util.Locale

class OsmHotTileSource(
    baseUrls: Array<String>
) : org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase(
    "OSM Humanitarian",
    0, 20, 256, "",
    baseUrls
) {
    override fun getTileURLString(pMapTileIndex: Long): String {
        // zoom, x, y dari indeks tile
        val z = (pMapTileIndex shr 58).toInt()
        val x = MapTileIndex.getX(pMapTileIndex)
        val y = MapTileIndex.getY(pMapTileIndex)
        // With z=3, x=5 and y=2, the result is the base followed by "3/5/2.png".
        return String.format(Locale.US, "%s%d/%d/%d.png", baseUrl, z, x, y)
    }
}
