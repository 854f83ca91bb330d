/*
 * Routes a click in a detail-dialog row to either the book dialog's order handler or the send
 * dialog's send-button handler. It passes the captured view holder, fragment and Book with the
 * clicked view. Holder and fragment are stored under general types and cast per case, so both must
 * belong to the dialog the code selects.
 */
package id.galtavan.android.feature.dialog;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import id.galtavan.android.models.book.Book;

public final class ItemAdapterHolderClickListener implements View.OnClickListener {
    // Selects which dialog's handler receives the click.
    public final int type;
    public final RecyclerView.ViewHolder holder;
    public final BottomSheetDialogFragment fragment;
    public final Book book;

    /**
     * Parameter order is holder, fragment, Book, then code, unlike the other listeners here, which
     * take the fragment first.
     */
    public ItemAdapterHolderClickListener(RecyclerView.ViewHolder viewHolder, BottomSheetDialogFragment bottomSheetDialogFragment, Book book, int i) {
        this.type = i;
        this.holder = viewHolder;
        this.fragment = bottomSheetDialogFragment;
        this.book = book;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                DetailBookDialog.ItemAdapter.onOrderClick((DetailBookDialog.ViewHolder) this.holder, (DetailBookDialog) this.fragment, this.book, view);
                return;
            default:
                DetailSendDialog.ItemAdapter.onSendButtonClick((DetailSendDialog.ViewHolder) this.holder, (DetailSendDialog) this.fragment, this.book, view);
                return;
        }
    }
}
