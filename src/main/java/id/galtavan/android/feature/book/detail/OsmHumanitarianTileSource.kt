/*
 * Builds tile URLs as base/zoom/x/y.png for zoom levels 0 to 20 and 256-pixel tiles, the same
 * layout as the Carto source.
 */
package id.galtavan.android.feature.book.detail

import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase
import org.osmdroid.util.MapTileIndex
import java.util.Locale

class OsmHumanitarianTileSource(baseUrls: Array<String>) :
    OnlineTileSourceBase("OSM Humanitarian", 0, 20, 256, "", baseUrls) {

    override fun getTileURLString(pMapTileIndex: Long): String {
        // Zoom sits in the top bits of the packed index; x and y come from MapTileIndex.
        val zoom = (pMapTileIndex shr 58).toInt()

        val tileX = MapTileIndex.getX(pMapTileIndex)
        val tileY = MapTileIndex.getY(pMapTileIndex)

        val url = String.format(
            Locale.US,
            "%s%d/%d/%d.png",
            baseUrl,
            zoom,
            tileX,
            tileY
        )

        return url
    }
}
