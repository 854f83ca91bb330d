/*
 * Calls the opposite handlers from ItemAdapterDialogClickListener for the same three detail
 * dialogs: the book dialog's confirm handler and the food and send dialogs' finish handlers. Each
 * gets the stored fragment and Book, the DialogInterface and the button code. The fragment is cast
 * at click time, so it must be the dialog class its code names.
 */
package id.galtavan.android.feature.dialog;

import android.content.DialogInterface;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import id.galtavan.android.models.book.Book;

public final class ItemAdapterDialogClickListenerTwo implements DialogInterface.OnClickListener {
    // Selects which dialog's handler receives the click.
    public final int type;
    public final BottomSheetDialogFragment fragment;
    public final Book book;

    public ItemAdapterDialogClickListenerTwo(BottomSheetDialogFragment bottomSheetDialogFragment, Book book, int i) {
        this.type = i;
        this.fragment = bottomSheetDialogFragment;
        this.book = book;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.type) {
            case 0:
                DetailBookDialog.ItemAdapter.onConfirmOk((DetailBookDialog) this.fragment, this.book, dialogInterface, i);
                return;
            case 1:
                DetailFoodDialog.ItemAdapter.onFinishDialogOk((DetailFoodDialog) this.fragment, this.book, dialogInterface, i);
                return;
            default:
                DetailSendDialog.ItemAdapter.onFinishDialogOk((DetailSendDialog) this.fragment, this.book, dialogInterface, i);
                return;
        }
    }
}
