package id.galtavan.android.feature.location.pickup

import org.osmdroid.views.overlay.Marker
import org.osmdroid.views.overlay.Overlay
/**
 * Filter overlay yang berupa marker
 */
object AddMarkerFilter : (Overlay) -> Boolean {
    /**
     * Returns true only for overlays of type Marker; every other overlay is filtered out.
     */
    override fun invoke(overlay: Overlay): Boolean = overlay is Marker
}
