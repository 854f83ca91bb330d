/*
 * Runs a per-dialog show hook when a dialog becomes visible, choosing among nine static methods by
 * the type code. It holds no reference to any dialog. Each hook gets only the DialogInterface the
 * framework passes at show time, so one instance can serve every dialog of the same kind.
 */
package id.galtavan.android.feature.dialog;

import android.content.DialogInterface;

public final class BottomDialogShowListener implements DialogInterface.OnShowListener {
    // Selects which dialog's show handler runs.
    public final int type;

    public BottomDialogShowListener(int i) {
        this.type = i;
    }

    @Override // android.content.DialogInterface.OnShowListener
    public final void onShow(DialogInterface dialogInterface) {
        switch (this.type) {
            case 0:
                BottomDialog.onDialogShow(dialogInterface);
                return;
            case 1:
                BottomDialogTwo.onDialogShow(dialogInterface);
                return;
            case 2:
                BottomProductDialog.onDialogShow(dialogInterface);
                return;
            case 3:
                BottomProductFoodDialog.onDialogShow(dialogInterface);
                return;
            case 4:
                DetailBookDialog.onDialogShow(dialogInterface);
                return;
            case 5:
                NoteDialog.onDialogShow(dialogInterface);
                return;
            case 6:
                RangeDateDialog.onDialogShow(dialogInterface);
                return;
            case 7:
                SingleDateDialogTwo.onDialogShow(dialogInterface);
                return;
            default:
                TransactionDialog.onDialogShow(dialogInterface);
                return;
        }
    }
}
