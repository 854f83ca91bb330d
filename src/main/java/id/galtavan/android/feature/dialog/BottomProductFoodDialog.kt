/*
 * Shows products in a bottom sheet, with a name and price on each row. The host stores a title and
 * a list with setData before showing the sheet, and onViewCreated reads them once, when the view
 * is built. The host must implement Listener, either as the parent fragment or as the activity. A
 * tap sends the row's product and position to onItemClicked, then dismisses the sheet.
 */
package id.galtavan.android.feature.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import id.galtavan.android.R
import id.galtavan.android.models.productFood.Product

/**
 * Lists products (e.g. a product's variants) with their prices; tapping one hands it and its row
 * to the listener and closes the sheet.
 */
class BottomProductFoodDialog : BottomSheetDialogFragment() {

    // Opens at full height, as the package's other sheets do.
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        (super.onCreateDialog(savedInstanceState) as BottomSheetDialog).apply {
            // TransactionDialog.onShow gets the dialog each time it is shown.
            setOnShowListener { TransactionDialog.onShow(it) }
        }

    private var mListener: Listener? = null
    /**
     * Kept in fields, not in arguments, so a recreated sheet starts with an empty list and a blank
     * title.
     */
    private var data: List<Product> = listOf()
    private var title = ""

    interface Listener {
        fun onItemClicked(data: Product, i: Int)
        fun onSelected2(data: Product)
    }

    override fun getTheme(): Int = R.style.BottomSheetDialogTheme

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A parent fragment is preferred over the activity. Whichever is picked must implement
        // Listener, or the cast throws ClassCastException.
        mListener = if (parentFragment != null) parentFragment as Listener else context as Listener
    }

    override fun onDetach() {
        // Cleared on detach, so a late tap reaches no host.
        mListener = null
        super.onDetach()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_places_dialog_product, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.tv_title).text = title
        view.findViewById<ImageView>(R.id.close_btn).setOnClickListener { dismiss() }
        view.findViewById<RecyclerView>(R.id.list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                override fun getItemCount() = data.size

                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.item_list_addon, parent, false)) {}

                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                    holder.itemView.findViewById<TextView>(R.id.tv_name).text = data[position].name_product
                    holder.itemView.findViewById<TextView>(R.id.tv_price).text = data[position].selling_price
                    holder.itemView.setOnClickListener {
                        // adapterPosition is read at tap time, so the index is the row's current
                        // place. The listener runs before the sheet closes.
                        mListener?.onItemClicked(data[holder.adapterPosition], holder.adapterPosition)
                        dismiss()
                    }
                }
            }
        }
    }

    /**
     * Call this before show: later calls do not redraw a sheet that is already open.
     */
    fun setData(title: String, type: Int, list: List<Product>, selected: Product?) {
        this.title = title
        this.data = list
    }

    companion object {
        /**
         * Arguments start as an empty bundle.
         */
        fun newInstance(): BottomProductFoodDialog = BottomProductFoodDialog().apply { arguments = Bundle() }
    }
}
