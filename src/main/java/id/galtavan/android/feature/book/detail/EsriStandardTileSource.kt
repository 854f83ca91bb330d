/*
 * Builds tile URLs as base/zoom/y/x with no file extension, for zoom levels 0 to 20 and 256-pixel
 * tiles.
 */
package id.galtavan.android.feature.book.detail

import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase
import org.osmdroid.util.MapTileIndex
import java.util.Locale

class EsriStandardTileSource(baseUrls: Array<String>) :
    OnlineTileSourceBase("Esri Standard", 0, 20, 256, "", baseUrls) {

    override fun getTileURLString(pMapTileIndex: Long): String {
        // The top bits of the packed index hold the zoom.
        val zoom = (pMapTileIndex shr 58).toInt()
        // Row comes before column, so tile x=5, y=9 at zoom 4 becomes base4/9/5.
        val tileY = MapTileIndex.getY(pMapTileIndex)
        val tileX = MapTileIndex.getX(pMapTileIndex)

        // Urutan URL: zoom/y/x
        return String.format(
            Locale.US,
            "%s%d/%d/%d",
            baseUrl, zoom, tileY, tileX
        )
    }
}
