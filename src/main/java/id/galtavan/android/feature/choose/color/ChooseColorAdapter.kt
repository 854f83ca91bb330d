/*
 * Holds a growing list of colors for a RecyclerView, shows each color's name in a row, and reports
 * taps through callback. Items are only added by setItems, which appends, and removed all at once
 * by clearAdapter. A caller that wants to replace the list must clear it first.
 */
package id.galtavan.android.feature.choose.color

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import id.galtavan.android.R
import id.galtavan.android.models.color.Color

class ChooseColorAdapter :RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Backing list: its size is itemCount, and adapter positions index straight into it.
     */
    private val listProduct = mutableListOf<Color>()
    var callback : ItemClickCallback? = null

    fun setItems(listProduct: List<Color>?) {
        // The old size is the first inserted position. With 5 items and 3 new ones, rows 5 to 7
        // are announced as inserted.
        val position = itemCount
        if (listProduct != null) {
            this.listProduct.addAll(listProduct)
        }

        notifyItemRangeInserted(position, listProduct?.size ?: 0)
    }

    fun clearAdapter() {
        this.listProduct.clear()
        // A whole-list notification is used because every row is gone.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder always builds this inner ViewHolder, so the type check always passes
        // here.
        if (holder is ViewHolder) {
            val data = listProduct[position]
            holder.bindData(data)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_list_choose_color,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return listProduct.size
    }

    interface ItemClickCallback{
        fun onClick(data: Color)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val nameTv = itemView.findViewById<TextView>(R.id.tv_name)
        fun bindData(data: Color) {
            nameTv.text = data.name_color.toString()

            // The listener is set again on every bind, so a recycled row reports the color it now
            // shows. callback is read at click time, so setting it later still works.
            itemView.setOnClickListener {
                callback?.onClick(data)
            }
        }
    }
}
