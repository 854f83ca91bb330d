/*
 * Sends a click to one of five static item handlers keyed by the type code: four in MenuDialog and
 * the first item handler in TransactionDialog. No dialog instance is stored, so the handlers get
 * only the clicked view.
 */
package id.galtavan.android.feature.dialog;

import android.view.View;

public final class MenuClickListener implements View.OnClickListener {
    // Selects which handler receives the click.
    public final int type;

    public MenuClickListener(int i) {
        this.type = i;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                MenuDialog.onFirstItemClick(view);
                return;
            case 1:
                MenuDialog.onSecondItemClick(view);
                return;
            case 2:
                MenuDialog.onThirdItemClick(view);
                return;
            case 3:
                MenuDialog.onFourthItemClick(view);
                return;
            default:
                TransactionDialog.onFirstItemClick(view);
                return;
        }
    }
}
