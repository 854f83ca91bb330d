/*
 * Routes a click on a SendFromActivity view to its send or reload handler, chosen once by the type
 * fixed at construction.
 */
package id.galtavan.android.feature.location.sendFrom;

import android.view.View;

public final class SendFromClickListener implements View.OnClickListener {
    // 0 = send, otherwise reload
    public final int type;
    public final SendFromActivity activity;

    @Override
    public final void onClick(View view) {
        // Every nonzero type reloads; only exactly 0 sends.
        if (this.type != 0) {
            SendFromActivity.onReloadClicked(this.activity, view);
            return;
        }
        SendFromActivity.onSendClicked(this.activity, view);
    }

    public SendFromClickListener(SendFromActivity sendFromActivity, int type) {
        this.type = type;
        this.activity = sendFromActivity;
    }
}
