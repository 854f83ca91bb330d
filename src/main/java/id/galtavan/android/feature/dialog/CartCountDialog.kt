/*
 * Edits a cart line's count in a bottom sheet. The host calls setData with the line, its index and
 * whether it is new, then shows the sheet, and onViewCreated reads these once. Saving builds a new
 * Cart from the line's product, note and addon plus the typed count. It sends that with the index
 * to the host's Listener, which must be the parent fragment or the activity.
 */
package id.galtavan.android.feature.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import id.galtavan.android.R
import id.galtavan.android.models.cartFood.Cart

/**
 * Edits the count of one cart line. Saving hands the listener a copy of the line with the new
 * count, so the cart can still refuse it.
 */
class CartCountDialog : BottomSheetDialogFragment() {

    // Opens at full height, as the package's other sheets do.
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        (super.onCreateDialog(savedInstanceState) as BottomSheetDialog).apply {
            setOnShowListener { TransactionDialog.onShow(it) }
        }

    private var mListener: Listener? = null
    private var selected: Cart? = null
    /**
     * -1 until setData; returned unchanged so the host can find the line.
     */
    private var position = -1
    private var isNew = false

    interface Listener {
        fun onCountSaved(selected: Cart, i: Int)
    }

    override fun getTheme(): Int = R.style.BottomSheetDialogTheme

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mListener = if (parentFragment != null) parentFragment as Listener else context as Listener
    }

    override fun onDetach() {
        mListener = null
        super.onDetach()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_cart_count_dialog, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // return dismiss() closes the sheet and also skips wiring the buttons.
        val cart = selected ?: return dismiss()
        view.findViewById<TextView>(R.id.tv_title).text = cart.product?.name_product
        val count = view.findViewById<EditText>(R.id.et_count)
        // A new line leaves the field blank; an existing one shows its current count.
        if (!isNew) count.setText(cart.count.toString())
        view.findViewById<ImageView>(R.id.close_btn).setOnClickListener { dismiss() }
        view.findViewById<Button>(R.id.btn_save).setOnClickListener {
            val copy = Cart()
            copy.product = cart.product
            copy.note = cart.note
            copy.addon = cart.addon
            // Blank, non-numeric or out-of-Int-range text saves 0: "12" saves 12, and "abc" saves
            // 0.
            copy.count = count.text.toString().toIntOrNull() ?: 0
            mListener?.onCountSaved(copy, position)
            // Closes after the listener has the copy; the original line is not changed here.
            dismiss()
        }
    }

    /** isNew: the line was just added, so the field starts empty. */
    fun setData(selected: Cart, i: Int, isNew: Boolean) {
        this.selected = selected
        this.position = i
        this.isNew = isNew
    }

    companion object {
        fun newInstance(): CartCountDialog = CartCountDialog().apply { arguments = Bundle() }
    }
}
