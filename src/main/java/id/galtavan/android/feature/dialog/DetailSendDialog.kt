/*
 * Shows delivery orders (Book records) in a full-height bottom sheet and turns taps on each order
 * card into calls on a Listener. A caller creates the sheet, hands it a title and list through
 * setData, and may set a Listener. If none is set, onAttach uses a parent fragment or host that
 * implements Listener. onViewCreated gives the list to ItemAdapter, which fills one card per Book,
 * nests a RoutesAdapter for the stops, and wires the order, voucher, confirm, finish and
 * driver-picker controls. The driver picker opens NearActivity for a result, and onActivityResult
 * writes the chosen driver's name and phone into the card, where the order button later reads the
 * phone.
 */
package id.galtavan.android.feature.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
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

class DetailSendDialog : BottomSheetDialogFragment() {
    /**
     * Rows handed to ItemAdapter; null until setData runs.
     */
    private var data: List<Book>? = null
    private var selected: Book? = null
    /**
     * Shown in tv_title when the view is created; stays empty if setData was never called.
     */
    private var title = ""
    private var type: Int? = -1
    /**
     * Holds the last choice made in any row's radio group, starting empty.
     */
    private var payment: String? = ""

    /**
     * Target of the order, voucher, confirm and finish events. Every call site checks it for null,
     * so without a listener those taps send nothing.
     */
    private var mListener: Listener? = null

    /**
     * Links the startActivityForResult call in the driver button to the check in onActivityResult;
     * both must use this same code.
     */
    private val REQUEST_SELECT_DEST_FOR_CHECK = 2025

    /**
     * Only a RESULT_OK answer to the driver-picker request is handled, so a cancelled pick leaves
     * the fields unchanged. A missing extra gives null, which the TextView shows as empty text.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_SELECT_DEST_FOR_CHECK && resultCode == Activity.RESULT_OK) {
            val driverName = data?.getStringExtra("driver_name")
            val driverPhone = data?.getStringExtra("driver_phone")

            // Update TextViews
            requireView().findViewById<TextView>(R.id.et_driver).text = driverName
            // The lookup starts at the fragment's root view, so it reaches the first et_driver and
            // et_phone in the hierarchy, which sit inside the list's cards. et_phone is the same
            // view the order button later sends as the driver number.
            requireView().findViewById<TextView>(R.id.et_phone).text = driverPhone
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // A listener given to setListener is kept. Otherwise a parent fragment takes precedence
        // over the host context, and either one counts only if it implements Listener.
        mListener = mListener ?: if (parentFragment != null) {
            parentFragment as? Listener
        } else {
            context as? Listener
        }
    }

    @SuppressLint("RestrictedApi")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The cast holds because BottomSheetDialogFragment builds a BottomSheetDialog.
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // Lets the dialog window draw behind a translucent status bar.
        dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        dialog.setOnShowListener { dialog ->
            val dialogc = dialog as com.google.android.material.bottomsheet.BottomSheetDialog
            // design_bottom_sheet is the container the Material dialog puts the content in.
            // Setting its height to MATCH_PARENT and its state to expanded opens the sheet at full
            // height instead of at its peek height. The !! throws if the container is not found.
            val bottomSheet =
                dialogc.findViewById<FrameLayout>(R.id.design_bottom_sheet)
            bottomSheet?.layoutParams?.height = WindowManager.LayoutParams.MATCH_PARENT
            BottomSheetBehavior.from(bottomSheet!!).state = BottomSheetBehavior.STATE_EXPANDED
        }
        return dialog
    }

    /**
     * Clears any listener, including one given to setListener. On the next attach, onAttach
     * resolves the listener again, but only from the parent fragment or the context.
     */
    override fun onDetach() {
        mListener = null
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Without a context no layout manager or adapter can be built, so the method returns and
        // the sheet stays empty.
        if (context == null) {
            return
        }

        // A vertical list in which each Book becomes one full card.
        requireView().findViewById<RecyclerView>(R.id.list).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<TextView>(R.id.tv_title).text = title
        // setData must run before the view is created. These fields are not stored in arguments,
        // and the sheet is dismissed when they are unset.
        requireView().findViewById<RecyclerView>(R.id.list).adapter =
            ItemAdapter(data ?: run { dismiss(); return }, selected)
        requireView().findViewById<ImageView>(R.id.close_btn)
            .setOnClickListener { dismiss() }

    }

    /**
     * Only stores the values and touches no view, so calling it after onViewCreated changes
     * nothing on screen.
     */
    fun setData(title: String, type: Int, list: List<Book>, selected: Book?) {
        this.title = title
        this.type = type
        this.data = list
        this.selected = selected
    }

    /**
     * The dialog uses this style resource for its look.
     */
    override fun getTheme(): Int {
        return R.style.BottomSheetDialogTheme
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The layout must contain list, tv_title and close_btn, which onViewCreated looks up.
        return inflater.inflate(R.layout.fragment_order_dialog, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Callbacks the host implements. onSend and onVoucherSend receive each card field as the text
     * currently shown, so price and totaldriver arrive with the currency prefix and formatting
     * already applied.
     */
    interface Listener {
        fun onSend(
            totaldriver: String,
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
            nameweigth: String,
            namegoods: String,
            fee: String,
            latitude: String,
            longitude: String,
            discount: String,
            payment: String,
            routes: ArrayList<HashMap<String, String>>?,
            nodriver: String
        )

        /**
         * Both receive the row's invoice number, but only after the user confirms the alert.
         */
        fun onFinishSend(noinvoice: String)
        fun onConfirmSend(noinvoice: String)
        fun onVoucherSend(
            totaldriver: String,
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
            nameweigth: String,
            namegoods: String,
            fee: String,
            latitude: String,
            longitude: String,
            voucher: Editable
        )
    }

    /**
     * When called before attach, this listener is kept in preference to onAttach's lookup.
     */
    fun setListener(listener: Listener) {
        mListener = listener
    }


    /**
     * Looks up every view of item_detail_send once per holder. wrapper and voucherdata are
     * nullable, so the layout may leave them out. The other fields throw at construction if their
     * view is missing.
     */
    internal inner class ViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
        RecyclerView.ViewHolder(inflater.inflate(R.layout.item_detail_send, parent, false)) {
        internal val namepickup: TextView = itemView.findViewById(R.id.tv_namepickup)
        internal val namedest: TextView = itemView.findViewById(R.id.tv_namedest)

        internal val addpickup: TextView = itemView.findViewById(R.id.tv_addpickup)
        internal val adddest: TextView = itemView.findViewById(R.id.tv_adddest)

        internal val distance: TextView = itemView.findViewById(R.id.tv_distance)
        internal val distancemeter: TextView = itemView.findViewById(R.id.tv_distancemeter)
        internal val duration: TextView = itemView.findViewById(R.id.tv_duration)
        internal val typetext: TextView = itemView.findViewById(R.id.tv_typetext)

        internal val type: TextView = itemView.findViewById(R.id.tv_type)
        internal val price2: TextView = itemView.findViewById(R.id.tv_price2)
        internal val price: TextView = itemView.findViewById(R.id.tv_price)
        internal val subtotal: TextView = itemView.findViewById(R.id.tv_subtotal)
        internal val service: TextView = itemView.findViewById(R.id.tv_service)

        internal val balance: TextView = itemView.findViewById(R.id.tv_balance)
        internal val balancetext: TextView = itemView.findViewById(R.id.tv_balancetext)
        internal val detailsender: TextView = itemView.findViewById(R.id.tv_detail_sender)
        internal val detailreceiver: TextView = itemView.findViewById(R.id.tv_detail_receiver)
        internal val goods: TextView = itemView.findViewById(R.id.tv_goods)
        internal val fee: TextView = itemView.findViewById(R.id.tv_fee)

        internal val receiver: TextView = itemView.findViewById(R.id.tv_receiver)
        internal val phonereceiver: TextView = itemView.findViewById(R.id.tv_phonereceiver)
        internal val nameweigth: TextView = itemView.findViewById(R.id.tv_weight)
        internal val namegoods: TextView = itemView.findViewById(R.id.tv_namegoods)

        internal val order: LinearLayout = itemView.findViewById(R.id.btn_order)
        internal val halpayment: LinearLayout = itemView.findViewById(R.id.ll_payment)
        internal val confirm: LinearLayout = itemView.findViewById(R.id.btn_confirm)
        internal val finish: LinearLayout = itemView.findViewById(R.id.btn_finish)


        internal val latitude: TextView = itemView.findViewById(R.id.tv_latitude)
        internal val longitude: TextView = itemView.findViewById(R.id.tv_longitude)

        internal val invoice: TextView = itemView.findViewById(R.id.tv_invoice)
        internal val status: TextView = itemView.findViewById(R.id.tv_status)

        internal val wrapper: LinearLayout? = itemView.findViewById(R.id.ll_wrapper)
        internal val voucher: android.widget.EditText = itemView.findViewById(R.id.et_voucher)
        internal val btnvoucher: ImageView = itemView.findViewById(R.id.btn_voucher)
        internal val voucherdata: LinearLayout? = itemView.findViewById(R.id.ll_voucher)


        internal val discount: TextView = itemView.findViewById(R.id.tv_discount)
        internal val discounthide: LinearLayout = itemView.findViewById(R.id.ll_discount)

        internal val job: RadioGroup = itemView.findViewById(R.id.rg_job)
        internal val totaldriver: TextView = itemView.findViewById(R.id.tv_totaldriver)

        internal val methode: TextView = itemView.findViewById(R.id.tv_methode)
        internal val methodehide: LinearLayout = itemView.findViewById(R.id.ll_methode)

        internal val btndriver: LinearLayout = itemView.findViewById(R.id.ll_driver)
        /**
         * This is the et_phone view that onActivityResult fills with the picked driver's phone.
         * The order button sends its text as the driver number.
         */
        internal val nodriver: TextView = itemView.findViewById(R.id.et_phone)

        internal val rvRoutes: RecyclerView = itemView.findViewById(R.id.rv_routes)


    }

    /**
     * Binds each Book to a card and sets every click listener during binding, so a recycled holder
     * gets the current row's listeners in place of the old ones.
     */
    internal inner class ItemAdapter(
        val data: List<Book>,
        val selected: Book?
    ) :
        RecyclerView.Adapter<ViewHolder>() {
        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // Decides between the driver controls (confirm, finish) and the customer controls
            // (voucher, driver picker) further down.
            val loginType = AppConstant.TYPESTORE.typeData


            val place = data[position]
            holder.namepickup.text = place.name_pickup
            holder.namedest.text = place.name_dest
            holder.addpickup.text = place.add_pickup
            holder.adddest.text = place.add_dest
            holder.duration.text = place.duration
            holder.distance.text = place.distance
            holder.distancemeter.text = place.distancemeter
            holder.type.text = place.type
            // Joined as "name (phone)". String concatenation prints a null part as "null".
            holder.detailsender.text = place.sender + " (" + place.phonesender + ")"
            holder.detailreceiver.text = place.receiver + " (" + place.phonereceiver + ")"
            holder.typetext.text = getString(R.string.lbl_detail_send)
            holder.balance.text = place.balance
            holder.goods.text = place.name_goods + " (" + place.name_weigth + ")"
            holder.fee.text = place.fee
            holder.receiver.text = place.receiver
            holder.phonereceiver.text = place.phonereceiver
            holder.nameweigth.text = place.name_weigth
            holder.namegoods.text = place.name_goods
            holder.latitude.text = place.latitude
            holder.longitude.text = place.longitude
            holder.invoice.text = place.no_invoice
            holder.status.text = place.status
            holder.methode.text = place.payment

            holder.rvRoutes.layoutManager = LinearLayoutManager(holder.itemView.context)

            val routesList = place.routes ?: arrayListOf() // Pastikan tidak null
            // Each card gets its own nested list of stops.
            holder.rvRoutes.adapter = RoutesAdapter(routesList)

            // Opens NearActivity to pick a driver, passing the first stop as the destination.
            holder.btndriver.setOnClickListener(View.OnClickListener {
                val intent = Intent(requireContext(), NearActivity::class.java)

                // Ambil koordinat tujuan dari data routes[0] (index pertama)
                val routeList = place.routes

                // With no routes the intent carries no extras, and NearActivity starts without a
                // destination or type.
                if (routeList != null && routeList.isNotEmpty()) {
                    val firstRoute = routeList[0] // Ambil data rute pertama

                    // Ambil latitude dan longitude dengan validasi aman
                    val destLat = firstRoute["latitude"]?.toDoubleOrNull() ?: 0.0
                    // A missing or non-numeric coordinate becomes 0.0. For example, "abc" gives
                    // 0.0 and "-6.2" gives -6.2.
                    val destLng = firstRoute["longitude"]?.toDoubleOrNull() ?: 0.0

                    intent.putExtra("dest_lat", destLat)
                    intent.putExtra("dest_lng", destLng)
                    intent.putExtra("type", place.type)
                }

                // Called on the fragment, so the result comes back to this fragment's
                // onActivityResult.
                startActivityForResult(intent, REQUEST_SELECT_DEST_FOR_CHECK)


            })

            // With "No Decimal", amounts go through DecimalFormatter; any other value shows the
            // raw strings after the currency prefix. The !! throws if the Book has no subtotal,
            // totaldriver or price.
            val decimalData = AppConstant.DECIMAL.decimalData
            if (decimalData == "No Decimal") {
                holder.subtotal.text =
                    AppConstant.CURRENCY.currencyData + DecimalFormatter.format(place.subtotal!!)
                holder.totaldriver.text =
                    AppConstant.CURRENCY.currencyData + DecimalFormatter.format(place.totaldriver!!)
                holder.price.text =
                    AppConstant.CURRENCY.currencyData + DecimalFormatter.format(place.price!!)
                holder.price2.text =
                    AppConstant.CURRENCY.currencyData + DecimalFormatter.format(place.price!!)
            } else {
                holder.subtotal.text =
                    AppConstant.CURRENCY.currencyData + place.subtotal!!
                holder.totaldriver.text = AppConstant.CURRENCY.currencyData + place.totaldriver!!
                holder.price.text = AppConstant.CURRENCY.currencyData + place.price!!
                holder.price2.text = AppConstant.CURRENCY.currencyData + place.price!!
            }

            val service = place.service!!
            // A one-element array holds the parsed value, so a failed parse leaves it at 0.0.
            val price = DoubleArray(1)
            try {
                price[0] = service.toDouble()
            } catch (nfe: NumberFormatException) {
            }
            // The pattern has no fraction digits and groups by thousands, and the replace turns
            // commas into dots. In a locale that groups with commas, "12500" becomes "12,500" and
            // then "12.500". "1500.7" rounds to "1.501", and a non-numeric service shows "0". The
            // !! above throws if service is null.
            val formatter = DecimalFormat("#,###,###")
            holder.service.text =
                AppConstant.CURRENCY.currencyData + formatter.format(price[0])
                    .replace(",".toRegex(), ".")



            // payment is a field of the dialog, not of the row; the order button reads the row's
            // own radio group instead.
            holder.job.setOnCheckedChangeListener { _, checkedId ->
                when (checkedId) {
                    // Saldo shows the user's balance, formatted the same way as the service fee
                    // when "No Decimal" is set.
                    R.id.rb_saldo -> {
                        payment = "saldo"
                        if (decimalData == "No Decimal") {
                            holder.balancetext.text = getString(R.string.lbl_your_balance) + ": " +
                                    AppConstant.CURRENCY.currencyData + DecimalFormat("#,###,###").format(
                                        try {
                                            // A non-numeric balance shows as 0. A null balance
                                            // throws at the !!.
                                            place.balance!!.toDouble()
                                        } catch (nfe: NumberFormatException) {
                                            0.0
                                        }
                                    ).replace(",".toRegex(), ".")
                        } else {
                            holder.balancetext.text = getString(R.string.lbl_your_balance) + ": " +
                                    AppConstant.CURRENCY.currencyData + place.balance!!
                        }

                    }
                    // Cash on delivery shows a fixed label in place of the balance.
                    R.id.rb_cod -> {
                        payment = "cod"
                        holder.balancetext.text =
                            getString(R.string.lbl_payment_cod)
                    }
                }
            }
            // The listener is set first so this check can fill balancetext and payment. RadioGroup
            // ignores a check on the id that is already checked, so the listener runs only when
            // the selection changes.
            holder.job.check(R.id.rb_saldo)


            // An empty latitude hides the order button and the payment choice. A null latitude
            // does not equal "" and keeps both visible.
            if (place.latitude == "") {
                holder.order.visibility = View.GONE
                holder.halpayment.visibility = View.GONE
            } else {
                holder.order.visibility = View.VISIBLE
                holder.halpayment.visibility = View.VISIBLE
            }

            // Invoice and status are hidden when there is no invoice number; this method never
            // sets them visible.
            if (place.no_invoice == "") {
                holder.invoice.visibility = View.GONE
                holder.status.visibility = View.GONE
            }

            if (place.payment == "") {
                holder.methode.visibility = View.GONE
            } else {
                holder.methode.visibility = View.VISIBLE
            }

            // Drivers get one action per status: confirm while "in pickup", finish while "on the
            // way", neither once "finish". Any other status leaves both as they were.
            if (loginType == "driver") {
                if (place.status == "in pickup") {
                    holder.confirm.visibility = View.VISIBLE
                    holder.finish.visibility = View.GONE
                } else if (place.status == "on the way") {
                    holder.finish.visibility = View.VISIBLE
                    holder.confirm.visibility = View.GONE
                } else if (place.status == "finish") {
                    holder.finish.visibility = View.GONE
                    holder.confirm.visibility = View.GONE
                }

                holder.voucherdata?.visibility = View.GONE
                holder.btndriver.visibility = View.GONE
            } else {

                // Customers see the voucher field and the driver picker only for statuses other
                // than the four listed here, for example an empty status.
                if (place.status == "in pickup") {
                    holder.voucherdata?.visibility = View.GONE
                    holder.btndriver.visibility = View.GONE

                } else if (place.status == "on the way") {
                    holder.voucherdata?.visibility = View.GONE
                    holder.btndriver.visibility = View.GONE

                } else if (place.status == "finish") {
                    holder.voucherdata?.visibility = View.GONE
                    holder.btndriver.visibility = View.GONE

                } else if (place.status == "process") {
                    holder.voucherdata?.visibility = View.GONE
                    holder.btndriver.visibility = View.GONE

                } else {
                    holder.voucherdata?.visibility = View.VISIBLE
                    holder.btndriver.visibility = View.VISIBLE
                }

                holder.confirm.visibility = View.GONE
                holder.finish.visibility = View.GONE

            }

            // The discount row is hidden only when the discount is empty.
            if (place.discount == "") {
                holder.discounthide.visibility = View.GONE
            }


            // Collects the card's displayed text, not the Book fields. voucher is the EditText's
            // own Editable, so the listener sees later edits to it.
            holder.btnvoucher.setOnClickListener {

                val totaldriver = holder.totaldriver.text.toString()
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
                val nameweigth = holder.nameweigth.text.toString()
                val namegoods = holder.namegoods.text.toString()

                val fee = holder.fee.text.toString()

                val latitude = holder.latitude.text.toString()
                val longitude = holder.longitude.text.toString()
                val voucher = holder.voucher.text!!

                if (mListener != null) {
                    mListener!!.onVoucherSend(
                        totaldriver,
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
                        nameweigth,
                        namegoods,
                        fee,
                        latitude,
                        longitude,
                        voucher
                    )
                }
            }

            // Asks first. On OK the alert closes, the listener gets the invoice number, and the
            // whole sheet is dismissed. Cancelling closes only the alert. The !! throws if
            // no_invoice is null.
            holder.confirm.setOnClickListener {
                val builder =
                    AlertDialog.Builder(context)
                builder.setTitle("Info")
                builder.setMessage(getString(R.string.lbl_notif_confirm_button))
                builder.setCancelable(true)
                builder.setPositiveButton("OK") { dialog, _ ->
                    dialog.dismiss()
                    if (mListener != null) {
                        mListener!!.onConfirmSend(place.no_invoice!!)
                    }
                    dismiss()
                }
                builder.show()
            }

            // Same flow as confirm, but for finishing the delivery.
            holder.finish.setOnClickListener {
                val builder =
                    AlertDialog.Builder(context)
                builder.setTitle("Info")
                builder.setMessage(getString(R.string.lbl_notif_finish_button))
                builder.setCancelable(true)
                builder.setPositiveButton("OK") { dialog, _ ->
                    dialog.dismiss()
                    if (mListener != null) {
                        mListener!!.onFinishSend(place.no_invoice!!)
                    }
                    dismiss()
                }
                builder.show()
            }

            // Sends the displayed card text like the voucher button. It also passes the Book's
            // routes list as it is, which may be null.
            holder.order.setOnClickListener {

                val totaldriver = holder.totaldriver.text.toString()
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
                val nameweigth = holder.nameweigth.text.toString()
                val namegoods = holder.namegoods.text.toString()

                val fee = holder.fee.text.toString()

                val latitude = holder.latitude.text.toString()
                val longitude = holder.longitude.text.toString()

                // tv_discount is not set in this method, so its text is whatever the layout holds.
                val discount = holder.discount.text.toString()
                // Read from this row's own radio group, so another row's choice does not count.
                val payment = if (holder.job.checkedRadioButtonId == R.id.rb_cod) "cod" else "saldo"
                // Holds the phone written by onActivityResult after a driver was picked, otherwise
                // the layout's own text.
                val driver = holder.nodriver.text.toString()

                if (mListener != null) {
                    mListener!!.onSend(
                        totaldriver,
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
                        nameweigth,
                        namegoods,
                        fee,
                        latitude,
                        longitude,
                        discount,
                        payment!!,
                        place.routes,
                        driver
                    )
                }

            }
            // Makes the card's wrapper inert so it takes no clicks, while the buttons inside keep
            // their own listeners.
            if (holder.wrapper != null) {
                holder.wrapper.setEnabled(false)
            }
            if (holder.wrapper != null) {
                holder.wrapper.setClickable(false)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(parent.context), parent)
        }

        override fun getItemCount(): Int {
            return data.size
        }

    }

    companion object {
        const val TAG: String = "DetailSendDialog"

        /**
         * The arguments bundle stays empty; everything the sheet shows comes from setData.
         */
        fun newInstance(): DetailSendDialog {
            val fragment = DetailSendDialog()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }


    }

    /**
     * Lists a card's stops in order, one stop per map.
     */
    inner class RoutesAdapter(private val data: ArrayList<HashMap<String, String>>) :
        RecyclerView.Adapter<RoutesAdapter.RoutesViewHolder>() {

        inner class RoutesViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val tvNumber: TextView = view.findViewById(R.id.tv_number)
            val tvName: TextView = view.findViewById(R.id.tv_name)
            val tvAddress: TextView = view.findViewById(R.id.tv_address)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RoutesViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_route_point, parent, false)
            return RoutesViewHolder(view)
        }

        override fun onBindViewHolder(holder: RoutesViewHolder, position: Int) {
            val data = data[position]  // Ambil data dari ArrayList<HashMap>
            // Numbering starts at 1, so the first map shows as stop "1".
            holder.tvNumber.text = (position + 1).toString()  // Nomor urut
            // Reads the "name" and "location" keys. A missing key gives null, which shows as empty
            // text.
            holder.tvName.text = data["name"]
            holder.tvAddress.text = data["location"]
        }

        override fun getItemCount(): Int {
            return data.size
        }
    }



}
