/*
 * Shows a bottom-sheet calendar that opens on a preselected day, can be limited to a date range,
 * and passes the first day the user picks to a Listener along with an integer type before closing.
 * Callers create it with newInstance and call setData before the view is created, because
 * onViewCreated reads those fields once. onAttach takes the listener from the parent fragment, or
 * from the host context when there is no parent, unless setListener gave one first, which a later
 * attach keeps. When the sheet is shown, onShow makes it fill the screen and open
 * fully expanded.
 */
package id.galtavan.android.feature.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import id.galtavan.android.R
import org.threeten.bp.LocalDate

class SingleDateDialogTwo : BottomSheetDialogFragment() {
    /**
     * The receiver of picked dates. It is set in onAttach or setListener and cleared in onDetach,
     * so no callback is sent after detach.
     */
    private var mListener: SingleDateDialogTwo.Listener? = null
    /**
     * The day highlighted when the calendar opens. If it is null, onViewCreated uses today.
     */
    private var selected: CalendarDay? = null
    private var minDate: LocalDate? = null
    private var maxDate: LocalDate? = null
    /**
     * This value is given back unchanged with every picked date in onDateClickedTwo.
     */
    private var type: Int = 0

    interface Listener {
        fun onDateClickedTwo(date: CalendarDay, type: Int)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A listener given to setListener is kept. Otherwise the parent fragment, or the context
        // when there is no parent, counts only if it implements Listener.
        mListener = mListener ?: if (parentFragment != null) parentFragment as? Listener else context as? Listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // onShow needs the dialog's internal sheet view, which only exists once the dialog is
        // shown.
        dialog.setOnShowListener { di -> onShow(di) }
        return dialog
    }

    override fun onDetach() {
        mListener = null
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if(context == null) return

        val now = LocalDate.now()

        // This covers the case where setData was not called or was given a null day.
        if(selected==null) {
            selected = CalendarDay.from(now)
        }

        requireView().findViewById<MaterialCalendarView>(R.id.calendarView).setTitleMonths(R.array.months)
        requireView().findViewById<MaterialCalendarView>(R.id.calendarView).setSelectedDate(selected)

        // The state is edited only when a bound exists. With only minDate set, earlier days cannot
        // be picked and later days are not limited. commit applies both bounds together.
        if(this.minDate != null || this.maxDate != null) {
            val stateBuilder: MaterialCalendarView.StateBuilder = requireView().findViewById<MaterialCalendarView>(R.id.calendarView)
                .state()
                .edit()
            this.minDate?.let {
                stateBuilder.setMinimumDate(CalendarDay.from(it))
            }
            this.maxDate?.let {
                stateBuilder.setMaximumDate(CalendarDay.from(it))
            }
            stateBuilder.commit()
        }

        // The instance is passed to the companion handler so it can reach the listener and type
        // and close this dialog.
        requireView().findViewById<MaterialCalendarView>(R.id.calendarView).setOnDateChangedListener({ widget, date, selected -> onDateSelected(this, widget, date, selected) })
        requireView().findViewById<ImageView>(R.id.close_btn).setOnClickListener({ view -> onCloseClick(this, view) })
    }

    /**
     * All four values are stored in fields, not in the arguments bundle, and are read when the
     * view is created.
     */
    fun setData(
        selected: CalendarDay?,
        minDate: LocalDate?,
        maxDate: LocalDate?,
        type: Int
    ) {
        this.selected = selected
        this.minDate = minDate
        this.maxDate = maxDate
        this.type = type
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.let {
            selected = it.getParcelable("selected")
            minDate = it.getSerializable("minDate") as LocalDate?
            maxDate = it.getSerializable("maxDate") as LocalDate?
            type = it.getInt("type")
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("selected", selected)
        outState.putSerializable("minDate", minDate)
        outState.putSerializable("maxDate", maxDate)
        outState.putInt("type", type)
    }

    override fun getTheme(): Int = R.style.BottomSheetDialogTheme

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_single_date_dialog, parent, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun setListener(listener: Listener) {
        mListener = listener
    }

    companion object {
        const val TAG: String = "SingleDateDialogTwo"

        fun newInstance(): SingleDateDialogTwo = SingleDateDialogTwo().apply {
            arguments = Bundle()
        }

        /**
         * Only a selection calls the listener. Deselection events are ignored. The dialog closes
         * right after notifying, so each opening gives at most one date.
         */
        fun onDateSelected(
            dialog: SingleDateDialogTwo,
            widget: MaterialCalendarView,
            date: CalendarDay,
            selected: Boolean
        ) {
            if (selected) {
                Log.d("onDateSelectedTwo", date.date.toString())
                dialog.mListener?.onDateClickedTwo(date, dialog.type)
                dialog.dismiss()
            }
        }

        /**
         * Finds the standard sheet frame and sets it to full height in the expanded state, so the
         * sheet covers the screen and does not stop at its peek height. The !! throws if that
         * frame is missing.
         */
        fun onShow(di: DialogInterface?) {
            val dialog: BottomSheetDialog = di as BottomSheetDialog
            val bottomSheet: FrameLayout? =
                dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet)
            val layoutParams: ViewGroup.LayoutParams? =
                bottomSheet?.layoutParams
            layoutParams?.height = WindowManager.LayoutParams.MATCH_PARENT
            BottomSheetBehavior.from(bottomSheet!!)
                .setState(BottomSheetBehavior.STATE_EXPANDED)
        }

        fun onCloseClick(scc: SingleDateDialogTwo, v: View) {
            scc.dismiss()
        }
    }
}
