/*
 * Shows a bottom sheet with spend and history rows and a close button, using the same theme and
 * full-height expanded display as the date dialog. Callers create it through newInstance and show
 * it under TAG. When the view is created it reads the user level from AppSession and connects each
 * row to a companion handler. The listener can only be set through setListener and is cleared on
 * detach.
 */
package id.galtavan.android.feature.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import id.galtavan.android.R
import id.galtavan.android.utils.AppSession

class TransactionDialog : BottomSheetDialogFragment() {
    /**
     * Set only through setListener and cleared in onDetach.
     */
    private var mListener: TransactionDialog.Listener? = null

    interface Listener {
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        parentFragment
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // The sheet is expanded on show because its internal frame does not exist before the
        // dialog is displayed.
        dialog.setOnShowListener { di -> onShow(di) }
        return dialog
    }

    override fun onDetach() {
        mListener = null
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // This returns early when the fragment has no context, so the context!! below only runs
        // when a context is present.
        if(context == null) return

        val session: AppSession = AppSession()

        session.getLevel(context!!)

        // The companion handlers receive only the clicked view, not the dialog instance.
        requireView().findViewById<LinearLayout>(R.id.btn_spend).setOnClickListener({ view -> onSpendClick(view) })
        requireView().findViewById<LinearLayout>(R.id.btn_history).setOnClickListener({ view -> onHistoryClick(view) })
        // The dialog instance is passed so the shared close handler can dismiss it.
        requireView().findViewById<ImageView>(R.id.close_btn).setOnClickListener({ view -> onCloseClick(this, view) })
    }

    override fun getTheme(): Int = R.style.BottomSheetDialogTheme

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment framework adds the returned view itself.
        return inflater.inflate(R.layout.fragment_transaction_dialog, parent, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun setListener(listener: Listener) {
        mListener = listener
    }

    companion object {
        const val TAG: String = "TransactionDialog"

        fun newInstance(): TransactionDialog = TransactionDialog().apply {
            arguments = Bundle()
        }

        fun onSpendClick(v: View) {

        }

        /**
         * Same as the date dialog: the sheet frame is set to match the parent's height and
         * expanded, and the !! throws if the frame is absent.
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

        fun onHistoryClick(v: View) {

        }

        fun onCloseClick(scc: TransactionDialog, v: View) {
            scc.dismiss()
        }
    }
}
