/*
 * Shows a full-height bottom sheet of DialogModel values, puts a check icon on the currently
 * selected one, and reports the tapped value together with a type code chosen by the caller.
 * setData must supply the title, type, list and current selection before the sheet is shown,
 * because onViewCreated builds ItemAdapter from those fields. The listener is resolved on attach
 * from the parent fragment or host context, can be replaced with setListener, and is cleared on
 * detach. Each row tap calls the listener and then dismisses the sheet.
 */
package id.galtavan.android.feature.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import id.galtavan.android.R
import id.galtavan.android.models.DialogModel

class BottomDialog : BottomSheetDialogFragment() {

    private var mListener: Listener? = null
    private var data: List<DialogModel>? = null
    private var selected: DialogModel? = null
    private var title: String = ""
    /**
     * The code is handed back unchanged in onItemClicked, so one listener can tell which list a
     * pick came from.
     */
    private var type: Int? = -1

    interface Listener {
        fun onItemClicked(country: DialogModel?, type: Int)
    }

    override fun getTheme(): Int = R.style.BottomSheetDialogTheme

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A listener given with setListener is kept; otherwise a parent fragment takes priority over
        // the activity, and the chosen one is used only if it implements Listener.
        mListener = mListener ?: if (parentFragment != null) parentFragment as? Listener else context as? Listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // On show, the sheet frame is stretched to MATCH_PARENT and forced to STATE_EXPANDED so it
        // opens at full height.
        dialog.setOnShowListener { dialogInterface ->
            val bottomSheet = (dialogInterface as BottomSheetDialog).findViewById<FrameLayout>(R.id.design_bottom_sheet)
            bottomSheet?.layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
            BottomSheetBehavior.from(bottomSheet!!).state = BottomSheetBehavior.STATE_EXPANDED
        }
        return dialog
    }

    override fun onDetach() {
        mListener = null
        super.onDetach()
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_places_dialog, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (context == null) return
        val r = requireView()
        r.findViewById<RecyclerView>(R.id.list).apply {
            layoutManager = LinearLayoutManager(this@BottomDialog.context)
            // Without a list from setData the sheet is dismissed.
            adapter = ItemAdapter(data ?: run { dismiss(); return }, selected)
        }
        r.findViewById<TextView>(R.id.tv_title).text = title
        r.findViewById<ImageView>(R.id.close_btn).setOnClickListener { dismiss() }
    }

    fun setData(title: String, type: Int, data: List<DialogModel>, selected: DialogModel?){
        this.title = title
        this.type = type
        this.data = data
        this.selected = selected
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    fun setListener(listener: Listener) {
        mListener = listener
    }

    inner class ViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
            RecyclerView.ViewHolder(inflater.inflate(R.layout.item_place, parent, false)) {

        internal val button: TextView = itemView.findViewById<TextView>(R.id.tv_name)
        internal val check: ImageView = itemView.findViewById<ImageView>(R.id.iv_check)

        init {
            // Only the name text is clickable, not the whole row. Without a listener the tap is
            // ignored; with one, the item is reported and the sheet closes.
            button.setOnClickListener {
                mListener?.let {
                    data?.get(adapterPosition)?.let {
                        // `type!!` cannot throw here: the field starts at -1, and setData stores
                        // only non-null Ints.
                        mListener?.onItemClicked(it, type!!)
                    }
                    dismiss()
                }
            }
        }
    }

    inner class ItemAdapter(val data: List<DialogModel>, val selected: DialogModel?) :
            RecyclerView.Adapter<ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(parent!!.context), parent!!)
        }
        override fun getItemCount() = data.size

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = data[position]
            holder.button.text = item.value
            // The check is reset first because row holders are reused, and a recycled row could
            // otherwise keep a stale check. INVISIBLE still reserves the icon's space.
            holder.check.visibility = View.INVISIBLE
            // The match compares ids, not object identity, so a separate instance that has the
            // selected item's id still gets the check.
            if (selected != null && item.id == selected.id) {
                holder.check.visibility = View.VISIBLE
            }
        }
    }

    companion object {
        const val TAG = "BottomDialog"

        fun newInstance(): BottomDialog {
            val fragment = BottomDialog()
            fragment.arguments = Bundle()
            return fragment
        }
    }

}
