/*
 * Shows network members as rows and reports the tapped row's Network to the callback set through
 * setCallback. setItems only adds to the list and clearAdapter empties it, so a reload must clear
 * first or rows repeat.
 */
package id.galtavan.android.feature.afiliate.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import id.galtavan.android.R
import id.galtavan.android.models.network.Network

/** Rows of network members: name, phone and the size of their own network. */
open class NetworkListAdapter : RecyclerView.Adapter<NetworkListAdapter.ViewHolder>() {
    /**
     * Optional; null until setCallback is called.
     */
    private var callback: ItemClickCallback? = null
    private val items = ArrayList<Network>()

    interface ItemClickCallback {
        fun onClick(data: Network)
    }

    fun setCallback(callback: ItemClickCallback) {
        this.callback = callback
    }

    fun setItems(list: List<Network>) {
        // Appends to the rows already shown; nothing is replaced.
        items.addAll(list)
        notifyDataSetChanged()
    }

    fun clearAdapter() {
        items.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_list_network, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = items[position]
        holder.name.text = data.full_name
        holder.phone.text = data.phone_number
        // A null total is shown as "0" inside the lbl_network_count text.
        holder.count.text = holder.itemView.context.getString(R.string.lbl_network_count, data.total ?: "0")
        // With no callback set, a tap does nothing.
        holder.itemView.setOnClickListener { callback?.onClick(data) }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_name)
        val phone: TextView = view.findViewById(R.id.tv_phone)
        val count: TextView = view.findViewById(R.id.tv_count)
    }
}
