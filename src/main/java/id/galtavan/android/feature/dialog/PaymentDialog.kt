/*
 * Bottom sheet to pay an outstanding transaction: shows its invoice and amount due, takes the
 * amount paid and hands it to the host's Listener.onPay.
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
import id.galtavan.android.models.transaction.DetailTransaction
import id.galtavan.android.utils.AppConstant

/**
 * The host must implement Listener as the parent fragment or the activity. It must call setData
 * before the view is built, since onViewCreated reads data once.
 */
class PaymentDialog : BottomSheetDialogFragment() {

    // Opens at full height, as the package's other sheets do.
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        (super.onCreateDialog(savedInstanceState) as BottomSheetDialog).apply {
            setOnShowListener { TransactionDialog.onShow(it) }
        }

    private var mListener: Listener? = null
    private var data: DetailTransaction? = null
    /**
     * 0 until setData; handed back with onPay unchanged.
     */
    private var position: Int = 0

    interface Listener {
        fun onPay(selected: DetailTransaction, position: Int, value: String)
    }

    companion object {
        /**
         * Unlike the package's other sheets, no arguments bundle is set.
         */
        fun newInstance(): PaymentDialog = PaymentDialog()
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

    fun setData(data: DetailTransaction, position: Int) {
        this.data = data
        this.position = position
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dialog_payment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // With no data, the invoice is blank, the total shows 0 and the amount field starts empty.
        val struk = data?.struk
        view.findViewById<TextView>(R.id.tv_id).text = struk?.no_invoice
        // The currency prefix is joined with no space to totallast, or to 0 when totallast is
        // missing.
        view.findViewById<TextView>(R.id.tv_total).text = AppConstant.CURRENCY.currencyData + (struk?.totallast ?: "0")
        val amount = view.findViewById<EditText>(R.id.et_amount)
        // Starts at the full amount due, so paying in full needs no typing.
        amount.setText(struk?.totallast)
        view.findViewById<ImageView>(R.id.close_btn).setOnClickListener { dismiss() }
        view.findViewById<Button>(R.id.btn_pay).setOnClickListener {
            // Passed on as unparsed text. Only an empty field is refused, with an error shown on
            // it and the sheet left open.
            val value = amount.text.toString()
            if (value.isEmpty()) {
                amount.error = getString(R.string.err_empty_nominal)
                return@setOnClickListener
            }
            // Without data the host hears nothing, yet the sheet still closes.
            data?.let { mListener?.onPay(it, position, value) }
            dismiss()
        }
    }
}
