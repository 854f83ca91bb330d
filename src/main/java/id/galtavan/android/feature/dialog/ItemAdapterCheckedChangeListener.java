/*
 * Forwards a radio-group selection change in an item row to the payment handler of the book, food
 * or send detail dialog, chosen by the type code. At construction it captures the fragment, a
 * string value, the row's view holder and the Book. At change time it casts the fragment and the
 * holder to the chosen dialog's types and adds the RadioGroup and the checked id supplied by the
 * framework.
 */
package id.galtavan.android.feature.dialog;

import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import id.galtavan.android.models.book.Book;

public final class ItemAdapterCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
    // Selects which dialog's handler receives the change.
    public final int type;
    public final BottomSheetDialogFragment fragment;
    public final String value;
    public final RecyclerView.ViewHolder holder;
    public final Book book;

    public ItemAdapterCheckedChangeListener(BottomSheetDialogFragment bottomSheetDialogFragment, String str, RecyclerView.ViewHolder viewHolder, Book book, int i) {
        this.type = i;
        this.fragment = bottomSheetDialogFragment;
        this.value = str;
        this.holder = viewHolder;
        this.book = book;
    }

    @Override // android.widget.RadioGroup.OnCheckedChangeListener
    public final void onCheckedChanged(RadioGroup radioGroup, int i) {
        switch (this.type) {
            case 0:
                DetailBookDialog.ItemAdapter.onPaymentChecked((DetailBookDialog) this.fragment, this.value, (DetailBookDialog.ViewHolder) this.holder, this.book, radioGroup, i);
                return;
            case 1:
                DetailFoodDialog.ItemAdapter.onPaymentChecked((DetailFoodDialog) this.fragment, this.value, (DetailFoodDialog.ViewHolder) this.holder, this.book, radioGroup, i);
                return;
            default:
                DetailSendDialog.ItemAdapter.onPaymentChecked((DetailSendDialog) this.fragment, this.value, (DetailSendDialog.ViewHolder) this.holder, this.book, radioGroup, i);
                return;
        }
    }
}
