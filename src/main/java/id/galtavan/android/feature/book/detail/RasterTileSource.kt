/*
 * Builds osmdroid raster tile URLs as base, zoom, x and y joined by slashes and ending in .png.
 */
package id.galtavan.android.feature.book.detail

import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase
import org.osmdroid.util.MapTileIndex

import java.util.Locale

/**
 * Zoom 0 to 20 on 256-pixel PNG tiles, served from the given base URLs.
 */
class RasterTileSource(aTileSources: Array<String>) : OnlineTileSourceBase(
    "ExampleRaster", 0, 20, 256, ".png", aTileSources) {

    override fun getTileURLString(aTileIndex: Long): String {
        // The zoom level sits in the top bits of the tile index, y in the low bits
        return String.format(Locale.US,
            "%s%d/%d/%d.png",
            baseUrl,
            (aTileIndex shr 58).toInt(),
            MapTileIndex.getX(aTileIndex), MapTileIndex.getY(aTileIndex)
        )
    }

}
