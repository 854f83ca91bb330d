/*
 * Rows of a picker that shows one name a row (courier, discount): setItems appends, clearAdapter
 * empties, a tap hands the row's item to onPick.
 */
package id.galtavan.android.feature.choose

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import id.galtavan.android.R

/**
 * name turns an item into its row text, and a null from it shows an empty row. onPick is protected
 * so that subclasses can set it.
 */
open class ChooseListAdapter<T>(private val name: (T) -> String?) : RecyclerView.Adapter<ChooseListAdapter<T>.ViewHolder>() {

    private val items = mutableListOf<T>()
    protected var onPick: ((T) -> Unit)? = null

    /**
     * Appends and never replaces: the new rows are announced as inserted after the old count, so
     * clearAdapter must come first when the list should be fresh. A null list adds nothing. For
     * example, 3 rows plus a list of 2 inserts positions 3 and 4.
     */
    fun setItems(list: List<T>?) {
        val position = itemCount
        items.addAll(list.orEmpty())
        notifyItemRangeInserted(position, list.orEmpty().size)
    }

    fun clearAdapter() {
        items.clear()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_list_choose_city, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.nameTv.text = name(item)
        // The listener keeps the item bound here. While onPick is null, a tap does nothing.
        holder.itemView.setOnClickListener { onPick?.invoke(item) }
    }

    override fun getItemCount() = items.size

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameTv: TextView = itemView.findViewById(R.id.tv_name)
    }
}
