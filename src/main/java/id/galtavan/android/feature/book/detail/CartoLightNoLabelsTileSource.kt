/*
 * Builds tile URLs as base/zoom/x/y.png for zoom levels 0 to 20 and 256-pixel tiles.
 */
package id.galtavan.android.feature.book.detail

import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase
import org.osmdroid.util.MapTileIndex
import java.util.Locale

class CartoLightNoLabelsTileSource(baseUrls: Array<String>) :
    OnlineTileSourceBase("Carto Light No Labels", 0, 20, 256, "", baseUrls) {

    override fun getTileURLString(pMapTileIndex: Long): String {
        // The zoom is read from the top bits of the packed tile index.
        val zoom = (pMapTileIndex shr 58).toInt()
        val x = MapTileIndex.getX(pMapTileIndex)
        val y = MapTileIndex.getY(pMapTileIndex)

        // Locale.US keeps the numbers in ASCII digits whatever the device locale.
        val url = String.format(
            Locale.US,
            "%s%d/%d/%d.png",
            baseUrl, zoom, x, y
        )
        return url
    }
}
