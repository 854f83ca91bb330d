/*
 * Shows a full-height bottom sheet that lists Book entries. ItemAdapter binds each entry into an
 * item_detail_order row with its own nested route list, amounts, payment and terdekat radio
 * groups, and action buttons. The caller must call setData before the view is created, because
 * onViewCreated builds the adapter from that list and title. Row buttons pass the row's displayed
 * text to a Listener through onOrder, onVoucher, onConfirm or onFinish; the Listener comes from
 * setListener or from onAttach. The driver button starts NearActivity for a result, and
 * driverPosition records which row started it so onActivityResult can write the returned driver
 * into that same row.
 */
package id.galtavan.android.feature.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import formatter.DecimalFormatter
import id.galtavan.android.R
import id.galtavan.android.feature.location.near.NearActivity
import id.galtavan.android.models.book.Book
import id.galtavan.android.utils.AppConstant
import java.text.DecimalFormat

class DetailBookDialog : BottomSheetDialogFragment() {

    /**
     * Holds the list given to setData. It stays null until setData runs, and in that case
     * onViewCreated dismisses the sheet.
     */
    private var data: List<Book>? = null
    /**
     * Passed from setData to ItemAdapter together with the list.
     */
    private var selected: Book? = null
    private var title: String = ""
    /**
     * payment and terdekat are shared by all rows. The radio listeners of every bound row
     * overwrite them, so each holds the latest choice made in any row.
     */
    private var payment: String? = ""
    private var terdekat: String? = ""
    /**
     * Stored by setData. Row binding decides driver mode from AppConstant.TYPESTORE.typeData, not
     * from this field.
     */
    private var type: Int? = -1
    private var mListener: Listener? = null
    /**
     * Adapter position of the row whose driver button was pressed last. It stays NO_POSITION until
     * a press, and then no view holder matches, so onActivityResult returns without writing.
     */
    private var driverPosition = RecyclerView.NO_POSITION

    companion object {
        const val TAG = "DetailBookDialog"

        /**
         * The Bundle is empty and no data travels through arguments, so setData must still be
         * called on the returned instance.
         */
        fun newInstance(): DetailBookDialog {
            return DetailBookDialog().apply {
                arguments = Bundle()
            }
        }
    }

    /**
     * Reacts only to request code 2025, the code btndriver starts NearActivity with, and only to
     * RESULT_OK. A missing extra yields null, and a TextView shows null as empty text. If the row
     * has scrolled out and has no bound holder, nothing is written.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 2025 && resultCode == android.app.Activity.RESULT_OK) {
            val name = data?.getStringExtra("driver_name")
            val phone = data?.getStringExtra("driver_phone")
            // Written into the row whose driver button was pressed. Each row's nodriver reads
            // R.id.et_phone, so the phone written here is what onVoucher and onOrder later send
            // as drivername.
            val row = requireView().findViewById<RecyclerView>(R.id.list)
                .findViewHolderForAdapterPosition(driverPosition)?.itemView ?: return
            row.findViewById<TextView>(R.id.et_driver).text = name
            row.findViewById<TextView>(R.id.et_phone).text = phone
        }
    }

    /**
     * Styles the sheet with the app's bottom sheet theme instead of the default dialog theme.
     */
    override fun getTheme(): Int = R.style.BottomSheetDialogTheme

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_order_dialog, container, false)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Uses the parent fragment when nested, otherwise the host, unless a listener was given
        // to setListener earlier. A parent or host that does not implement Listener is skipped.
        mListener = mListener ?: (parentFragment ?: context) as? Listener
    }

    /**
     * Adds a translucent status bar. When the dialog shows, it stretches the Material sheet
     * container to MATCH_PARENT height and expands it, so the sheet opens at full screen height
     * rather than at its peek height.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog

        dialog.window?.apply {
            addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }

        dialog.setOnShowListener {
            val bottomSheet = (it as BottomSheetDialog)
                .findViewById<FrameLayout>(R.id.design_bottom_sheet)
            val layoutParams = bottomSheet?.layoutParams
            if (layoutParams != null) {
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            }
            // Expanding a container that is MATCH_PARENT high makes the sheet fill the window as
            // soon as it appears.
            BottomSheetBehavior.from(bottomSheet!!).state = BottomSheetBehavior.STATE_EXPANDED
        }

        return dialog
    }

    /**
     * Dropping the listener means one given through setListener is lost after a detach. On the
     * next attach, onAttach falls back to the parent fragment or the host.
     */
    override fun onDetach() {
        mListener = null
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Stops binding if the fragment is no longer attached.
        if (context == null) return

        requireView().findViewById<RecyclerView>(R.id.list).layoutManager = LinearLayoutManager(context)

        // The title is set before the data check, so it shows the value from setData, or an empty
        // string if setData was never called.
        requireView().findViewById<TextView>(R.id.tv_title).text = title
        // setData must be called before the view is created; without a list the sheet is
        // dismissed.
        val list = data ?: run { dismiss(); return }
        requireView().findViewById<RecyclerView>(R.id.list).adapter = ItemAdapter(list, selected)
        requireView().findViewById<ImageView>(R.id.close_btn).setOnClickListener { dismiss() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Works before or after attach. Before attach, the null check in onAttach keeps this listener
     * instead of looking one up.
     */
    fun setListener(listener: Listener) {
        mListener = listener
    }

    /**
     * Only stores the values. The adapter is built once in onViewCreated, so calling this after
     * the view exists does not change the displayed rows.
     */
    fun setData(
        title: String,
        type: Int,
        list: List<Book>,
        selected: Book?
    ) {
        this.title = title
        this.type = type
        this.data = list
        this.selected = selected
    }

    /**
     * Binds one row per Book and wires that row's buttons. Every handler reads the row's own
     * views, so the values sent are the texts shown on screen.
     */
    inner class ItemAdapter(val data: List<Book>, val selected: Book?) :
        RecyclerView.Adapter<ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(parent.context), parent)
        }

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // This shadows the type field with the store-wide value from AppConstant. When it
            // equals "driver", the row switches to confirm and finish mode further down.
            val type  = AppConstant.TYPESTORE.typeData

            val item  = data[position]
            holder.namepickup.text = item.name_pickup
            holder.namedest.text = item.name_dest
            holder.addpickup.text = item.add_pickup
            holder.adddest.text = item.add_dest
            holder.duration.text = item.duration
            holder.distance.text = item.distance
            holder.distancemeter.text = item.distancemeter
            holder.type.text = item.type
            // The label combines the lbl_detail_order string, a space and the item's type, for
            // example "<label> car".
            holder.typetext.text = getString(R.string.lbl_detail_order) + " " + item.type
            holder.balance.text = item.balance
            holder.latitude.text = item.latitude
            holder.longitude.text = item.longitude
            holder.invoice.text = item.no_invoice
            holder.status.text = item.status
            holder.methode.text = item.payment
            holder.methodeterdekat.text = item.terdekat
            // Each bind gives the nested list a new layout manager and adapter. When routes is
            // null, an empty list is shown.
            holder.rvRoutes.layoutManager = LinearLayoutManager(holder.itemView.context)
            val routesList = item.routes ?: ArrayList()
            holder.rvRoutes.adapter = RoutesAdapter(routesList)
            // Opens NearActivity to pick a driver. The chosen name and phone come back through
            // onActivityResult.
            holder.btndriver.setOnClickListener {
                val intent = Intent(requireContext(), NearActivity::class.java)
                
                // dest_lat/lng harus di-parse ke Double — nilai routes berupa String
                val routesList = item.routes
                if (!routesList.isNullOrEmpty()) {
                    val firstRoute = item.routes!![0]
                    // A missing or non-numeric coordinate becomes 0.0. If the item has no routes,
                    // no extras are sent at all, not even type.
                    intent.putExtra("dest_lat", firstRoute["latitude"]?.toDoubleOrNull() ?: 0.0)
                    intent.putExtra("dest_lng", firstRoute["longitude"]?.toDoubleOrNull() ?: 0.0)
                    intent.putExtra("type", item.type)
                }
                // The position is read when the button is clicked, not when the row is bound, so
                // it stays right if rows have shifted since binding.
                driverPosition = holder.adapterPosition
                startActivityForResult(intent, 2025)
            }
            // With "No Decimal", each amount goes through the DecimalFormatter extension before
            // the currency prefix is added. Otherwise the raw string is appended as it is.
            // subtotal, discount and price must be non-null here.
            val decimalData = AppConstant.DECIMAL.decimalData
            when(decimalData) {
                "No Decimal" -> {
                    holder.subtotal.text = AppConstant.CURRENCY.currencyData + item.subtotal!!.DecimalFormatter()
                    holder.discount.text = AppConstant.CURRENCY.currencyData + item.discount!!.DecimalFormatter()
                    holder.price.text = AppConstant.CURRENCY.currencyData + item.price!!.DecimalFormatter()
                }

                else -> {
                    holder.subtotal.text = AppConstant.CURRENCY.currencyData + item.subtotal!!
                    holder.discount.text = AppConstant.CURRENCY.currencyData + item.discount!!
                    holder.price.text = AppConstant.CURRENCY.currencyData + item.price!!
                }
            }
            // A service value that does not parse becomes 0.0. The pattern has no fraction digits,
            // so where the locale groups with commas, 15000.0 prints as 15,000 and the replace
            // turns it into 15.000, and 1500.6 rounds to 1,501 and becomes 1.501.
            val serviceAmount = try { item.service!!.toDouble() } catch (e: NumberFormatException) { 0.0 }
            holder.service.text = AppConstant.CURRENCY.currencyData + DecimalFormat("#,###,###").format(serviceAmount).replace(",", ".")

            // The listener is attached before check() so that the check below fires it and sets
            // the default terdekat to "TIDAK". onOrder reads the choice from this row's own radio
            // groups.
            holder.terdekat.setOnCheckedChangeListener { _, checkedId ->
                when (checkedId) {
                    R.id.rb_ya -> {
                        terdekat = "YA"
                    }
                    R.id.rb_tidak -> {
                        terdekat = "TIDAK"
                    }
                }
            }
            // Checking on every bind also resets the choice a recycled row kept from an earlier
            // item.
            holder.terdekat.check(R.id.rb_tidak)

            // Choosing cod shows the cod label. Choosing saldo shows the item's balance, formatted
            // like service under "No Decimal" and appended raw otherwise.
            holder.job.setOnCheckedChangeListener { _, checkedId ->
                when (checkedId) {
                    R.id.rb_cod -> {
                        payment = "cod"
                        holder.balancetext.text = getString(R.string.lbl_payment_cod)
                    }
                    R.id.rb_saldo -> {
                        payment = "saldo"
                        when(decimalData) {
                            "No Decimal" -> {
                                val balanceAmount = try { item.balance!!.toDouble() } catch (e: NumberFormatException) { 0.0 }
                                holder.balancetext.text =
                                    getString(R.string.lbl_your_balance) + ": " + AppConstant.CURRENCY.currencyData + DecimalFormat("#,###,###").format(balanceAmount).replace(",", ".")
                            }

                            else -> {
                                holder.balancetext.text =
                                    getString(R.string.lbl_your_balance) + ": " + AppConstant.CURRENCY.currencyData + item.balance!!
                            }
                        }
                    }
                }
            }
            // Makes saldo the default for each bound row. If saldo is not already checked, this
            // fires the listener above, which sets payment and fills balancetext.
            holder.job.check(R.id.rb_saldo)

            // Only an empty string hides the order button and payment section. A null latitude
            // does not equal "" and leaves them visible.
            if(item.latitude == "") {
                holder.order.visibility = View.GONE
                holder.halpayment.visibility = View.GONE
            } else {
                holder.order.visibility = View.VISIBLE
                holder.halpayment.visibility = View.VISIBLE
            }
            // An empty payment string hides the method label.
            if(item.payment == "") {
                holder.methode.visibility = View.GONE
            }else {
                holder.methode.visibility = View.VISIBLE
            }
            // Rows without an invoice number hide both the invoice and the status.
            if(item.no_invoice == "") {
                holder.invoice.visibility = View.GONE
                holder.status.visibility = View.GONE
            } else {
                holder.invoice.visibility = View.VISIBLE
                holder.status.visibility = View.VISIBLE
            }
            // In driver mode, confirm shows at "in pickup", finish shows at "on the way", and both
            // are hidden at "finish". The voucher section and driver button are always hidden.
            if (type == "driver") {
                if (item.status == "in pickup") {
                    holder.confirm.visibility = View.VISIBLE
                    holder.finish.visibility = View.GONE
                } else if (item.status == "on the way") {
                    holder.finish.visibility = View.VISIBLE
                    holder.confirm.visibility = View.GONE
                }else if (item.status == "finish") {
                    holder.finish.visibility = View.GONE
                    holder.confirm.visibility = View.GONE
                }
                holder.voucherdata?.visibility = View.GONE
                holder.btndriver.visibility = View.GONE
            }else {
                // In other modes, the voucher section and driver button show only for statuses
                // other than the three listed. The terdekat section is hidden in every branch, and
                // confirm and finish are always hidden.
                if (item.status == "in pickup") {
                    holder.voucherdata?.visibility = View.GONE
                    holder.btndriver.visibility = View.GONE
                    holder.halterdekat.visibility = View.GONE
                }else if (item.status == "on the way") {
                    holder.voucherdata?.visibility = View.GONE
                    holder.btndriver.visibility = View.GONE
                    holder.halterdekat.visibility = View.GONE
                }else if (item.status == "finish") {
                    holder.voucherdata?.visibility = View.GONE
                    holder.btndriver.visibility = View.GONE
                    holder.halterdekat.visibility = View.GONE
                }else {
                    holder.voucherdata?.visibility = View.VISIBLE
                    holder.btndriver.visibility = View.VISIBLE
                    holder.halterdekat.visibility = View.GONE
                }
                holder.confirm.visibility = View.GONE
                holder.finish.visibility = View.GONE
            }
            // An empty discount string hides the discount row.
            if (item.discount == "") {
                holder.discounthide.visibility = View.GONE
            } else {
                holder.discounthide.visibility = View.VISIBLE
            }
            // Sends the texts displayed in the row, so price already carries the currency prefix
            // and formatting, not the raw item.price. The voucher field goes over as its live
            // Editable. Unlike order, this closes the sheet.
            holder.btnvoucher.setOnClickListener {
                val namepickup = holder.namepickup.text.toString()
                val namedest = holder.namedest.text.toString()
                val addpickup = holder.addpickup.text.toString()
                val adddest = holder.adddest.text.toString()
                val duration = holder.duration.text.toString()
                val distance = holder.distance.text.toString()
                val distancemeter = holder.distancemeter.text.toString()
                val price = holder.price.text.toString()
                val type = holder.type.text.toString()
                val latitude = holder.latitude.text.toString()
                val longitude = holder.longitude.text.toString()
                val drivername = holder.nodriver.text.toString()
                mListener?.onVoucher(namepickup, namedest, addpickup, adddest, duration, distance, distancemeter , price, type , latitude, longitude, holder.voucher.text, item.routes, drivername)
                dismiss()
            }
            // Asks for confirmation first. After OK, the invoice number goes to onConfirm, and the
            // sheet closes even if no listener is set. no_invoice must be non-null at that point.
            holder.confirm.setOnClickListener {
                val builder = android.app.AlertDialog.Builder(context)
                builder.setTitle("Info")
                builder.setMessage(getString(R.string.lbl_notif_confirm_button))
                builder.setCancelable(true)

                builder.setPositiveButton(
                    "OK",
                    DialogInterface.OnClickListener { dialog, id ->
                        dialog.dismiss()
                        if (mListener != null) {
                            mListener!!.onConfirm(item.no_invoice!!)
                        }
                        dismiss()
                    })
                builder.show()
            }
            // Same confirmation flow as confirm, but the invoice goes to onFinish after OK.
            holder.finish.setOnClickListener {
                val builder = android.app.AlertDialog.Builder(context)
                builder.setTitle("Info")
                builder.setMessage(getString(R.string.lbl_notif_finish_button))
                builder.setCancelable(true)

                builder.setPositiveButton(
                    "OK",
                    DialogInterface.OnClickListener { dialog, id ->
                        dialog.dismiss()
                        if (mListener != null) {
                            mListener!!.onFinish(item.no_invoice!!)
                        }
                        dismiss()
                    })
                builder.show()
            }
            // Sends this row's order without closing the sheet. The listener decides what happens
            // next. discount is the shown text, including the currency prefix.
            holder.order.setOnClickListener {
                
                val namepickup      = holder.namepickup.text.toString()
                val namedest        = holder.namedest.text.toString()
                val addpickup       = holder.addpickup.text.toString()
                val adddest         = holder.adddest.text.toString()
                val duration        = holder.duration.text.toString()
                val distance        = holder.distance.text.toString()
                val distancemeter   = holder.distancemeter.text.toString()
                val price           = holder.price.text.toString()
                val type            = holder.type.text.toString()
                val latitude        = holder.latitude.text.toString()
                val longitude       = holder.longitude.text.toString()
                val discount        = holder.discount.text.toString()
                // payment and terdekat are never null here. They are read from this row's radio
                // groups as "cod"/"saldo" and "YA"/"TIDAK", so the !! below cannot throw.
                val payment         = if (holder.job.checkedRadioButtonId == R.id.rb_cod) "cod" else "saldo"
                val terdekat        = if (holder.terdekat.checkedRadioButtonId == R.id.rb_ya) "YA" else "TIDAK"
                val drivername      = holder.nodriver.text.toString()
                mListener?.onOrder(namepickup, namedest, addpickup, adddest, duration, distance, distancemeter, price, type , latitude, longitude, discount, payment!!, terdekat!!, item.routes, drivername)
            }
            // The wrapper may be missing from the layout, in which case these calls do nothing.
            holder.wrapper?.isEnabled = false
            holder.wrapper?.isClickable = false
        }
        /**
         * One row per Book in the list from setData.
         */
        override fun getItemCount(): Int = data.size
    }

    /**
     * Looks up every view of an item_detail_order row once, when the holder is created. wrapper
     * and voucherdata are nullable, and every use goes through safe calls.
     */
    inner class ViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
        RecyclerView.ViewHolder(
            inflater.inflate(
                R.layout.item_detail_order,
                parent, false
            )
        ) {

        internal val namepickup: TextView       = itemView.findViewById(R.id.tv_namepickup)
        internal val namedest: TextView         = itemView.findViewById(R.id.tv_namedest)
        internal val addpickup: TextView        = itemView.findViewById(R.id.tv_addpickup)
        internal val adddest: TextView          = itemView.findViewById(R.id.tv_adddest)
        internal val distance: TextView         = itemView.findViewById(R.id.tv_distance)
        internal val distancemeter: TextView    = itemView.findViewById(R.id.tv_distancemeter)
        internal val duration: TextView         = itemView.findViewById(R.id.tv_duration)
        internal val typetext: TextView         = itemView.findViewById(R.id.tv_typetext)
        internal val type: TextView             = itemView.findViewById(R.id.tv_type)
        internal val price: TextView            = itemView.findViewById(R.id.tv_price)
        internal val subtotal: TextView         = itemView.findViewById(R.id.tv_subtotal)
        internal val service: TextView          = itemView.findViewById(R.id.tv_service)
        internal val balance: TextView          = itemView.findViewById(R.id.tv_balance)
        internal val balancetext: TextView      = itemView.findViewById(R.id.tv_balancetext)
        internal val order: LinearLayout        = itemView.findViewById(R.id.btn_order)
        internal val halpayment: LinearLayout   = itemView.findViewById(R.id.ll_payment)
        internal val halterdekat: LinearLayout  = itemView.findViewById(R.id.ll_terdekat)
        internal val confirm: LinearLayout      = itemView.findViewById(R.id.btn_confirm)
        internal val finish: LinearLayout       = itemView.findViewById(R.id.btn_finish)
        internal val latitude: TextView         = itemView.findViewById(R.id.tv_latitude)
        internal val longitude: TextView        = itemView.findViewById(R.id.tv_longitude)
        internal val invoice: TextView          = itemView.findViewById(R.id.tv_invoice)
        internal val status: TextView           = itemView.findViewById(R.id.tv_status)
        internal val wrapper: LinearLayout?     = itemView.findViewById(R.id.ll_wrapper)
        internal val voucher: EditText          = itemView.findViewById(R.id.et_voucher)
        internal val btnvoucher: ImageView      = itemView.findViewById(R.id.btn_voucher)
        internal val voucherdata: LinearLayout? = itemView.findViewById(R.id.ll_voucher)
        internal val discount: TextView         = itemView.findViewById(R.id.tv_discount)
        internal val methode: TextView          = itemView.findViewById(R.id.tv_methode)
        internal val methodeterdekat: TextView  = itemView.findViewById(R.id.tv_terdekats)
        internal val job: RadioGroup            = itemView.findViewById(R.id.rg_job)
        internal val terdekat: RadioGroup       = itemView.findViewById(R.id.rg_terdekat)
        internal val discounthide: LinearLayout = itemView.findViewById(R.id.ll_discount)
        internal val methodehide: LinearLayout  = itemView.findViewById(R.id.ll_methode)
        internal val btndriver: LinearLayout    = itemView.findViewById(R.id.ll_driver)
        internal val nodriver: TextView         = itemView.findViewById(R.id.et_phone)
        internal val rvRoutes: RecyclerView     = itemView.findViewById(R.id.rv_routes)
    }

    /**
     * Lists a book's route points. Each map supplies "name" and "location", and a missing key
     * shows as empty text.
     */
    inner class RoutesAdapter(private val data: ArrayList<HashMap<String, String>>) :
        RecyclerView.Adapter<RoutesAdapter.RoutesViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RoutesViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_route_point, parent, false)
            return RoutesViewHolder(view)
        }

        override fun onBindViewHolder(holder: RoutesViewHolder, position: Int) {
            val item = data[position]
            // Numbering starts at one, so position 0 shows "1".
            holder.tvNumber.text = (position + 1).toString()
            holder.tvName.text = item["name"]
            holder.tvAddress.text = item["location"]
        }

        override fun getItemCount(): Int = data.size

        inner class RoutesViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val tvNumber: TextView = view.findViewById(R.id.tv_number)
            val tvName: TextView = view.findViewById(R.id.tv_name)
            val tvAddress: TextView = view.findViewById(R.id.tv_address)
        }
    }

    /**
     * The String arguments of onOrder and onVoucher are the texts as displayed in the row,
     * including currency prefixes. onConfirm and onFinish receive the item's invoice number.
     */
    interface Listener{
        fun onOrder(nPickup: String, nAddress: String, aPickup: String, aAddress: String, Duration: String, Distance: String, DistanceMeter: String, Price: String, Type: String, Latitude: String, Longitude: String, Discount: String, Payment: String, Terdekat: String, Routes: ArrayList<HashMap<String, String>>?, Drivername: String)
        fun onVoucher(nPickup: String, nAddress: String, aPickup: String, aAddress: String, Duration: String, Distance: String, DistanceMeter: String, Price: String, Type: String, Latitude: String, Longitude: String, Voucher: Editable, Routes: ArrayList<HashMap<String, String>>?, Drivername: String)
        fun onConfirm(invoice: String)
        fun onFinish(invoice: String)
    }

}
