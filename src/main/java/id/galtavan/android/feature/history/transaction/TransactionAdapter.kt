/*
 * Shows a transaction history list in which date header rows and transaction rows come from one
 * list, and each row's type field picks its layout. getItemViewType sorts each position into a
 * header or a data row. onCreateViewHolder inflates the matching layout, and onBindViewHolder
 * passes the row and its type to one shared ViewHolder. setItems appends pages and clearAdapter
 * empties the list. Taps on data rows are passed to the optional callback.
 */
package id.galtavan.android.feature.history.transaction

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import id.galtavan.android.R
import id.galtavan.android.models.transaction.Transaction
import id.galtavan.android.utils.AppConstant
import id.galtavan.android.utils.Helper
import id.galtavan.android.utils.glide.GlideApp
import java.text.DecimalFormat

class TransactionAdapter :  RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds header and transaction rows together in display order. Positions map straight to
     * indexes.
     */
    private val listProduct = ArrayList<Transaction>()
    /**
     * Read when a row is tapped, not when it is bound, so it can be set or changed after rows are
     * shown.
     */
    var callback: ItemClickCallback? = null
    private val HEADER = 1
    private val DATA = 2
    fun clearAdapter() {
        listProduct.clear()
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        // Only the exact string "header" makes a header row. Any other value, null included, is
        // shown as a transaction row.
        return if (listProduct[position].type == "header") HEADER else DATA
    }
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        i: Int
    ) {
        if (holder is ViewHolder) {
            val history: Transaction = listProduct[i]
            holder.bindData(history, i, getItemViewType(i))
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Both layouts use the same ViewHolder class, and the view type passed to bindData decides
        // which of its views get filled.
        return if (viewType == HEADER) {
            val headerView: View = LayoutInflater.from(parent.context).inflate(R.layout.item_list_history_header, parent, false)
            ViewHolder(headerView)
        } else {
            val dataView: View = LayoutInflater.from(parent.context).inflate(R.layout.item_list_history_transaction, parent, false)
            ViewHolder(dataView)
        }
    }

    override fun getItemCount(): Int {
        return listProduct.size
    }

    fun setItems(list: List<Transaction>?) {
        // The old count is taken before appending, so it becomes the first inserted position. For
        // example, 10 rows plus 5 new ones notifies positions 10 to 14.
        val size = itemCount
        list?.let { listProduct.addAll(it) }
        notifyItemRangeInserted(size, list?.size ?: 0)
    }

    /**
     * Inner class, so it can read the adapter's HEADER constant and callback.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val headerDateTv: TextView
        private val headerTotalTv: TextView
        private val photoIv: ImageView
        private val idTv: TextView
        private val totalTv: TextView
        private val methodTv: TextView
        private val tableTv: TextView
        private val statusTv: TextView
        @SuppressLint("SetTextI18n")
        fun bindData(data: Transaction, i: Int, type: Int) {
            // The decimal setting decides whether totals are reformatted or shown as the stored
            // string.
            val decimal = AppConstant.DECIMAL.getDecimalData()
            if(HEADER == type){
                // Header rows need a non-null date in yyyy-MM-dd form, which is shown as a weekday
                // and full date.
                headerDateTv.setText(Helper.getDateFormat(itemView.context, data.date!!, "yyyy-MM-dd", "EEE, dd MMMM yyyy"))
                if("No Decimal" == decimal){
                    // an unparsable total is shown as zero
                    val amount = try {
                        data.totalorder!!.toDouble()
                    } catch (e: NumberFormatException) {
                        0.0
                    }
                    // thousands are grouped with dots
                    headerTotalTv.setText(AppConstant.CURRENCY.getCurrencyData() + DecimalFormat("#,###,###").format(amount).replace(",", "."))
                } else{
                    // The stored total string is appended unchanged. The !! means totalorder must
                    // be non-null for every row.
                    headerTotalTv.setText(AppConstant.CURRENCY.getCurrencyData() + data.totalorder!!)
                }
            } else{
                idTv.setText(data.no_invoice)
                if("No Decimal" == decimal){
                    val amount = try {
                        data.totalorder!!.toDouble()
                    } catch (e: NumberFormatException) {
                        0.0
                    }
                    totalTv.setText(AppConstant.CURRENCY.getCurrencyData() + DecimalFormat("#,###,###").format(amount).replace(",", "."))
                } else{
                    totalTv.setText(AppConstant.CURRENCY.getCurrencyData() + data.totalorder!!)
                }
                methodTv.setText(data.payment)
                statusTv.setText(data.status)
                tableTv.setText(data.name_table)
                // Any order type not matched below keeps the cash icon.
                var image = R.drawable.ic_cash
                if("motorbike" == data.order){
                    image = R.drawable.ic_ridelitle
                } else if("food" == data.order){
                    image = R.drawable.ic_foodhome
                } else if("car" == data.order){
                    image = R.drawable.ic_carhome
                } else if("send" == data.order){
                    image = R.drawable.ic_sendhome
                }
                // If loading the chosen drawable fails, the round logo is shown instead.
                GlideApp.with(itemView.context)
                    .load(image)
                    .error(R.drawable.logo_bulat)
                    .transform(CenterCrop(), RoundedCorners(8))
                    .into(photoIv)
                // Every branch sets both the text colour and the background, so a recycled holder
                // never keeps the style of an earlier status. Statuses are grouped in pairs onto
                // the same style.
                if("pending" == data.status){
                    statusTv.setTextColor(ContextCompat.getColor(itemView.context, R.color.status_credit_text))
                    statusTv.background = ContextCompat.getDrawable(itemView.context, R.drawable.circle_status_credit)
                } else if("process" == data.status){
                    statusTv.setTextColor(ContextCompat.getColor(itemView.context, R.color.status_credit_text))
                    statusTv.background = ContextCompat.getDrawable(itemView.context, R.drawable.circle_status_credit)
                } else if("finish" == data.status){
                    statusTv.setTextColor(ContextCompat.getColor(itemView.context, R.color.status_finish_text))
                    statusTv.background = ContextCompat.getDrawable(itemView.context, R.drawable.circle_status_finish)
                } else if("cancel" == data.status){
                    statusTv.setTextColor(ContextCompat.getColor(itemView.context, R.color.status_cancel_text))
                    statusTv.background = ContextCompat.getDrawable(itemView.context, R.drawable.circle_status_cancel)
                } else if("not present" == data.status){
                    statusTv.setTextColor(ContextCompat.getColor(itemView.context, R.color.status_cancel_text))
                    statusTv.background = ContextCompat.getDrawable(itemView.context, R.drawable.circle_status_cancel)
                } else if("on the way" == data.status){
                    statusTv.setTextColor(ContextCompat.getColor(itemView.context, R.color.status_debt_text))
                    statusTv.background = ContextCompat.getDrawable(itemView.context, R.drawable.circle_status_debt)
                } else if("check in" == data.status){
                    statusTv.setTextColor(ContextCompat.getColor(itemView.context, R.color.status_debt_text))
                    statusTv.background = ContextCompat.getDrawable(itemView.context, R.drawable.circle_status_debt)
                } else{
                    // Any unlisted status, null included, gets the success style.
                    statusTv.setTextColor(ContextCompat.getColor(itemView.context, R.color.status_success_text))
                    statusTv.background = ContextCompat.getDrawable(itemView.context, R.drawable.circle_status_success)
                }
                // The listener is only set on transaction rows, so header rows do nothing when
                // tapped. It captures this row's data, and binding again replaces it.
                itemView.setOnClickListener {
                    callback?.onClick(data)
                }
            }
        }

        /**
         * Runs when the holder is built, for either layout.
         */
        init {
            headerDateTv = view.findViewById(R.id.tv_header_date)
            headerTotalTv = view.findViewById(R.id.tv_header_total)
            photoIv = view.findViewById(R.id.iv_photo)
            idTv = view.findViewById(R.id.tv_id)
            totalTv = view.findViewById(R.id.tv_total)
            methodTv = view.findViewById(R.id.tv_method)
            tableTv = view.findViewById(R.id.tv_table)
            statusTv = view.findViewById(R.id.tv_status)
        }
    }

    /**
     * Implemented by the screen that owns the list, to receive the Transaction of the tapped row.
     */
    interface ItemClickCallback {
        fun onClick(transaction: Transaction)
    }
}
