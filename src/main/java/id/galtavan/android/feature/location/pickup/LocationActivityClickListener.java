/*
 * Sends a click on a LocationActivity view to one of two static LocationActivity methods, picked
 * by the type given at construction, and passes the clicked view along.
 */
package id.galtavan.android.feature.location.pickup;

import android.view.View;

public final class LocationActivityClickListener implements View.OnClickListener {
    // 0 = start route activity, otherwise load data
    public final int type;
    public final LocationActivity activity;

    @Override
    public final void onClick(View view) {
        // Every nonzero type goes to onLoadDataClick, so only exactly 0 starts the route activity.
        if (this.type != 0) {
            LocationActivity.onLoadDataClick(this.activity, view);
            return;
        }
        LocationActivity.startRouteActivity(this.activity, view);
    }

    public LocationActivityClickListener(LocationActivity locationActivity, int type) {
        this.type = type;
        this.activity = locationActivity;
    }
}
