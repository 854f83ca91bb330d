/*
 * Edits a cart line's note in a bottom sheet. setData stores the line and its index before show,
 * and onViewCreated fills the field from the stored note. Saving sends the host's Listener a new
 * Cart with the line's product, count and addon and the typed note, plus the index. The host must
 * be the parent fragment or the activity and must implement Listener.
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
 * Edits the note of one cart line for the store ("no chili"). Saving hands the listener a copy of
 * the line with the new note.
 */
class NoteDialog : BottomSheetDialogFragment() {

    // Opens at full height, as the package's other sheets do.
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        (super.onCreateDialog(savedInstanceState) as BottomSheetDialog).apply {
            setOnShowListener { TransactionDialog.onShow(it) }
        }

    private var mListener: Listener? = null
    private var selected: Cart? = null
    /**
     * -1 until setData; returned unchanged with the saved copy.
     */
    private var position = -1

    interface Listener {
        fun onNoteSaved(selected: Cart, i: Int)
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
        inflater.inflate(R.layout.fragment_note_dialog, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Without a line, return dismiss() closes the sheet and skips the rest of the setup.
        val cart = selected ?: return dismiss()
        view.findViewById<TextView>(R.id.tv_title).text = cart.product?.name_product
        val note = view.findViewById<EditText>(R.id.et_note)
        // A null note shows as an empty field.
        note.setText(cart.note ?: "")
        view.findViewById<ImageView>(R.id.close_btn).setOnClickListener { dismiss() }
        view.findViewById<Button>(R.id.btn_save).setOnClickListener {
            val copy = Cart()
            copy.product = cart.product
            copy.count = cart.count
            copy.addon = cart.addon
            // Saved as typed, so clearing the field stores an empty string, not null.
            copy.note = note.text.toString()
            mListener?.onNoteSaved(copy, position)
            dismiss()
        }
    }

    /**
     * Must run before the view is built. The values live only in fields, so a recreated sheet has
     * no line and closes.
     */
    fun setData(selected: Cart, i: Int) {
        this.selected = selected
        this.position = i
    }

    companion object {
        fun newInstance(): NoteDialog = NoteDialog().apply { arguments = Bundle() }
    }
}
