/*
 * Lists transactions in a RecyclerView. A row whose type is "header" gets the header layout, and
 * every other row gets a transaction layout with date, payment, table, an icon by order kind and a
 * coloured status badge. Items only grow through setItems and are dropped all at once through
 * clearAdapter. Taps on transaction rows go to the optional callback.
 */
package id.galtavan.android.feature.dataOrder.transaction

import androidx.core.content.ContextCompat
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

class TransactionAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var callback: ItemClickCallback? = null
    private val listProduct: MutableList<Transaction> = mutableListOf()
    /**
     * View type codes returned by getItemViewType and compared in onCreateViewHolder and bindData.
     */
    private val HEADER = 1
    private val DATA = 2

    fun clearAdapter() {
        listProduct.clear()
        // Every row is removed, so a full refresh is announced rather than a range.
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        // Only the exact string "header" makes a header row; any other type, including null, is a
        // data row.
        return if (listProduct[position].type == "header") HEADER else DATA
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = when (viewType) {
            HEADER -> LayoutInflater.from(parent.context).inflate(
                R.layout.item_list_history_header_order,
                parent,
                false
            )
            else -> LayoutInflater.from(parent.context).inflate(
                R.layout.item_list_history_transaction,
                parent,
                false
            )
        }

        // Both layouts share the one ViewHolder class, so the type check in onBindViewHolder
        // always passes.
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            val data = listProduct[position]
            holder.bindData(data, position, getItemViewType(position))
        }
    }

    override fun getItemCount(): Int {
        return listProduct.size
    }

    fun setItems(data: List<Transaction>?) {
        // The old count is taken before adding, so the insertion starts at the old end: with 3
        // rows and 2 new items, rows 3 and 4 are announced.
        val listSize = itemCount
        data?.let { listProduct.addAll(it) }
        notifyItemRangeInserted(listSize, data?.size ?: 0)
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val photoIv: ImageView by lazy { view.findViewById<ImageView>(R.id.iv_photo) }
        private val idTv: TextView by lazy { view.findViewById<TextView>(R.id.tv_id) }
        private val totalTv: TextView = view.findViewById(R.id.tv_total)
        private val methodTv: TextView by lazy { view.findViewById<TextView>(R.id.tv_method) }
        private val tableTv: TextView by lazy { view.findViewById<TextView>(R.id.tv_table) }
        private val statusTv: TextView by lazy { view.findViewById<TextView>(R.id.tv_status) }

        @SuppressLint("SetTextI18n")
        fun bindData(data: Transaction, position: Int, viewType: Int) {
            val decimalFormat = AppConstant.DECIMAL.decimalData
            // A header row (tv_total only) shows its day; data rows are filled and made clickable.
            if (viewType == HEADER) totalTv.text = Helper.getDateFormat(itemView.context, data.date!!, "yyyy-MM-dd", "EEE, dd MMMM yyyy")
            if(viewType != HEADER){
                idTv.text = data.totalorder
                // The date arrives as year-month-day and is shown as weekday, day, full month name
                // and year.
                totalTv.text =  Helper.getDateFormat(itemView.context, data.date!!, "yyyy-MM-dd", "EEE, dd MMMM yyyy")
                methodTv.text = data.payment
                statusTv.text = data.status
                tableTv.text = data.name_table
                // The cash icon is the fallback for any order value other than the four listed
                // below, including null.
                var image = R.drawable.ic_cash
                if ("motorbike" == data.order) {
                    image = R.drawable.ic_ride
                } else if ("food" == data.order) {
                    image = R.drawable.ic_foodhome
                } else if ("car" == data.order) {
                    image = R.drawable.ic_carhome
                } else if ("send" == data.order) {
                    image = R.drawable.ic_sendhome
                }

                // logo_bulat is shown if loading the icon fails.
                GlideApp.with(itemView.context).load(image).error(R.drawable.logo_bulat)
                    .transform(
                        CenterCrop(),
                        RoundedCorners(8)
                    ).into(photoIv)

                // Statuses pair up into four badge styles: pending and process use credit, finish
                // uses its own, cancel and not present use cancel, and on the way and in pickup
                // use debt. Anything else, null included, gets success.
                if ("pending" == data.status) {
                    statusTv.setTextColor(ContextCompat.getColor(itemView.context, R.color.status_credit_text))
                    statusTv.background = ContextCompat.getDrawable(itemView.context, R.drawable.circle_status_credit)
                } else if ("process" == data.status) {
                    statusTv.setTextColor(ContextCompat.getColor(itemView.context, R.color.status_credit_text))
                    statusTv.background = ContextCompat.getDrawable(itemView.context, R.drawable.circle_status_credit)
                } else if ("finish" == data.status) {
                    statusTv.setTextColor(ContextCompat.getColor(itemView.context, R.color.status_finish_text))
                    statusTv.background = ContextCompat.getDrawable(itemView.context, R.drawable.circle_status_finish)
                } else if ("cancel" == data.status) {
                    statusTv.setTextColor(ContextCompat.getColor(itemView.context, R.color.status_cancel_text))
                    statusTv.background = ContextCompat.getDrawable(itemView.context, R.drawable.circle_status_cancel)
                } else if ("not present" == data.status) {
                    statusTv.setTextColor(ContextCompat.getColor(itemView.context, R.color.status_cancel_text))
                    statusTv.background = ContextCompat.getDrawable(itemView.context, R.drawable.circle_status_cancel)
                } else if ("on the way" == data.status) {
                    statusTv.setTextColor(ContextCompat.getColor(itemView.context, R.color.status_debt_text))
                    statusTv.background = ContextCompat.getDrawable(itemView.context, R.drawable.circle_status_debt)
                } else if ("in pickup" == data.status) {
                    statusTv.setTextColor(ContextCompat.getColor(itemView.context, R.color.status_debt_text))
                    statusTv.background = ContextCompat.getDrawable(itemView.context, R.drawable.circle_status_debt)
                } else {
                    statusTv.setTextColor(ContextCompat.getColor(itemView.context, R.color.status_success_text))
                    statusTv.background = ContextCompat.getDrawable(itemView.context, R.drawable.circle_status_success)
                }

                // The listener reads callback when tapped, so a callback set after binding is
                // still used, and a null callback makes the tap do nothing.
                itemView.setOnClickListener {
                    callback?.onClick(data)
                }
            }
        }
    }

    /**
     * Implemented by whoever sets callback, to receive the tapped transaction.
     */
    interface ItemClickCallback {
        fun onClick(data: Transaction)
    }
}
