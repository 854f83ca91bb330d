/*
 * Binds a DetailBookDialog and one Book to a view click and sends them to either the driver
 * handler or the confirm handler in the dialog's item adapter. The Book is captured at
 * construction, which ties each listener to the row it was created for.
 */
package id.galtavan.android.feature.dialog;

import android.view.View;

import id.galtavan.android.models.book.Book;

public final class DetailBookClickListener implements View.OnClickListener {
    // Selects which handler receives the click.
    public final int type;
    public final Book book;
    public final DetailBookDialog dialog;

    public DetailBookClickListener(DetailBookDialog detailBookDialog, Book book, int i) {
        this.type = i;
        this.dialog = detailBookDialog;
        this.book = book;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                DetailBookDialog.ItemAdapter.onDriverClick(this.dialog, this.book, view);
                return;
            default:
                DetailBookDialog.ItemAdapter.onConfirmClick(this.dialog, this.book, view);
                return;
        }
    }
}
