/*
 * Runs a view-hiding step for LocationActivity or PointActivity, so the same Runnable can be
 * posted from either screen.
 */
package id.galtavan.android.feature.location.pickup;

import android.view.View;

import id.galtavan.android.feature.point.PointActivity;

public final class LocationViewRunnable implements Runnable {
    // 0 = LocationActivity, otherwise PointActivity
    public final int type;
    public final View view;

    @Override
    public final void run() {
        // Every nonzero type calls PointActivity.hideOnEnd.
        if (this.type != 0) {
            PointActivity.hideOnEnd(this.view);
            return;
        }
        LocationActivity.hideView(this.view);
    }

    public LocationViewRunnable(View view, int type) {
        this.type = type;
        this.view = view;
    }
}
