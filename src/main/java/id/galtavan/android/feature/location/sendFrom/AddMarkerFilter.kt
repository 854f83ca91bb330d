package id.galtavan.android.feature.location.sendFrom

import org.osmdroid.views.overlay.Marker as g
import org.osmdroid.views.overlay.Overlay as h_2

/**
 * True only for h_2 values that are also g, so a filter with it keeps just those.
 */
private object AddMarkerFilter : kotlin.jvm.internal.Lambda<Boolean>(1), (h_2) -> Boolean {
    override operator fun invoke(p1: h_2): Boolean = p1 is g
}
