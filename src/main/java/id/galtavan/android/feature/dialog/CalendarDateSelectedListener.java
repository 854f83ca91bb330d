/*
 * Forwards a date selection from a MaterialCalendarView to either the range-date dialog or the
 * single-date dialog, chosen by the type code. The stored fragment is cast to that dialog's class.
 * The calendar view, the selected day value and the boolean flag are passed through unchanged.
 */
package id.galtavan.android.feature.dialog;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

public final class CalendarDateSelectedListener implements m5.o_2 {
    // Selects which dialog's handler receives the selection.
    public final int type;
    public final BottomSheetDialogFragment fragment;

    public CalendarDateSelectedListener(BottomSheetDialogFragment bottomSheetDialogFragment, int i) {
        this.type = i;
        this.fragment = bottomSheetDialogFragment;
    }

    @Override // m5.o_2
    public final void b(MaterialCalendarView materialCalendarView, m5.b_2 day, boolean z) {
        switch (this.type) {
            case 0:
                RangeDateDialog.onDateSelected((RangeDateDialog) this.fragment, materialCalendarView, day, z);
                return;
            default:
                SingleDateDialogTwo.onDateSelected((SingleDateDialogTwo) this.fragment, materialCalendarView, day, z);
                return;
        }
    }
}
