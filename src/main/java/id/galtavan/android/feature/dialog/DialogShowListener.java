/*
 * Runs one of ten dialog-specific show hooks when a dialog appears, picking it by the type code
 * and handing over only the DialogInterface the framework supplies. It fills the same role as
 * BottomDialogShowListener but covers a different set of dialogs. A new dialog therefore needs its
 * class and code chosen consistently where the listener is created.
 */
package id.galtavan.android.feature.dialog;

import android.content.DialogInterface;

public final class DialogShowListener implements DialogInterface.OnShowListener {
    // Selects which dialog's show handler runs.
    public final int type;

    public DialogShowListener(int i) {
        this.type = i;
    }

    @Override // android.content.DialogInterface.OnShowListener
    public final void onShow(DialogInterface dialogInterface) {
        switch (this.type) {
            case 0:
                AddOnDialog.onDialogShow(dialogInterface);
                return;
            case 1:
                CartCountDialog.onDialogShow(dialogInterface);
                return;
            case 2:
                DetailFoodDialog.expandBottomSheet(dialogInterface);
                return;
            case 3:
                DetailProduct.onDialogShow(dialogInterface);
                return;
            case 4:
                DetailSendDialog.onSheetShow(dialogInterface);
                return;
            case 5:
                MenuDialog.onDialogShow(dialogInterface);
                return;
            case 6:
                PaymentDialog.onDialogShow(dialogInterface);
                return;
            case 7:
                PlacesDialog.onDialogShow(dialogInterface);
                return;
            case 8:
                QrDialog.onDialogShow(dialogInterface);
                return;
            default:
                SingleDateDialog.onDialogShow(dialogInterface);
                return;
        }
    }
}
