/*
 * Shows a full-height bottom sheet that lists DialogModelTwo items under a title, puts a check
 * mark on the chosen item, and reports a tapped item through Listener. The host calls newInstance,
 * then setData, then shows the fragment. onViewCreated reads the stored fields only once, so
 * setData must come first. onAttach takes the listener from the parent fragment or the host
 * context, setListener can replace it, and onDetach clears it. A tap sends the item with the
 * stored type, then closes the sheet.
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
import id.galtavan.android.models.DialogModelTwo

class BottomDialogTwo : BottomSheetDialogFragment() {

    private var title = ""
    /**
     * Returned unchanged with every clicked item. setData replaces the -1 default.
     */
    private var type: Int? = -1
    private var data: List<DialogModelTwo>? = null
    /**
     * Matched to rows by id, not by reference, so an equal-id copy of a list item still gets the
     * check.
     */
    private var selected: DialogModelTwo? = null
    private var mListener: Listener? = null

    interface Listener {
        fun onItemClickedTwo(item: DialogModelTwo, type: Int)
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A listener given to setListener before the sheet is shown is kept; otherwise a parent
        // fragment wins over the host context, and the chosen one is used only if it implements
        // Listener.
        mListener = mListener ?: parentFragment?.let { it as? Listener } ?: run {
            context as? Listener
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val bottomSheetDialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        bottomSheetDialog.window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // Stretch the sheet to full height and open it expanded
        bottomSheetDialog.setOnShowListener {
            val d = it as BottomSheetDialog
            val bottomSheet =
                d.findViewById<FrameLayout>(R.id.design_bottom_sheet)
            val lp = bottomSheet?.layoutParams
            lp?.height = ViewGroup.LayoutParams.MATCH_PARENT
            // The sheet container exists only once the dialog is shown, which is why the height
            // and expanded state are set inside the show listener.
            val bsb = BottomSheetBehavior.from(bottomSheet!!)
            bsb.state = BottomSheetBehavior.STATE_EXPANDED
        }
        return bottomSheetDialog

    }

    override fun onDetach() {
        // After this, taps do nothing, because the row click handler checks mListener first.
        mListener = null
        super.onDetach()
    }

    override fun getTheme(): Int {
        return R.style.BottomSheetDialogTheme
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_places_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val context = context ?: return
        requireView().findViewById<RecyclerView>(R.id.list).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<TextView>(R.id.tv_title).text = title
        // setData must run before the view is created; without a list the sheet is dismissed.
        // selected may be null, and then no row shows a check.
        requireView().findViewById<RecyclerView>(R.id.list).adapter = ItemAdapter(data ?: run { dismiss(); return },selected)
        requireView().findViewById<ImageView>(R.id.close_btn).setOnClickListener {
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    inner class ItemAdapter(
        val data: List<DialogModelTwo>,
        val selected: DialogModelTwo?
    ) : RecyclerView.Adapter<ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(parent.context), parent)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = data[position]
            holder.button.text = item.value
            // Holders are recycled, so every row is reset before the id test. Without the reset, a
            // reused row could keep the check of an earlier item.
            holder.check.visibility = View.INVISIBLE
            selected?.let {
                // For example, if selected.id equals the id of the third item, only the holder
                // bound at position 2 shows the check.
                if (item.id == selected.id) holder.check.visibility = View.VISIBLE
            }
        }

        override fun getItemCount(): Int {
            return data.size
        }

    }
    inner class ViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
        RecyclerView.ViewHolder(inflater.inflate(R.layout.item_place, parent, false)) {

        internal val button: TextView = itemView.findViewById(R.id.tv_name)
        internal val check: ImageView = itemView.findViewById(R.id.iv_check)

        init {
            button.setOnClickListener {
                // With no listener set, the tap does nothing, not even dismiss. The fragment's
                // data field and the adapter's list are the same list given to setData, so
                // adapterPosition indexes the row that was tapped.
                mListener?.let {
                    data?.let {
                        val item = data!![adapterPosition]
                        mListener?.onItemClickedTwo(item, type!!)
                    }
                    dismiss()
                }
            }
        }
    }
    fun setListener(listener: Listener) {
        mListener = listener
    }
    /**
     * Only stores values. A call made after the view exists changes neither the title nor the list
     * on screen.
     */
    fun setData(title : String, type: Int, list: List<DialogModelTwo>, selected : DialogModelTwo?){
        this.title = title
        this.type = type
        this.data = list
        this.selected = selected
    }


    companion object {
        const val TAG = "BottomDialogTwo"

        /**
         * The Bundle stays empty, because all content arrives through setData.
         */
        fun newInstance(): BottomDialogTwo {
            return BottomDialogTwo().apply {
                arguments = Bundle()
            }
        }
    }
}
