/*
 * Handles a button press on an alert dialog by calling an item-adapter handler of the book, food
 * or send detail dialog. Each handler gets the captured fragment and Book, plus the
 * DialogInterface and the pressed button code. For the same dialogs these codes pick different
 * handlers than ItemAdapterDialogClickListenerTwo: here the book dialog gets onFinishOk, and the
 * food and send dialogs get their confirm handlers.
 */
package id.galtavan.android.feature.dialog;

import android.content.DialogInterface;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import id.galtavan.android.models.book.Book;

public final class ItemAdapterDialogClickListener implements DialogInterface.OnClickListener {
    // Selects which dialog's handler receives the click.
    public final int type;
    public final BottomSheetDialogFragment fragment;
    public final Book book;

    public ItemAdapterDialogClickListener(BottomSheetDialogFragment bottomSheetDialogFragment, Book book, int i) {
        this.type = i;
        this.fragment = bottomSheetDialogFragment;
        this.book = book;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.type) {
            case 0:
                DetailBookDialog.ItemAdapter.onFinishOk((DetailBookDialog) this.fragment, this.book, dialogInterface, i);
                return;
            case 1:
                DetailFoodDialog.ItemAdapter.onConfirmDialogOk((DetailFoodDialog) this.fragment, this.book, dialogInterface, i);
                return;
            default:
                DetailSendDialog.ItemAdapter.onConfirmDialogOk((DetailSendDialog) this.fragment, this.book, dialogInterface, i);
                return;
        }
    }
}
