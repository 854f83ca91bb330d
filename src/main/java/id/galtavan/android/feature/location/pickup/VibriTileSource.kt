/*
 * Builds tile URLs as base, zoom, x and y with ".png", for zooms 0 to 20 and 256-pixel tiles.
 */
package id.galtavan.android.feature.location.pickup

import org.osmdroid.util.MapTileIndex
import java.util.Locale

class VibriTileSource(
    baseUrls: Array<String>
) : org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase(
    "AppRaster",
    0, 20, 256, ".png",
    baseUrls
) {
    override fun getTileURLString(pMapTileIndex: Long): String {
        // zoom, x, y dari indeks tile
        val z = (pMapTileIndex shr 58).toInt()
        val x = MapTileIndex.getX(pMapTileIndex)
        val y = MapTileIndex.getY(pMapTileIndex)
        // ".png" is written here directly, so the extension passed to the base constructor plays
        // no part in this URL.
        return String.format(Locale.US, "%s%d/%d/%d.png", baseUrl, z, x, y)
    }
}
