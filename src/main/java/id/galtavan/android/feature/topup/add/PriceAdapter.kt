/*
 * Feeds top-up amounts to a RecyclerView. setItems replaces the whole list and redraws every row.
 * Each bound row shows the Price's nominal, and a tap on it goes to the callback registered with
 * setCallback.
 */
package id.galtavan.android.feature.topup.add

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import id.galtavan.android.R
import id.galtavan.android.models.price.Price

/**
 * Grid of top-up amounts; a tap hands the Price to the callback.
 */
class PriceAdapter : RecyclerView.Adapter<PriceAdapter.ViewHolder>() {
    /**
     * Stays null until setCallback is called, so taps before then do nothing.
     */
    private var callback: ItemClickCallback? = null
    private val items = ArrayList<Price>()

    interface ItemClickCallback {
        fun onClick(data: Price)
    }

    fun setCallback(callback: ItemClickCallback) {
        this.callback = callback
    }

    fun setItems(list: List<Price>) {
        items.clear()
        // The elements are copied into this adapter's own list, so later changes to the caller's
        // list do not show until setItems is called again.
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_list_price, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = items[position]
        holder.name.text = data.nominal
        // The listener captures this row's Price when it is bound, so a rebind replaces it.
        holder.itemView.setOnClickListener { callback?.onClick(data) }
    }

    override fun getItemCount(): Int = items.size

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_name)
    }
}
