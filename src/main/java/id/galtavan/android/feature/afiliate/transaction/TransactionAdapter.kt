/*
 * Shows commission entries in one flat list, where header entries and detail entries are told
 * apart by their type field and each kind gets its own layout. setItems appends entries and
 * clearAdapter removes them all. Each holder fills whichever layout its view type chose.
 */
package id.galtavan.android.feature.afiliate.transaction

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import id.galtavan.android.R
import id.galtavan.android.models.transaction.DetailCOmmision
import id.galtavan.android.utils.AppConstant
import id.galtavan.android.utils.Helper

/** Commission rows under date headers (rows of type "header"). */
class TransactionAdapter : RecyclerView.Adapter<TransactionAdapter.ViewHolder>() {
    private val items = ArrayList<DetailCOmmision>()

    fun clearAdapter() {
        items.clear()
        notifyDataSetChanged()
    }

    fun setItems(list: List<DetailCOmmision>) {
        items.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Type 1 is used only for entries whose type is exactly "header" and 0 for every other entry;
     * onCreateViewHolder picks the layout from it.
     */
    override fun getItemViewType(position: Int) = if (items[position].type == "header") 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(LayoutInflater.from(parent.context)
        .inflate(if (viewType == 1) R.layout.item_list_history_header else R.layout.item_list_history_balance, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bind(items[position])

    override fun getItemCount() = items.size

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(data: DetailCOmmision) {
            val currency = AppConstant.CURRENCY.currencyData
            if (data.type == "header") {
                // A header entry must carry a date in yyyy-MM-dd form, which is shown in the EEE,
                // dd MMMM yyyy pattern; a null date throws at the !!.
                itemView.findViewById<TextView>(R.id.tv_header_date).text = Helper.getDateFormat(itemView.context, data.date!!, "yyyy-MM-dd", "EEE, dd MMMM yyyy")
                itemView.findViewById<TextView>(R.id.tv_header_total).text = currency + data.amount
            } else {
                itemView.findViewById<TextView>(R.id.tv_id).text = data.detail
                itemView.findViewById<TextView>(R.id.tv_status).text = data.status
                // Amounts are shown as the currency prefix followed by the raw amount text.
                itemView.findViewById<TextView>(R.id.tv_total).text = currency + data.amount
            }
        }
    }
}
