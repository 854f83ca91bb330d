/*
 * Bottom sheet that shows a QR code of the given text (drawn with ZXing) under a name.
 */
package id.galtavan.android.feature.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import id.galtavan.android.R
import id.galtavan.android.models.staff.Staff

class QrDialog : BottomSheetDialogFragment() {

    // Opens at full height, as the package's other sheets do.
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        (super.onCreateDialog(savedInstanceState) as BottomSheetDialog).apply {
            setOnShowListener { TransactionDialog.onShow(it) }
        }

    private var mListener: Listener? = null
    private var data: String = ""
    private var name: String = ""

    interface Listener {
        fun onPay(selected: Staff, position: Int, value: String)
    }

    companion object {
        fun newInstance(): QrDialog = QrDialog()

        /** The text as a black-on-white QR bitmap of size x size pixels. */
        fun qrBitmap(text: String, size: Int): Bitmap {
            val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size)
            val pixels = IntArray(size * size) { if (matrix.get(it % size, it / size)) Color.BLACK else Color.WHITE }
            return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888)
        }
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

    fun setDataQr(data: String, name: String) {
        this.data = data
        this.name = name
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dialog_qr, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A sheet the system recreated has no text from setDataQr, so it closes.
        if (data.isEmpty()) return dismiss()
        view.findViewById<TextView>(R.id.tv_name).text = name
        view.findViewById<ImageView>(R.id.iv_qr).setImageBitmap(qrBitmap(data, 512))
        view.findViewById<ImageView>(R.id.close_btn).setOnClickListener { dismiss() }
    }
}
