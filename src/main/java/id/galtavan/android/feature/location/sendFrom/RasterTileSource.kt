package id.galtavan.android.feature.location.sendFrom

import org.osmdroid.util.MapTileIndex
import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase
import java.util.Locale

class RasterTileSource(ss: Array<String>) : OnlineTileSourceBase(
    "ExampleRaster",
    0, 20, 256, ".png", ss
) {
    /**
     * Appends ".png" itself in the format string. Locale.US keeps digits ASCII.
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
