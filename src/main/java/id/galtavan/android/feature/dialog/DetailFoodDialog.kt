/*
 * Shows a list of Book order records as cards in a full-height bottom sheet and passes the user's
 * choices on each card back to a Listener. The host calls setData, and optionally setListener,
 * before the sheet's view is created. onAttach then resolves the listener, and onViewCreated
 * builds an ItemAdapter over the stored list. onBindViewHolder fills one ViewHolder per Book and
 * decides which sections and buttons appear, from AppConstant.TYPESTORE and the order's status.
 * The buttons read values back from the row's views and hand them to onFood, onVoucherFood,
 * onConfirmFood or onFinishFood; every path except the order button also closes the sheet.
 */
package id.galtavan.android.feature.dialog

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.Html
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
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import formatter.DecimalFormatter
import id.galtavan.android.R
import id.galtavan.android.models.book.Book
import id.galtavan.android.utils.AppConstant
import java.text.DecimalFormat

/**
 * State is kept in plain fields filled by setData and setListener, not in arguments or saved
 * instance state, so it lasts only as long as this instance.
 */
class DetailFoodDialog : BottomSheetDialogFragment() {

    private var data: List<Book>? = null
    private var mListener: Listener? = null
    private var selected: Book? = null
    /**
     * Copied into tv_title once, in onViewCreated; a later setData call does not change the title
     * shown.
     */
    private var title: String = ""
    private var type: Int? = -1
    /**
     * Written by each row's radio listener, so it holds the most recent choice made on any row.
     */
    private var payment: String? = ""

    /**
     * onFood and onVoucherFood receive the text the row displays, not raw Book values. For
     * example, price arrives as the currency prefix plus the amount as formatted in
     * onBindViewHolder, so receivers must parse it from that form.
     */
    interface Listener {
        fun onFood(
            totaldriver: String,
            idstore: String,
            namepickup: String,
            namedest: String,
            addpickup: String,
            adddest: String,
            duration: String,
            distance: String,
            distancemeter: String,
            price: String,
            type: String,
            receiver: String,
            phonereceiver: String,
            name_weigth: String,
            name_goods: String,
            fee: String,
            latitude: String,
            longitude: String,
            discount: String, payment: String
        )

        fun onVoucherFood(
            totaldriver: String,
            idstore: String,
            namepickup: String,
            namedest: String,
            addpickup: String,
            adddest: String,
            duration: String,
            distance: String,
            distancemeter: String,
            price: String,
            type: String,
            receiver: String,
            phonereceiver: String,
            name_weigth: String,
            name_goods: String,
            fee: String,
            latitude: String,
            longitude: String,
            voucher: Editable
        )

        /**
         * These two receive only the invoice number of the row whose button was confirmed.
         */
        fun onConfirmFood(no_invoice: String)
        fun onFinishFood(no_invoice: String)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val parentFragment = parentFragment
        // A listener stored earlier through setListener is kept. Otherwise a parent fragment takes
        // priority over the host context, and whichever is used counts only if it implements
        // Listener.
        mListener = mListener ?: if (parentFragment != null) {
            parentFragment as? Listener
        } else {
            context as? Listener
        }
    }

    /**
     * The cast holds because BottomSheetDialogFragment builds a BottomSheetDialog. Expansion waits
     * for the show callback because the sheet container only exists once the dialog's content is
     * set up.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        val window = dialog.window
        // Lets the sheet's window draw under the status bar.
        window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        dialog.setOnShowListener { expandBottomSheet(it) }
        return dialog
    }

    /**
     * design_bottom_sheet is the Material library's own container for the sheet. Setting its
     * height to MATCH_PARENT and its state to STATE_EXPANDED opens it at full height instead of at
     * the collapsed peek height. The !! throws if the container is not found.
     */
    private fun expandBottomSheet(di: DialogInterface) {
        val d = di as BottomSheetDialog
        val bottomSheet = d.findViewById<FrameLayout>(R.id.design_bottom_sheet)
        val layoutParams = bottomSheet?.layoutParams
        if (layoutParams != null) {
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        }
        val bottom = BottomSheetBehavior.from(bottomSheet!!)
        bottom.state = BottomSheetBehavior.STATE_EXPANDED
    }


    /**
     * Picked up by the superclass when it builds the dialog in onCreateDialog.
     */
    override fun getTheme(): Int {
        return R.style.BottomSheetDialogTheme
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the dialog fragment adds the returned view to the dialog
        // itself.
        return inflater.inflate(R.layout.fragment_order_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Context is null when the fragment is not attached; returning here avoids touching views
        // or resources in that state.
        if (context == null) return

        // The layout manager is set before the adapter so the list has a vertical layout by the
        // time items are bound.
        requireView().findViewById<RecyclerView>(R.id.list).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<TextView>(R.id.tv_title).text = title
        // The adapter takes the list given at that moment. Later calls to setData do not reach an
        // adapter that already exists.
        // Without a list from setData, e.g. after the sheet is recreated, it is dismissed.
        requireView().findViewById<RecyclerView>(R.id.list).adapter = ItemAdapter(data ?: run { dismiss(); return }, selected)
        requireView().findViewById<ImageView>(R.id.close_btn).setOnClickListener { onCloseClick(it) }
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Clearing here drops the listener that setListener gave. After a later re-attach, onAttach
     * falls back to the parent fragment or the context unless setListener is called again.
     */
    override fun onDetach() {
        mListener = null
        super.onDetach()
    }

    /**
     * Only stores the values; they take effect when onViewCreated builds the adapter, so this must
     * be called before the sheet's view is created.
     */
    fun setData(title: String, type: Int, data: List<Book>, selected: Book?) {
        this.title = title
        this.type = type
        this.data = data
        this.selected = selected
    }

    /**
     * Kept by onAttach; onDetach clears it.
     */
    fun setListener(listener: Listener) {
        mListener = listener
    }

    /**
     * Looks up every row view once per inflated row. Because the non-null fields are declared with
     * Kotlin types, item_detail_food must contain each of their ids, or construction throws. Only
     * wrapper and voucherdata may be missing.
     */
    inner class ViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
        RecyclerView.ViewHolder(inflater.inflate(R.layout.item_detail_food, parent, false)) {

        internal val namepickup: TextView = itemView.findViewById(R.id.tv_namepickup)
        internal val namedest: TextView = itemView.findViewById(R.id.tv_namedest)
        internal val addpickup: TextView = itemView.findViewById(R.id.tv_addpickup)
        internal val adddest: TextView = itemView.findViewById(R.id.tv_adddest)
        internal val distance: TextView = itemView.findViewById(R.id.tv_distance)
        internal val distancemeter: TextView = itemView.findViewById(R.id.tv_distancemeter)
        internal val duration: TextView = itemView.findViewById(R.id.tv_duration)
        internal val typetext: TextView = itemView.findViewById(R.id.tv_typetext)
        internal val type: TextView = itemView.findViewById(R.id.tv_type)
        internal val price: TextView = itemView.findViewById(R.id.tv_price)
        internal val price2: TextView = itemView.findViewById(R.id.tv_price2)
        internal val subtotal: TextView = itemView.findViewById(R.id.tv_subtotal)
        internal val service: TextView = itemView.findViewById(R.id.tv_service)
        internal val balance: TextView = itemView.findViewById(R.id.tv_balance)
        internal val balancetext: TextView = itemView.findViewById(R.id.tv_balancetext)
        internal val detailreceiver: TextView = itemView.findViewById(R.id.tv_detail_receiver)
        /**
         * goods and namegoods look up the same tv_goods id, so both refer to one view and both
         * receive name_goods.
         */
        internal val goods: TextView = itemView.findViewById(R.id.tv_goods)
        internal val fee: TextView = itemView.findViewById(R.id.tv_fee)
        internal val receiver: TextView = itemView.findViewById(R.id.tv_receiver)
        internal val phonereceiver: TextView = itemView.findViewById(R.id.tv_phonereceiver)
        internal val nameweigth: TextView = itemView.findViewById(R.id.tv_weight)
        internal val namegoods: TextView = itemView.findViewById(R.id.tv_goods)
        internal val order: LinearLayout = itemView.findViewById(R.id.btn_order)
        internal val halpayment: LinearLayout = itemView.findViewById(R.id.ll_payment)
        internal val confirm: LinearLayout = itemView.findViewById(R.id.btn_confirm)
        internal val finish: LinearLayout = itemView.findViewById(R.id.btn_finish)
        internal val latitude: TextView = itemView.findViewById(R.id.tv_latitude)
        internal val longitude: TextView = itemView.findViewById(R.id.tv_longitude)
        internal val invoice: TextView = itemView.findViewById(R.id.tv_invoice)
        internal val status: TextView = itemView.findViewById(R.id.tv_status)
        /**
         * Nullable because the row layout may lack ll_wrapper; onBindViewHolder touches it only
         * through safe calls.
         */
        internal val wrapper: LinearLayout? = itemView.findViewById(R.id.ll_wrapper)
        internal val voucher: EditText = itemView.findViewById(R.id.et_voucher)
        internal val btnvoucher: ImageView = itemView.findViewById(R.id.btn_voucher)
        internal val voucherdata: LinearLayout? = itemView.findViewById(R.id.ll_voucher)
        internal val discount: TextView = itemView.findViewById(R.id.tv_discount)
        internal val discounthide: LinearLayout = itemView.findViewById(R.id.ll_discount)
        internal val distancehide: LinearLayout = itemView.findViewById(R.id.ll_distance)
        internal val detailstat: LinearLayout = itemView.findViewById(R.id.ll_detailstat)
        internal val statusorder: TextView = itemView.findViewById(R.id.tv_statusorder)
        internal val id_store: TextView = itemView.findViewById(R.id.tv_id_store)
        internal val totaldriver: TextView = itemView.findViewById(R.id.tv_totaldriver)
        internal val job: RadioGroup = itemView.findViewById(R.id.rg_job)
        internal val name_type: TextView = itemView.findViewById(R.id.tv_name_type)
        internal val methode: TextView = itemView.findViewById(R.id.tv_methode)
        internal val methodehide: LinearLayout = itemView.findViewById(R.id.ll_methode)

    }

    /**
     * Declared inner so that binding and clicks can reach the sheet's getString, mListener,
     * payment and dismiss. The list is fixed when the adapter is created.
     */
    inner class ItemAdapter(
        val data: List<Book>,
        val selected: Book?
    ) : RecyclerView.Adapter<ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(parent.context), parent)
        }

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // Decides which of the two modes a row is shown in: "driver", or any other value for
            // the customer side.
            val typestorees = AppConstant.TYPESTORE.typeData
            val item = data[position]

            holder.namepickup.text = item.name_pickup
            holder.namedest.text = item.name_dest
            holder.addpickup.text = item.add_pickup
            holder.adddest.text = item.add_dest
            holder.duration.text = item.duration
            holder.distance.text = item.distance
            holder.distancemeter.text = item.distancemeter
            holder.type.text = item.type
            // For example, receiver R and phone 123 give "R (123)".
            holder.detailreceiver.text = item.receiver + " (" + item.phonereceiver + ")"
            holder.typetext.text = getString(R.string.lbl_fee_food)
            holder.balance.text = item.balance
            holder.goods.text = item.name_goods
            holder.fee.text = item.fee
            holder.receiver.text = item.receiver
            holder.phonereceiver.text = item.phonereceiver
            holder.nameweigth.text = item.name_weigth
            holder.namegoods.text = item.name_goods
            holder.latitude.text = item.latitude
            holder.longitude.text = item.longitude
            holder.invoice.text = item.no_invoice
            holder.status.text = item.status
            holder.id_store.text = item.id_store
            holder.methode.text = item.payment

            // The one-argument Html.fromHtml is deprecated from API 24, so newer devices use
            // FROM_HTML_MODE_LEGACY. Both render the markup in detailstat as styled text.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.statusorder.text = Html.fromHtml(item.detailstat, Html.FROM_HTML_MODE_LEGACY)
            } else {
                holder.statusorder.text = Html.fromHtml(item.detailstat)
            }

            val decimalpos = AppConstant.DECIMAL.decimalData

            // "No Decimal" passes the four amounts through DecimalFormatter. Any other setting
            // appends the stored string unchanged, e.g. currency Rp and price 15000 give
            // "Rp15000". In both branches the !! throws if the amount is null.
            if (decimalpos == "No Decimal") {
                holder.subtotal.text =
                    AppConstant.CURRENCY.currencyData + DecimalFormatter.format(item.subtotal!!)
                holder.totaldriver.text =
                    AppConstant.CURRENCY.currencyData + DecimalFormatter.format(item.totaldriver!!)
                holder.price.text =
                    AppConstant.CURRENCY.currencyData + DecimalFormatter.format(item.price!!)
                holder.price2.text =
                    AppConstant.CURRENCY.currencyData + DecimalFormatter.format(item.price!!)
            } else {
                holder.subtotal.text = AppConstant.CURRENCY.currencyData + item.subtotal!!
                holder.totaldriver.text = AppConstant.CURRENCY.currencyData + item.totaldriver!!
                holder.price.text = AppConstant.CURRENCY.currencyData + item.price!!
                holder.price2.text = AppConstant.CURRENCY.currencyData + item.price!!
            }

            // Unparsable amounts count as zero; thousands are separated by dots
            val serviceAmount = try {
                item.service!!.toDouble()
            } catch (e: NumberFormatException) {
                0.0
            }
            // The service fee uses this pattern whatever the decimal setting is. For example,
            // "12500" parses to 12500.0 and formats as "12,500" in a locale that groups with
            // commas, which becomes "12.500". The pattern shows no fraction digits.
            holder.service.text = AppConstant.CURRENCY.currencyData +
                    DecimalFormat("#,###,###").format(serviceAmount).replace(",", ".")

            // Registered before the check below, so that selecting the default option goes through
            // this listener and fills balancetext for the current item. Assigning a new listener
            // on each bind replaces the one captured for the row's previous item.
            holder.job.setOnCheckedChangeListener { group, checkedId ->
                when (checkedId) {
                    R.id.rb_saldo -> {
                        payment = "saldo"
                        // The balance follows the decimal setting, unlike the service fee: it is
                        // grouped with dots only in "No Decimal" mode and shown raw otherwise, and
                        // an unparsable balance shows as 0.
                        if (decimalpos == "No Decimal") {
                            val balance = item.balance!!
                            val balanceAmount = try {
                                balance.toDouble()
                            } catch (e: NumberFormatException) {
                                0.0
                            }
                            holder.balancetext.text = getString(R.string.lbl_your_balance) + ": " +
                                    AppConstant.CURRENCY.currencyData +
                                    DecimalFormat("#,###,###").format(balanceAmount).replace(",", ".")
                        } else {
                            holder.balancetext.text = getString(R.string.lbl_your_balance) + ": " +
                                    AppConstant.CURRENCY.currencyData +
                                    item.balance!!
                        }

                    }

                    // Cash on delivery replaces the balance line with the cash-on-delivery label.
                    R.id.rb_cod -> {
                        payment = "cod"
                        holder.balancetext.text = getString(R.string.lbl_payment_cod)
                    }
                }
            }
            // Saldo is the default payment choice for every bound row.
            holder.job.check(R.id.rb_saldo)

            // Only an exact empty string counts as missing coordinates. Such rows lose both the
            // order button and the payment section, so they cannot be ordered from this sheet.
            if (item.latitude == "") {
                holder.order.visibility = View.GONE
                holder.halpayment.visibility = View.GONE
            } else {
                holder.order.visibility = View.VISIBLE
                holder.halpayment.visibility = View.VISIBLE
            }

            // An empty invoice number hides both the invoice and the status text.
            if (item.no_invoice == "") {
                holder.invoice.visibility = View.GONE
                holder.status.visibility = View.GONE
            }

            // The method line shows whenever payment is anything other than the empty string.
            if (item.payment == "") {
                holder.methode.visibility = View.GONE
            } else {
                holder.methode.visibility = View.VISIBLE
            }

            // The label before the store name depends on the order type; "mart" and "service"
            // share the store label, and other types leave the text unchanged.
            if (item.type == "food") {
                holder.name_type.text = getString(R.string.lbl_resto_name)
            } else if (item.type == "mart") {
                holder.name_type.text = getString(R.string.lbl_store_name)
            } else if (item.type == "health") {
                holder.name_type.text = getString(R.string.lbl_pharmacy_name)
            } else if (item.type == "service") {
                holder.name_type.text = getString(R.string.lbl_store_name)
            }

            // Driver mode shows at most one action button. "process" and "in pickup" show confirm,
            // "on the way" shows finish, and "finish" hides both. Any other status leaves both
            // buttons as they were. Voucher entry is always hidden for drivers.
            if (typestorees == "driver") {
                if (item.status == "process") {
                    holder.confirm.visibility = View.VISIBLE
                    holder.finish.visibility = View.GONE
                }
                if (item.status == "in pickup") {
                    holder.confirm.visibility = View.VISIBLE
                    holder.finish.visibility = View.GONE
                } else if (item.status == "on the way") {
                    holder.finish.visibility = View.VISIBLE
                    holder.confirm.visibility = View.GONE
                } else if (item.status == "finish") {
                    holder.finish.visibility = View.GONE
                    holder.confirm.visibility = View.GONE
                }

                if (holder.voucherdata != null) {
                    holder.voucherdata.visibility = View.GONE
                }

            } else {
                // Customer mode shows voucher entry only in the last branch, i.e. for a status
                // other than the four named. The distance block is hidden for "service" orders,
                // and the status details appear only for "in pickup", "on the way" and "process".
                if (item.status == "in pickup") {
                    if (holder.voucherdata != null) {
                        holder.voucherdata.visibility = View.GONE
                    }
                    if (item.type == "service") {
                        holder.distancehide.visibility = View.GONE
                        holder.detailstat.visibility = View.VISIBLE
                    } else {
                        holder.distancehide.visibility = View.VISIBLE
                        holder.detailstat.visibility = View.VISIBLE
                    }
                } else if (item.status == "on the way") {
                    if (holder.voucherdata != null) {
                        holder.voucherdata.visibility = View.GONE
                    }

                    if (item.type == "service") {
                        holder.distancehide.visibility = View.GONE
                        holder.detailstat.visibility = View.VISIBLE
                    } else {
                        holder.distancehide.visibility = View.VISIBLE
                        holder.detailstat.visibility = View.VISIBLE
                    }
                } else if (item.status == "finish") {
                    if (holder.voucherdata != null) {
                        holder.voucherdata.visibility = View.GONE
                    }
                } else if (item.status == "process") {
                    if (holder.voucherdata != null) {
                        holder.voucherdata.visibility = View.GONE
                    }
                    if (item.type == "service") {
                        holder.distancehide.visibility = View.GONE
                        holder.detailstat.visibility = View.VISIBLE
                    } else {
                        holder.distancehide.visibility = View.VISIBLE
                        holder.detailstat.visibility = View.VISIBLE
                    }
                } else {
                    if (holder.voucherdata != null) {
                        holder.voucherdata.visibility = View.VISIBLE
                    }
                    if (item.type == "service") {
                        holder.distancehide.visibility = View.GONE
                        holder.detailstat.visibility = View.GONE
                    } else {
                        holder.distancehide.visibility = View.VISIBLE
                        holder.detailstat.visibility = View.GONE
                    }
                }
                // Customers never get the confirm and finish buttons, whatever the status.
                holder.confirm.visibility = View.GONE
                holder.finish.visibility = View.GONE
            }

            // Only an exact empty string hides the discount row.
            if (item.discount == "") {
                holder.discounthide.visibility = View.GONE
            }

            // Set on every bind so the click handlers work on the item and views now in this
            // holder.
            holder.btnvoucher.setOnClickListener { onVoucherClick(holder) }
            holder.confirm.setOnClickListener { showConfirmDialog(it, item) }
            holder.finish.setOnClickListener { showFinishDialog(it, item) }
            holder.order.setOnClickListener { onFoodClick(holder) }
            // The wrapper is made neither enabled nor clickable, so touches on it trigger nothing.
            holder.wrapper?.isEnabled = false
            holder.wrapper?.isClickable = false
        }

        /**
         * Always the size of the list given at construction.
         */
        override fun getItemCount(): Int {
            return data.size
        }

        /**
         * Sends the row's displayed values together with the voucher field, so the host can work
         * out a new price. holder.voucher.text is the field's Editable itself rather than a String
         * copy.
         */
        private fun onVoucherClick(holder: ViewHolder) {
            val totaldriver = holder.totaldriver.text.toString()
            val idstore = holder.id_store.text.toString()
            val namepickup = holder.namepickup.text.toString()
            val namedest = holder.namedest.text.toString()
            val addpickup = holder.addpickup.text.toString()
            val adddest = holder.adddest.text.toString()
            val duration = holder.duration.text.toString()
            val distance = holder.distance.text.toString()
            val distancemeter = holder.distancemeter.text.toString()
            val price = holder.price.text.toString()
            val type = holder.type.text.toString()
            val receiver = holder.receiver.text.toString()
            val phonereceiver = holder.phonereceiver.text.toString()
            val name_weigth = holder.nameweigth.text.toString()
            val name_goods = holder.namegoods.text.toString()
            val fee = holder.fee.text.toString()
            val latitude = holder.latitude.text.toString()
            val longitude = holder.longitude.text.toString()

            mListener?.onVoucherFood(
                totaldriver,
                idstore,
                namepickup,
                namedest,
                addpickup,
                adddest,
                duration,
                distance,
                distancemeter,
                price,
                type,
                receiver,
                phonereceiver,
                name_weigth,
                name_goods,
                fee,
                latitude,
                longitude,
                holder.voucher.text
            )
            // Closed like the car and ride sheets, so the host's openOrder shows the new quote;
            // at once, so a quick reply does not find the sheet still being removed.
            val manager = parentFragmentManager
            // The manager was read while the fragment is still attached; parentFragmentManager
            // throws when the fragment is not associated with a manager.
            dismiss()
            manager.executePendingTransactions()
        }



        /**
         * Only OK calls the listener. Cancelling, by touching outside or pressing back, closes the
         * alert and leaves the sheet and order untouched. On OK the alert closes, onConfirmFood
         * receives the invoice number, which throws if null, and then the sheet is dismissed.
         */
        private fun showConfirmDialog(view: View, item: Book) {
            val alertDialogBuilder = AlertDialog.Builder(context)
            alertDialogBuilder.setTitle("Info")
            alertDialogBuilder.setMessage(getString(R.string.lbl_notif_confirm_button))
            alertDialogBuilder.setCancelable(true)
            alertDialogBuilder.setPositiveButton("OK") { dialog, id ->
                dialog.dismiss()
                mListener?.onConfirmFood(item.no_invoice!!)
                dismiss()
            }
            alertDialogBuilder.show()
        }

        /**
         * Same flow as the confirm prompt, but with the finish message and onFinishFood. The
         * invoice number must be non-null.
         */
        private fun showFinishDialog(view: View, item: Book) {
            val alertDialogBuilder = AlertDialog.Builder(context)
            alertDialogBuilder.setTitle("Info")
            alertDialogBuilder.setMessage(getString(R.string.lbl_notif_finish_button))
            alertDialogBuilder.setCancelable(true)
            alertDialogBuilder.setPositiveButton("OK") { dialog, id ->
                dialog.dismiss()
                mListener?.onFinishFood(item.no_invoice!!)
                dismiss()
            }
            alertDialogBuilder.show()
        }

        /**
         * Unlike the voucher path, this does not dismiss the sheet; closing it is left to the
         * host. Amounts are passed as the formatted text shown on the row.
         */
        private fun onFoodClick(holder: ViewHolder) {
            val totaldriver = holder.totaldriver.text.toString()
            val idstore = holder.id_store.text.toString()
            val namepickup = holder.namepickup.text.toString()
            val namedest = holder.namedest.text.toString()
            val addpickup = holder.addpickup.text.toString()
            val adddest = holder.adddest.text.toString()
            val duration = holder.duration.text.toString()
            val distance = holder.distance.text.toString()
            val distancemeter = holder.distancemeter.text.toString()
            val price = holder.price.text.toString()
            val type = holder.type.text.toString()
            val receiver = holder.receiver.text.toString()
            val phonereceiver = holder.phonereceiver.text.toString()
            val name_weigth = holder.nameweigth.text.toString()
            val name_goods = holder.namegoods.text.toString()
            val fee = holder.fee.text.toString()
            val latitude = holder.latitude.text.toString()
            val longitude = holder.longitude.text.toString()
            val discount = holder.discount.text.toString()
            // Read from this row's own radio group, so another row's choice does not count.
            val payment = if (holder.job.checkedRadioButtonId == R.id.rb_cod) "cod" else "saldo"


            mListener?.onFood(
                totaldriver,
                idstore,
                namepickup,
                namedest,
                addpickup,
                adddest,
                duration,
                distance,
                distancemeter,
                price,
                type,
                receiver,
                phonereceiver,
                name_weigth,
                name_goods,
                fee,
                latitude,
                longitude,
                discount,
                payment!!
            )
        }
    }

    companion object {
        /**
         * The tag under which the host can show this sheet and find it again in its fragment
         * manager.
         */
        const val TAG = "DetailFoodDialog"

        fun newInstance(): DetailFoodDialog {
            return DetailFoodDialog().apply {
                // The arguments bundle is empty, so everything the sheet shows has to come through
                // setData.
                arguments = Bundle()
            }
        }
    }
}
