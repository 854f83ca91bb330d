/*
 * Adapts the single g.a_2 callback to two static NearActivity handlers chosen by type. The
 * handler's boolean result is returned unchanged to the caller.
 */
package id.galtavan.android.feature.location.near;

import org.osmdroid.views.MapView;

import vb.g;

public final class NearMapListener implements g.a_2 {
    // 0 = driver marker, otherwise user marker
    public final int type;
    public final NearActivity activity;

    @Override
    public final boolean e(g marker, MapView mapView) {
        // Nonzero values other than 1 also take this branch.
        if (this.type != 0) {
            return NearActivity.onUserMarkerTap(this.activity, marker, mapView);
        }
        return NearActivity.onDriverMarkerTap(this.activity, marker, mapView);
    }

    public NearMapListener(NearActivity nearActivity, int type) {
        this.type = type;
        this.activity = nearActivity;
    }
}
