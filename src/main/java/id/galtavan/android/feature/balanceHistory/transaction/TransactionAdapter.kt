/*
 * Binds a flat list of Transaction rows to a RecyclerView. Rows whose type is "header" show a date
 * and a day total. All other rows show one transaction with its invoice, amount, status, icon and
 * colour. getItemViewType decides the kind of row, onCreateViewHolder inflates the matching
 * layout, and the single inner ViewHolder fills the views that belong to that kind. The list only
 * grows through setItems and is emptied by clearAdapter, so a caller loading a fresh set must
 * clear first. Taps on data rows pass the row's Transaction to callback.
 */
package id.galtavan.android.feature.balanceHistory.transaction

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import id.galtavan.android.R
import id.galtavan.android.models.transaction.Transaction
import id.galtavan.android.utils.AppConstant
import id.galtavan.android.utils.Helper
import id.galtavan.android.utils.glide.GlideApp
import java.text.DecimalFormat
import unnamed.NumberFormatter

class TransactionAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Holds header and data rows in display order, and its size is the item count.
     */
    private val listProduct = ArrayList<Transaction>()
    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder to pick the
     * layout; the two values only need to differ.
     */
    private val HEADER = 1
    private val DATA = 2
    /**
     * Set by the host and null until then, in which case tapping a row does nothing because of the
     * safe call in bindData.
     */
    var callback: ItemClickCallback? = null

    fun clearAdapter() {
        listProduct.clear()
        // A full refresh is reported because every row is removed at once.
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        // A row is a header only when its type is exactly "header"; any other value, null
        // included, makes it a data row.
        val date = listProduct.get(position)
        return if ("header" == date.type) HEADER else DATA
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            val data = listProduct[position]
            // The type is derived again from the row so that bindData fills the views that belong
            // to the layout inflated for it.
            holder.bindData(data, position, getItemViewType(position))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = if (viewType == HEADER) R.layout.item_list_history_header else R.layout.item_list_history_balance
        return ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false))
    }

    fun setItems(list: List<Transaction>?) {
        // start is the old size, so the notification covers only the appended block; for example,
        // 20 rows plus 10 new ones reports positions 20 to 29.
        val start = itemCount
        if (list != null) {
            listProduct.addAll(list)
            notifyItemRangeInserted(start, list.size)
        }
    }

    override fun getItemCount(): Int {
        return listProduct.size
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Both layouts share this holder class, so all six views are looked up, but bindData
         * touches only the header pair for header rows and the other four for data rows.
         */
        private val headerDateTv: TextView = view.findViewById(R.id.tv_header_date)
        private val headerTotalTv: TextView = view.findViewById(R.id.tv_header_total)
        private val photoIv: ImageView = view.findViewById(R.id.iv_photo)
        private val idTv: TextView = view.findViewById(R.id.tv_id)
        private val totalTv: TextView = view.findViewById(R.id.tv_total)
        private val statusTv: TextView = view.findViewById(R.id.tv_status)


        @SuppressLint("SetTextI18n")
        fun bindData(data: Transaction, position: Int, type: Int) {
            // Read once per bind. Only the exact string "No Decimal" selects grouped whole-number
            // formatting; any other value shows totalorder as stored.
            val decimal = AppConstant.DECIMAL.getDecimalData()
            if (HEADER == type) {

                // The date must be non-null. It is parsed with the yyyy-MM-dd pattern and rendered
                // as weekday, day, full month name and year.
                headerDateTv.setText(Helper.getDateFormat(
                        itemView.context, data.date!!, "yyyy-MM-dd",
                        "EEE, dd MMMM yyyy"))
                if ("No Decimal" == decimal) {
                    // The pattern drops fractions and groups thousands. For example, "1500000"
                    // formats as 1,500,000 where the default locale groups with commas, and the
                    // replace below turns it into 1.500.000. An unparsable value leaves total at
                    // 0.0 and shows 0.
                    var formatter = DecimalFormat("#,###,###")
                    var total = 0.0
                    try {
                        total = data.totalorder!!.toDouble()
                    } catch (e: NumberFormatException) {
                    }

                    // thousands are grouped with dots
                    val formattedNumber = formatter.format(total)
                    val head = formattedNumber.replace(",", ".")
                    headerTotalTv.setText(AppConstant.CURRENCY.getCurrencyData() + head)

                } else {
                    headerTotalTv.setText(AppConstant.CURRENCY.getCurrencyData() + data.totalorder!!)
                }
            } else {

               idTv.setText(data.no_invoice)
                if ("No Decimal" == decimal) {

                    // Rows with order "0" get a minus sign before the currency prefix, e.g.
                    // -<currency>1.500.000; all other orders show the plain amount.
                    if ("0" == data.order) {
                        var formatter = DecimalFormat("#,###,###")
                        var total = 0.0
                        try {
                            total = data.totalorder!!.toDouble()
                        } catch (e: NumberFormatException) {
                        }

                        val formattedNumber = formatter.format(total)
                        val head = formattedNumber.replace(",", ".")
                        totalTv.setText("-" + AppConstant.CURRENCY.getCurrencyData() + head)
                    } else {
                        var formatter = DecimalFormat("#,###,###")
                        var total = 0.0
                        try {
                            total = data.totalorder!!.toDouble()
                        } catch (e: NumberFormatException) {
                        }

                        val formattedNumber = formatter.format(total)
                        val head = formattedNumber.replace(",", ".")
                        totalTv.setText(AppConstant.CURRENCY.getCurrencyData() + head)
                    }
                } else {
                    if ("0" == data.order) {
                        totalTv.setText(("-" + AppConstant.CURRENCY.getCurrencyData() + data.totalorder!!))
                    }else{
                        totalTv.setText(AppConstant.CURRENCY.getCurrencyData() + data.totalorder!!)
                    }
                }
                statusTv.setText(data.status)


                // The icon defaults to the cash drawable. status is compared case-sensitively
                // against four service names to pick a different one.
                var img = R.drawable.ic_cash

                if("motorbike".equals(data.status)){
                    img = R.drawable.ic_ridelitle
                }else if("food".equals(data.status)){
                    img = R.drawable.ic_foodhome
                }else if("car".equals(data.status)){
                    img = R.drawable.ic_carhome
                }else if("send".equals(data.status)){
                    img = R.drawable.ic_sendhome
                }

                // Glide loads the local drawable and falls back to logo_bulat if loading fails;
                // the two transforms are applied in the order given.
                GlideApp.with(itemView.context)
                        .load(img)
                        .error(R.drawable.logo_bulat)
                        .transform(CenterCrop(),RoundedCorners(8))
                        .into(photoIv)

                // The colour follows order: "0" uses the credit colour, "1" the success colour,
                // and any other value, null included, the cancel colour.
                if ("0" == data.order) {
                    NumberFormatter.setTextColor(itemView, R.color.status_credit_text, totalTv)
                }else if("1" == data.order) {
                    NumberFormatter.setTextColor(itemView, R.color.bg_header_success, totalTv)
                }else{
                    NumberFormatter.setTextColor(itemView, R.color.status_cancel_text, totalTv)
                }

                // The listener is set on every bind, so a recycled view always reports the row it
                // currently shows. Header rows use their own view type and never get a listener.
                itemView.setOnClickListener { view: View? ->
                    callback?.onClick(
                            data
                    )
                }
            }
        }
    }

    interface ItemClickCallback {
        fun onClick(data: Transaction)
    }
}
