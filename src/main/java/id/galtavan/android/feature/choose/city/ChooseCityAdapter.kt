/*
 * Holds the cities for the chooser list and shows each one's name_city in an item_list_choose_city
 * row, passing taps to callback. clearAdapter empties the list and redraws every row. setItems
 * adds items at the end and notifies only the inserted range, so callers clear the list before
 * loading a fresh result.
 */
package id.galtavan.android.feature.choose.city

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import id.galtavan.android.R
import id.galtavan.android.models.city.City

class ChooseCityAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val listProduct = ArrayList<City>()
    var callback: ItemClickCallback? = null

    fun clearAdapter() {
        listProduct.clear()
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            val data = listProduct[position]
            holder.bindData(data)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_list_choose_city, parent, false))
    }

    fun setItems(list: List<City>?) {
        // This is the position where the new items start. For example, with 10 existing items and
        // 5 new ones, positions 10 to 14 are notified.
        val lastIndex = itemCount
        if (list != null) listProduct.addAll(list)
        notifyItemRangeInserted(lastIndex, list?.size ?: 0)
    }

    override fun getItemCount(): Int {
        return listProduct.size
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val nameTv: TextView = view.findViewById(R.id.tv_name)

        fun bindData(data: City) {
            nameTv.text = data.name_city.toString()

            // The listener is set again on every bind because holders are recycled, and each
            // listener captures the City it was bound to.
            itemView.setOnClickListener {
                // When no callback is set, taps do nothing.
                if (callback != null) callback?.onClick(data)
            }
        }
    }

    interface ItemClickCallback {
        fun onClick(data: City)
    }
}
