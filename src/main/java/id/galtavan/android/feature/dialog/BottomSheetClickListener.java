/*
 * Dispatches a button click inside a bottom-sheet fragment to one of eleven static handlers,
 * selected by the type code. Each handler gets the stored fragment, cast to the matching dialog
 * class, and the clicked view. The fragment is typed only as BottomSheetDialogFragment, so the
 * caller must pair each code with the right subclass. A mismatch fails with ClassCastException
 * when the click arrives, not at construction.
 */
package id.galtavan.android.feature.dialog;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public final class BottomSheetClickListener implements View.OnClickListener {
    /**
     * Because this field holds the fragment, the fragment stays reachable for as long as a view
     * keeps this listener.
     */
    public final BottomSheetDialogFragment fragment;
    // Selects which dialog's handler receives the click.
    public final int type;

    /**
     * Parameter order is fragment then code, unlike the listeners that take the code first.
     */
    public BottomSheetClickListener(BottomSheetDialogFragment bottomSheetDialogFragment, int i) {
        this.type = i;
        this.fragment = bottomSheetDialogFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                BottomDialog.onButtonClick((BottomDialog) this.fragment, view);
                return;
            case 1:
                BottomDialogTwo.onButtonClick((BottomDialogTwo) this.fragment, view);
                return;
            case 2:
                BottomProductDialog.onButtonClick((BottomProductDialog) this.fragment, view);
                return;
            case 3:
                BottomProductFoodDialog.onButtonClick((BottomProductFoodDialog) this.fragment, view);
                return;
            case 4:
                CartCountDialog.onButtonClick((CartCountDialog) this.fragment, view);
                return;
            case 5:
                DetailBookDialog.onCloseClick((DetailBookDialog) this.fragment, view);
                return;
            case 6:
                MenuDialog.onButtonClick((MenuDialog) this.fragment, view);
                return;
            case 7:
                NoteDialog.onButtonClick((NoteDialog) this.fragment, view);
                return;
            case 8:
                RangeDateDialog.onButtonClick((RangeDateDialog) this.fragment, view);
                return;
            case 9:
                SingleDateDialog.onButtonClick((SingleDateDialog) this.fragment, view);
                return;
            default:
                TransactionDialog.onButtonClick((TransactionDialog) this.fragment, view);
                return;
        }
    }
}
