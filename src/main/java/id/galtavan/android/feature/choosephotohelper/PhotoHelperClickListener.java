/*
 * Routes a dialog button click to one of four static handlers, picked by the type code given at
 * construction. It passes the stored target, the dialog and the clicked item index along
 * unchanged. The target is held as Object and cast only when the click arrives, so it must be an
 * instance of the class that matches the type, or a ClassCastException is thrown then.
 */
package id.galtavan.android.feature.choosephotohelper;

import android.content.DialogInterface;

import id.galtavan.android.feature.dataOrder.list.PaxActivity;
import id.galtavan.android.feature.incomeOrder.IncomeOrderActivity;
import id.galtavan.android.feature.main.MainActivity;

public final class PhotoHelperClickListener implements DialogInterface.OnClickListener {
    // Selects which screen's handler receives the click.
    public final int type;
    public final Object target;

    public PhotoHelperClickListener(int i, Object obj) {
        this.type = i;
        this.target = obj;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.type) {
            case 0:
                ChoosePhotoHelperAll.onDialogClick((ChoosePhotoHelperAll) this.target, dialogInterface, i);
                return;
            case 1:
                PaxActivity.onDialogClick((PaxActivity) this.target, dialogInterface, i);
                return;
            case 2:
                IncomeOrderActivity.onDialogClick((IncomeOrderActivity) this.target, dialogInterface, i);
                return;
            default:
                MainActivity.onLangSelected((MainActivity) this.target, dialogInterface, i);
                return;
        }
    }
}
