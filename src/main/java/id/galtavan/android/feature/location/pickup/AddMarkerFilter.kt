package id.galtavan.android.feature.location.pickup

import org.osmdroid.views.overlay.Marker as g
import org.osmdroid.views.overlay.Overlay as h_2

/**
 * Filter overlay yang berupa marker
 */
object AddMarkerFilter : (h_2) -> Boolean {
    /**
     * Returns true only for overlays of type g; every other overlay is filtered out.
     */
    override fun invoke(overlay: h_2): Boolean = overlay is g
}
