/*
 * Routes a click on a DeliveryActivity view to one of two static DeliveryActivity handlers,
 * passing the clicked view along. The type fixed at construction picks the handler, so one
 * listener class serves two buttons.
 */
package id.galtavan.android.feature.location.delivery;

import android.view.View;

public final class DeliveryActivityClickListener implements View.OnClickListener {
    // 0 = save route, otherwise reload data
    public final int type;
    public final DeliveryActivity activity;

    @Override
    public final void onClick(View view) {
        // Any nonzero type takes this branch, not just 1, so only exactly 0 saves the route.
        if (this.type != 0) {
            DeliveryActivity.reloadData(this.activity, view);
            return;
        }
        DeliveryActivity.saveRoute(this.activity, view);
    }

    public DeliveryActivityClickListener(DeliveryActivity deliveryActivity, int type) {
        this.type = type;
        this.activity = deliveryActivity;
    }
}
