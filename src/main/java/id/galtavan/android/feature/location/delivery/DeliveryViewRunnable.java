/*
 * Hides a view through a static method of DeliveryActivity or SendFromActivity when run, so the
 * same Runnable class can be posted from either screen.
 */
package id.galtavan.android.feature.location.delivery;

import android.view.View;

import id.galtavan.android.feature.location.sendFrom.SendFromActivity;

public final class DeliveryViewRunnable implements Runnable {
    // 0 = DeliveryActivity, otherwise SendFromActivity
    public final int type;
    public final View view;

    @Override
    public final void run() {
        // Any nonzero type takes the SendFromActivity path.
        if (this.type != 0) {
            SendFromActivity.hideViewAfterFade(this.view);
            return;
        }
        DeliveryActivity.hideView(this.view);
    }

    public DeliveryViewRunnable(View view, int type) {
        this.type = type;
        this.view = view;
    }
}
