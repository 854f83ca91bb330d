/*
 * Holds the voucher rows and binds each Discount into an item_list_voucher row. A row shows the
 * name, note and code, a reformatted expiry date, and the minimum order and nominal amounts with a
 * currency prefix. Items only grow through setItems, which appends and announces just the inserted
 * range; clearAdapter is the only way to empty the list. A tap on a row's code goes to callback,
 * which the activity sets.
 */
package id.galtavan.android.feature.voucher.list

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import formatter.DecimalFormatter
import id.galtavan.android.R
import id.galtavan.android.models.discount.Discount
import id.galtavan.android.utils.AppConstant
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class VoucherListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The adapter owns this list. setItems copies callers' elements into it with addAll, so the
     * list object a caller passes is not kept.
     */
    private val listProduct = mutableListOf<Discount>()
    var callback: ItemClickCallback? = null

    override fun getItemCount(): Int {
        return listProduct.size
    }

    fun clearAdapter() {
        listProduct.clear()
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            val data = listProduct[position]
            holder.bindData(data, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_list_voucher,
                parent,
                false
            )
        )
    }

    fun setItems(list: List<Discount>?) {
        // Example: with 3 rows shown and 2 new ones, positionStart is 3, and rows 3 and 4 are
        // announced as inserted.
        val positionStart = itemCount
        if (list != null) {
            listProduct.addAll(list)
        }
        notifyItemRangeInserted(positionStart, list?.size ?: 0)
    }

    /**
     * Declared inner so the click listener can read the adapter's current callback.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val nameTv = view.findViewById<TextView>(R.id.tv_name)
        private val desTv = view.findViewById<TextView>(R.id.tv_detail)
        private val minimalTv = view.findViewById<TextView>(R.id.et_minimal)
        private val maxdiscountTv = view.findViewById<TextView>(R.id.et_max_discount)
        private val dateTv = view.findViewById<TextView>(R.id.et_date)
        private val codeTv = view.findViewById<TextView>(R.id.et_code)

        @SuppressLint("SetTextI18n")
        fun bindData(data: Discount, position: Int) {

            // The decimal setting decides below whether the amounts go through DecimalFormatter.
            var decimalData = AppConstant.DECIMAL.getDecimalData()

            nameTv.text = data.name_discount.toString()
            desTv.text = data.note.toString()
            codeTv.text = data.code.toString()



            val s: String = data.date!!
            // The stored date is read as year-month-day and shown as a two-digit day, the full
            // English month name and the year. A ParseException is caught and leaves newDate null.
            var input = SimpleDateFormat("yyyy-MM-dd")
            var output = SimpleDateFormat("dd MMMM yyyy", Locale("en", "EN"))
            var oldDate : Date
            var newDate : String?

            try {
                oldDate = input.parse(s)
                newDate = output.format(oldDate)
            } catch (e: ParseException) {
                e. printStackTrace()
                newDate = null

            }

            dateTv.text = "Expired Date: " + newDate

            // With "No Decimal", both amounts pass through DecimalFormatter.format and are
            // separated from the currency by a space. Otherwise the raw value follows the currency
            // directly.
            if(decimalData == "No Decimal") {
                minimalTv.text =
                    AppConstant.CURRENCY.getCurrencyData() + " " + DecimalFormatter.format(data.min_order!!)
                maxdiscountTv.text =
                    AppConstant.CURRENCY.getCurrencyData() + " " + DecimalFormatter.format(data.nominal!!)
            } else {
                minimalTv.text =
                    AppConstant.CURRENCY.getCurrencyData() + data.min_order!!
                maxdiscountTv.text =
                    AppConstant.CURRENCY.getCurrencyData() + data.nominal!!
            }

            // The listener is replaced on every bind, so a recycled row always reports the
            // Discount it currently shows.
            codeTv.setOnClickListener {
                if (callback != null) {
                    callback?.onClick(data)
                }
            }


        }
    }

    interface ItemClickCallback {
        fun onClick(data: Discount)
    }

}
