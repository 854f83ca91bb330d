/*
 * Forwards a view click to one of seven static handlers in the dialog classes, picked by the type
 * code, with the stored owner and item objects and the clicked view. Both objects are kept as
 * Object and cast at click time, so their runtime classes must fit the chosen case or a
 * ClassCastException is thrown. The roles of the two objects are not the same in every case.
 */
package id.galtavan.android.feature.dialog;

import android.view.View;

import id.galtavan.android.models.book.Book;

public final class BottomDialogClickListener implements View.OnClickListener {
    // Selects which handler receives the click.
    public final int type;
    public final Object owner;
    /**
     * Cases 2 and 4 expect a Book here.
     */
    public final Object item;

    public BottomDialogClickListener(int i, Object obj, Object obj2) {
        this.type = i;
        this.owner = obj;
        this.item = obj2;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                BottomDialog.ViewHolder.onItemClick((BottomDialog) this.owner, (BottomDialog.ViewHolder) this.item, view);
                return;
            case 1:
                BottomProductDialog.ViewHolder.onItemClick((BottomProductDialog) this.owner, (BottomProductDialog.ViewHolder) this.item, view);
                return;
            case 2:
                DetailBookDialog.ItemAdapter.onFinishClick((DetailBookDialog) this.owner, (Book) this.item, view);
                return;
            case 3:
                // Here the owner is a ViewHolder and the item is the dialog, the reverse of cases
                // 0, 1, 2 and 4; case 5 does the same, so callers must pass the holder first for
                // these codes.
                DetailFoodDialog.ItemAdapter.onVoucherClick((DetailFoodDialog.ViewHolder) this.owner, (DetailFoodDialog) this.item, view);
                return;
            case 4:
                DetailFoodDialog.ItemAdapter.showFinishDialog((DetailFoodDialog) this.owner, (Book) this.item, view);
                return;
            case 5:
                DetailSendDialog.ItemAdapter.onVoucherSendClick((DetailSendDialog.ViewHolder) this.owner, (DetailSendDialog) this.item, view);
                return;
            default:
                PlacesDialog.ViewHolder.onItemClick((PlacesDialog) this.owner, (PlacesDialog.ViewHolder) this.item, view);
                return;
        }
    }
}
