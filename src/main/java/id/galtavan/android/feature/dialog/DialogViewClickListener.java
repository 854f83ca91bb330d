/*
 * Routes a view click to one of six handlers across the add-on, bottom, food and send dialogs,
 * selected by the type code. Each handler gets the owner and the item, cast to the classes that
 * case expects, together with the view. Both objects are stored untyped, so a wrong pairing shows
 * up only as a ClassCastException on click.
 */
package id.galtavan.android.feature.dialog;

import android.view.View;

import id.galtavan.android.models.book.Book;

public final class DialogViewClickListener implements View.OnClickListener {
    // Selects which handler receives the click.
    public final int type;
    public final Object owner;
    public final Object item;

    public DialogViewClickListener(int i, Object obj, Object obj2) {
        this.type = i;
        this.owner = obj;
        this.item = obj2;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                AddOnDialog.ViewHolder.onItemClick((AddOnDialog) this.owner, (AddOnDialog.ViewHolder) this.item, view);
                return;
            case 1:
                BottomDialogTwo.ViewHolder.onItemClick((BottomDialogTwo) this.owner, (BottomDialogTwo.ViewHolder) this.item, view);
                return;
            case 2:
                BottomProductFoodDialog.ViewHolder.onItemClick((BottomProductFoodDialog) this.owner, (BottomProductFoodDialog.ViewHolder) this.item, view);
                return;
            case 3:
                DetailFoodDialog.ItemAdapter.showConfirmDialog((DetailFoodDialog) this.owner, (Book) this.item, view);
                return;
            case 4:
                // The owner here is a DetailFoodDialog.ViewHolder and the item is the dialog, the
                // reverse of the other cases.
                DetailFoodDialog.ItemAdapter.onFoodClick((DetailFoodDialog.ViewHolder) this.owner, (DetailFoodDialog) this.item, view);
                return;
            default:
                DetailSendDialog.ItemAdapter.onConfirmButtonClick((DetailSendDialog) this.owner, (Book) this.item, view);
                return;
        }
    }
}
