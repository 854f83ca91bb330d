/*
 * Shows one product's name, price, description and image in a bottom sheet that opens fully
 * expanded. The caller creates it with newInstance, passes the product list and selection through
 * setData, then shows it. When the view is created, onViewCreated reads those fields and fills the
 * views from the selected product. The price is formatted according to the app-wide decimal and
 * currency settings in AppConstant, and the close button only dismisses the sheet.
 */
package id.galtavan.android.feature.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import id.galtavan.android.R
import id.galtavan.android.models.productFood.Product
import id.galtavan.android.utils.AppConstant
import id.galtavan.android.utils.glide.GlideApp


import kotlinx.android.synthetic.main.fragment_detail_dialog.*

import java.text.DecimalFormat

class DetailProduct : BottomSheetDialogFragment() {
    /**
     * The product list and selection come only from setData and are kept in plain fields, not in
     * the arguments Bundle, so a fragment recreated by the system starts with these defaults.
     */
    private var data: List<Product>? = null
    private var title = ""
    private var type: Int? = -1
    private var selected: Product? = null
    private var qrImage: Bitmap? = null

    private var mListener: Listener? = null

    /**
     * A listener given to setListener is kept; otherwise the parent fragment is used when there is
     * one, else the attaching context, each only if it implements Listener.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        val parent = parentFragment
        mListener = mListener ?: when {
            parent != null -> parent as? Listener
            else -> context as? Listener
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        val window = dialog.window
        window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // Runs on every show: it finds the sheet container, stretches it to full height and forces
        // STATE_EXPANDED, so the sheet opens completely rather than at its peek height.
        dialog.setOnShowListener(DialogInterface.OnShowListener { di ->
            val bottomSheetDialog = di as BottomSheetDialog
            val bottomSheet = bottomSheetDialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)
            val params = bottomSheet?.layoutParams
            params?.height = ViewGroup.LayoutParams.MATCH_PARENT
            BottomSheetBehavior.from(bottomSheet!!).state = BottomSheetBehavior.STATE_EXPANDED
        })
        return dialog
    }

    override fun onDetach() {
        mListener = null
        super.onDetach()
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (context == null) {
            return
        }

        // Every value shown is read from the selected product.
        if (selected != null) {
            et_name.text = selected?.name_product
            et_price.text = selected?.selling_price
            et_detail.text = selected?.description
            // In no-decimal mode the price is parsed and regrouped: 1234567 formats as 1,234,567,
            // the commas become dots to give 1.234.567, and then the currency prefix and unit are
            // added; DecimalFormat rounds any fraction away.
            if (AppConstant.DECIMAL.decimalData == "No Decimal") {
                var harga = 0.0
                // If the price text is not a number, the NumberFormatException is swallowed and
                // harga stays 0.0, so a zero amount is shown.
                try {
                    harga = selected?.selling_price!!.toDouble()
                } catch (e: NumberFormatException) {
                }
                et_price.text = AppConstant.CURRENCY.currencyData + DecimalFormat("#,###,###").format(harga).replace(",", ".") + " " + selected?.unit
            } else {
                // Otherwise the raw price text is shown unchanged between the currency prefix and
                // the unit.
                et_price.text = AppConstant.CURRENCY.currencyData + selected?.selling_price + " " + selected?.unit
            }

            // Loads the image with a center crop and a corner radius of 10, and shows the logo
            // both while loading and when loading fails.
            GlideApp.with(imageView).load(selected?.img).error(R.drawable.logo_bulat)
                    .placeholder(R.drawable.logo_bulat).transform(CenterCrop(), RoundedCorners(10)).into(imageView)
        }

        close_btn.setOnClickListener {
            dismiss()
        }
    }

    interface Listener {
    }

    /**
     * Must be called before the view is created, because onViewCreated reads these fields once and
     * later calls do not refresh the views.
     */
    fun setData(title: String, type: Int, list: List<Product>, selected: Product?) {
        this.title = title
        this.type = type
        this.data = list
        this.selected = selected
    }

    /**
     * Returns the style the bottom sheet dialog is built with.
     */
    override fun getTheme(): Int {
        return R.style.BottomSheetDialogTheme
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_detail_dialog, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        const val TAG = "DetailProduct"

        /**
         * Creates the fragment with an empty arguments Bundle; all content arrives later through
         * setData.
         */
        fun newInstance() = DetailProduct().apply {
            arguments = Bundle()
        }
    }

    fun setListener(listener: Listener) {
        mListener = listener
    }
}
