/*
 * Builds tile URLs for zooms 0 to 20 with 256-pixel tiles, writing the row before the column and
 * adding no file extension.
 */
package id.galtavan.android.feature.location.pickup

import org.osmdroid.util.MapTileIndex
import java.util.Locale

class EsriTileSource(
    baseUrls: Array<String>
) : org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase(
    "Esri Standard",
    0, 20, 256, "",
    baseUrls
) {
    override fun getTileURLString(pMapTileIndex: Long): String {
        // zoom, x, y dari indeks tile
        val z = (pMapTileIndex shr 58).toInt()
        val x = MapTileIndex.getX(pMapTileIndex)
        val y = MapTileIndex.getY(pMapTileIndex)
        // y comes before x here, so z=3, x=5 and y=2 gives the base followed by "3/2/5".
        return String.format(Locale.US, "%s%d/%d/%d", baseUrl, z, y, x)
    }
}
