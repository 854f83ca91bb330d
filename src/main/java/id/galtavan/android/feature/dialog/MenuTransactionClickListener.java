/*
 * Carries on MenuClickListener's numbering of menu items: the codes pick MenuDialog's fifth, sixth
 * and seventh item handlers or TransactionDialog's second, and each handler gets only the clicked
 * view.
 */
package id.galtavan.android.feature.dialog;

import android.view.View;

public final class MenuTransactionClickListener implements View.OnClickListener {
    // Selects which handler receives the click.
    public final int type;

    public MenuTransactionClickListener(int i) {
        this.type = i;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                MenuDialog.onFifthItemClick(view);
                return;
            case 1:
                MenuDialog.onSixthItemClick(view);
                return;
            case 2:
                MenuDialog.onSeventhItemClick(view);
                return;
            default:
                TransactionDialog.onSecondItemClick(view);
                return;
        }
    }
}
