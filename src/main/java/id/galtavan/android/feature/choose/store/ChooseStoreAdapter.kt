/*
 * Keeps stores in an append-only list shown as rows of names, and reports a tapped row's store
 * through an optional callback. setItems adds to the end and signals only the inserted range,
 * while clearAdapter empties the list and redraws everything.
 */
package id.galtavan.android.feature.choose.store

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import id.galtavan.android.R
import id.galtavan.android.models.store.Store

import kotlinx.android.synthetic.main.item_list_choose_store.view.*

class ChooseStoreAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val listProduct = ArrayList<Store>()

    // Taps do nothing while this is null.
    var callback: ItemClickCallback? = null

    override fun onCreateViewHolder(viewGroup: ViewGroup, type: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(viewGroup.context)
        val view = layoutInflater.inflate(R.layout.item_list_choose_store, viewGroup, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = listProduct.size

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        when (viewHolder) {
            is ViewHolder -> listProduct[position].let {
                viewHolder.bindData(it)
            }
        }
    }

    fun setItems(data: List<Store>?) {
        // The insert starts at the old size; with 3 rows and 2 new stores, rows 3 to 4 are
        // signalled as inserted.
        val position = listProduct.size
        data?.let { listProduct.addAll(it) }
        notifyItemRangeInserted(position, data?.size ?: 0)
    }

    fun clearAdapter() {
        listProduct.clear()
        notifyDataSetChanged()
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val nameTv: TextView = itemView.tv_name

        fun bindData(data: Store) = with(itemView) {

            nameTv.text = data.name_store.toString()

            // Set again on every bind, so a recycled row reports the store it now shows.
            setOnClickListener {
                callback?.onClick(data)
            }
        }
    }

    interface ItemClickCallback {
        fun onClick(store: Store)
    }
}
