/*
 * Online tile source with 256-pixel tiles at zooms 0 to 20, forming each URL as baseUrl, zoom, x,
 * y and ".png".
 */
package id.galtavan.android.feature.location.sendFrom

import org.osmdroid.util.MapTileIndex
import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase
import java.util.Locale

class OsmHumanitarianTileSource(ss: Array<String>) :
    OnlineTileSourceBase(
        "OSM Humanitarian",
        0, 20, 256, "", ss
    ) {
    /**
     * For example, zoom 10, x 812, y 530 gives baseUrl + "10/812/530.png", formatted in Locale.US.
     */
    override fun getTileURLString(pMapTileIndex: Long): String =
        String.format(
            Locale.US, "%s%d/%d/%d.png",
            baseUrl,
            // zoom level is kept in the top bits of the tile index
            (pMapTileIndex shr 58).toInt(),
            MapTileIndex.getX(pMapTileIndex),
            MapTileIndex.getY(pMapTileIndex)
        )
}
