/*
 * Shows weights as tappable cells in a RecyclerView and reports taps through callback. setItems
 * only appends and clearAdapter removes everything, so a caller replaces the list by clearing
 * first, as setWeight does.
 */
package id.galtavan.android.feature.book.send.main

import android.annotation.SuppressLint
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import formatter.DecimalFormatter
import id.galtavan.android.R
import id.galtavan.android.models.book.Weight
import kotlinx.android.synthetic.main.item_list_weight.view.*

class WeightAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val listProduct: MutableList<Weight> = ArrayList()
    private var checkStock = true
    // When null, taps are ignored.
    var callback: ItemClickCallback? = null

    interface ItemClickCallback {
        fun onClick(data: Weight, position: Int)
    }
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val infoTv = view.tv_initial
        private val nameTv = view.tv_name
        private val wrapper = view.ll_wrapper

        private fun onItemClicked(position: Int, adapter: WeightAdapter, data: Weight, view: View) {
            Log.d("posisi", position.toString())
            if (adapter.callback != null)  adapter.callback?.onClick(data, position)
        }

        @SuppressLint("SetTextI18n")
        fun bindData(data: Weight, position: Int) {
            nameTv.text = data.name_weight.toString()
            infoTv.text = DecimalFormatter.toInitial(data.name_weight)

            wrapper.setOnClickListener {
                onItemClicked(position, this@WeightAdapter, data, it)
            }
        }
    }
    // Only logs the position and redraws every cell; no stored state changes.
    fun clickItem(position: Int) {
        Log.d("Posisi click", position.toString())
        notifyDataSetChanged()
    }
    fun setCheckStok(status: Boolean) {
        checkStock = status
        notifyDataSetChanged()
    }
    // Appends after the current items and announces only the new range; for example, after
    // clearAdapter a list of 4 inserts positions 0 to 3. A null list adds and announces nothing.
    fun setItems(listData: MutableList<Weight>?) {
        val currSize = itemCount
        listData?.let { listProduct.addAll(it) }
        notifyItemRangeInserted(currSize, listData?.size ?: 0)
    }

    fun clearAdapter(){
        listProduct.clear()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_list_weight, parent, false)
        return ViewHolder(view)
    }
    override fun getItemCount(): Int {
        return listProduct.size
    }
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder creates only this adapter's ViewHolder, so the check passes for every
        // holder it makes.
        if (holder is ViewHolder) {
            val data = listProduct[position]
            holder.bindData(data, position)
        }
    }
}
