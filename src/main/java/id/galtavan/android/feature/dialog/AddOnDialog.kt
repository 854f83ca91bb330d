/*
 * Shows a full-height bottom sheet listing add-ons with their prices and reports the one the user
 * taps. A caller creates it with newInstance and passes the title and list through setData before
 * showing it. The listener comes from the parent fragment or the host context when the fragment
 * attaches, unless setListener replaces it afterwards. When the view is created, the stored list
 * feeds ItemAdapter, which formats each price using the current currency settings. Tapping a row
 * hands the add-on and that row's label view to the listener, then closes the sheet.
 */
package id.galtavan.android.feature.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import id.galtavan.android.R
import id.galtavan.android.models.addOn.AddOn
import id.galtavan.android.utils.AppConstant

import java.text.DecimalFormat

class AddOnDialog : BottomSheetDialogFragment() {

    private var mListener: Listener? = null
    private var data: List<AddOn>? = null
    private var selected: AddOn? = null
    private var title: String = ""
    private var position: Int? = -1

    interface Listener {
        fun onAddOnSaved(country: AddOn, addon: TextView)
    }

    override fun getTheme(): Int = R.style.BottomSheetDialogTheme

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A listener given to setListener is kept. Otherwise a parent fragment takes priority over
        // the host activity, and whichever one is chosen counts only if it implements Listener.
        mListener = mListener ?: if (parentFragment != null) parentFragment as? Listener else context as? Listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // The resize runs when the dialog is shown. A MATCH_PARENT height plus STATE_EXPANDED
        // makes the sheet open at full screen height instead of its partly collapsed peek height.
        // The `!!` requires the design_bottom_sheet frame to be found.
        dialog.setOnShowListener { dialogInterface ->
            val bottomSheet = (dialogInterface as BottomSheetDialog).findViewById<FrameLayout>(R.id.design_bottom_sheet)
            bottomSheet?.layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
            BottomSheetBehavior.from(bottomSheet!!).state = BottomSheetBehavior.STATE_EXPANDED
        }
        return dialog
    }

    override fun onDetach() {
        // Once this is null, row taps do nothing, so a detached host never gets a callback.
        mListener = null
        super.onDetach()
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_places_dialog_product, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (context == null) return
        val r = requireView()
        r.findViewById<RecyclerView>(R.id.list).apply {
            layoutManager = LinearLayoutManager(this@AddOnDialog.context)
            // setData must have run before the view is created; without a list the sheet is
            // dismissed.
            adapter = ItemAdapter(data ?: run { dismiss(); return }, selected)
        }
        r.findViewById<TextView>(R.id.tv_title).text = title
        r.findViewById<ImageView>(R.id.close_btn).setOnClickListener { dismiss() }
    }

    /**
     * The values are read only once, in onViewCreated. Calling this after the sheet is on screen
     * does not refresh the rows.
     */
    fun setData(title: String, position: Int, data: List<AddOn>, selected: AddOn?){
        this.title = title
        this.position = position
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
            RecyclerView.ViewHolder(inflater.inflate(R.layout.item_list_addon, parent, false)) {

        internal val button: TextView = itemView.findViewById<TextView>(R.id.tv_name)
        internal val price: TextView = itemView.findViewById<TextView>(R.id.tv_price)
        internal val wrapper: LinearLayout? = itemView.findViewById<LinearLayout>(R.id.ll_wrapper)
        internal val posisi: TextView = itemView.findViewById<TextView>(R.id.tv_posisi)
        /**
         * This is the same TextView as posisi, the hidden label holding the cart row this sheet
         * was opened for, and it is the view passed to onAddOnSaved.
         */
        internal val posisivalue: TextView = posisi

        init {
            // The tap is ignored while no listener is set. Otherwise the add-on at this row's
            // adapter position in the dialog's own list goes to the listener, and the sheet is
            // dismissed even if that lookup yields nothing.
            wrapper?.setOnClickListener {
                mListener?.let {
                    data?.get(adapterPosition)?.let {
                        mListener?.onAddOnSaved(it, posisivalue)
                    }
                    dismiss()
                }
            }
        }
    }

    inner class ItemAdapter(val data: List<AddOn>, val selected: AddOn?) :
            RecyclerView.Adapter<ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(parent!!.context), parent!!)
        }
        override fun getItemCount() = data.size

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val decMask = AppConstant.DECIMAL.decimalData
            val item = data[position]
            holder.button.text = item.name
            holder.posisi.text = this@AddOnDialog.position.toString()
            // Only the exact setting "No Decimal" reformats the price. Any other setting shows the
            // raw nominal string after the currency prefix.
            if (decMask =="No Decimal")
            {
                // group the thousands and use "." as the separator
                holder.price.text = AppConstant.CURRENCY.currencyData + DecimalFormat("#,###,###").format(
                        (
                                try {
                                    // A nominal that is not numeric shows as 0 instead of failing
                                    // the bind. For example, "15000" formats to 15,000 under a
                                    // comma-grouping locale, and the replace then yields 15.000.
                                    item.nominal!!.toDouble()
                                } catch (ignore: NumberFormatException) {
                                    0.0
                                }
                                )
                ).replace(",", ".")
            }
            else
                {
                holder.price.text = AppConstant.CURRENCY.currencyData + item.nominal
                }
        }
    }

    companion object {
        const val TAG = "AddOnDialog"

        /**
         * The arguments bundle stays empty; the title and list arrive only through setData.
         */
        fun newInstance(): AddOnDialog {
            val fragment = AddOnDialog()
            fragment.arguments = Bundle()
            return fragment
        }
    }

}
