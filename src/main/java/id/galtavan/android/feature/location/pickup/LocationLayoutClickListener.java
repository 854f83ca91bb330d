/*
 * Forwards a click to one of two LocationActivity handlers, carrying the activity, a LinearLayout
 * and an index captured when the listener was made, so the handler knows which entry the click
 * belongs to.
 */
package id.galtavan.android.feature.location.pickup;

import android.view.View;
import android.widget.LinearLayout;

public final class LocationLayoutClickListener implements View.OnClickListener {
    // 0 = added route, otherwise refreshed route
    public final int type;
    public final LocationActivity activity;
    public final LinearLayout layout;
    /**
     * Fixed at construction; this class never updates it if entries are later removed or
     * reordered.
     */
    public final int index;

    @Override
    public final void onClick(View view) {
        // Any nonzero type uses the refreshed-route handler.
        if (this.type != 0) {
            LocationActivity.onRefreshedRouteRemoveClick(this.activity, this.layout, this.index, view);
            return;
        }
        LocationActivity.onAddedRouteRemoveClick(this.activity, this.layout, this.index, view);
    }

    public LocationLayoutClickListener(LocationActivity locationActivity, LinearLayout linearLayout, int index, int type) {
        this.type = type;
        this.activity = locationActivity;
        this.layout = linearLayout;
        this.index = index;
    }
}
