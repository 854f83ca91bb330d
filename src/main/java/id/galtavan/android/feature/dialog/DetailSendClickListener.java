/*
 * Pairs a DetailSendDialog with one Book and routes a view click to the route-button handler or
 * the finish-button handler of that dialog's item adapter. The Book is fixed at construction, so
 * the handler gets the item this listener was built with, not whatever the view shows later.
 */
package id.galtavan.android.feature.dialog;

import android.view.View;

import id.galtavan.android.models.book.Book;

public final class DetailSendClickListener implements View.OnClickListener {
    // Selects which handler receives the click.
    public final int type;
    public final Book book;
    public final DetailSendDialog dialog;

    public DetailSendClickListener(DetailSendDialog detailSendDialog, Book book, int i) {
        this.type = i;
        this.dialog = detailSendDialog;
        this.book = book;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                DetailSendDialog.ItemAdapter.onRouteButtonClick(this.dialog, this.book, view);
                return;
            default:
                DetailSendDialog.ItemAdapter.onFinishButtonClick(this.dialog, this.book, view);
                return;
        }
    }
}
