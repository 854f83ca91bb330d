package id.galtavan.android.feature.location.sendFrom

import org.osmdroid.util.MapTileIndex
import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase
import java.util.Locale

class EsriStandardTileSource(ss: Array<String>) : OnlineTileSourceBase(
    "Esri Standard",
    0, 20, 256, "", ss
) {
    /**
     * Same zoom field, but the two coordinates come in the reverse order of the .png sources, and
     * no extension is added.
     */
    override fun getTileURLString(pMapTileIndex: Long): String =
        String.format(
            Locale.US, "%s%d/%d/%d",
            baseUrl,
            // zoom level is kept in the top bits of the tile index
            (pMapTileIndex shr 58).toInt(),
            MapTileIndex.getY(pMapTileIndex),
            MapTileIndex.getX(pMapTileIndex)
        )
}
