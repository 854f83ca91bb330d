/*
 * Routes a click to MenuDialog's first or second option handler together with the stored dialog
 * instance; MenuClickListener's handlers, by contrast, get only the view.
 */
package id.galtavan.android.feature.dialog;

import android.view.View;

public final class MenuDialogClickListener implements View.OnClickListener {
    // Selects which handler receives the click.
    public final int type;
    public final MenuDialog dialog;

    public MenuDialogClickListener(MenuDialog menuDialog, int i) {
        this.type = i;
        this.dialog = menuDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                MenuDialog.onFirstOptionClick(this.dialog, view);
                return;
            default:
                MenuDialog.onSecondOptionClick(this.dialog, view);
                return;
        }
    }
}
