package id.galtavan.android.feature.location.sendFrom

import org.osmdroid.views.overlay.Marker
import org.osmdroid.views.overlay.Overlay
/**
 * True only for Overlay values that are also Marker, so a filter with it keeps just those.
 */
private object AddMarkerFilter : kotlin.jvm.internal.Lambda<Boolean>(1), (Overlay) -> Boolean {
    override operator fun invoke(p1: Overlay): Boolean = p1 is Marker
}
