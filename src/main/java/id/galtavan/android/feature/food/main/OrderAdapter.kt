/*
 * Keeps its own copy of the cart lines, changed only through addItem, updateItem, deleteItem and
 * clearAdapter, each of which notifies the RecyclerView. Binding fills a row's texts and wires its
 * buttons to ItemClickCallback with the line and its adapter position. A caller keeping a parallel
 * list must therefore apply each change at the same index for those positions to match.
 */
package id.galtavan.android.feature.food.main

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import formatter.DecimalFormatter
import id.galtavan.android.R
import id.galtavan.android.models.cartFood.Cart
import id.galtavan.android.utils.AppConstant

/**
 * The cart lines: name, price, count, note and add-on, with buttons that report the line and its
 * index to the callback.
 */
class OrderAdapter : RecyclerView.Adapter<OrderAdapter.ViewHolder>() {
    private val list = ArrayList<Cart>()
    /**
     * While unset or null, every button tap is ignored.
     */
    private var callback: ItemClickCallback? = null

    fun setCallback(callback: ItemClickCallback) {
        this.callback = callback
    }

    fun addItem(cart: Cart) {
        list.add(cart)
        notifyItemInserted(list.size - 1)
    }

    fun updateItem(cart: Cart, i: Int) {
        // i must be an existing index, or ArrayList throws.
        list[i] = cart
        notifyItemChanged(i)
    }

    fun deleteItem(i: Int) {
        list.removeAt(i)
        // A full refresh after removal rebinds the rows that moved up.
        notifyDataSetChanged()
    }

    fun clearAdapter() {
        list.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount() = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_list_order_food, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bind(list[position])

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(data: Cart) {
            // A missing price shows as 0.
            val price = data.product?.selling_price ?: "0"
            itemView.findViewById<TextView>(R.id.tv_name).text = data.product?.name_product
            // The currency prefix is followed by the price formatted through DecimalFormatter when
            // the setting is "No Decimal", and otherwise by the raw text.
            itemView.findViewById<TextView>(R.id.tv_price).text = AppConstant.CURRENCY.currencyData +
                if (AppConstant.DECIMAL.decimalData == "No Decimal") DecimalFormatter.format(price) else price
            itemView.findViewById<TextView>(R.id.tv_count).text = data.count.toString()
            itemView.findViewById<TextView>(R.id.tv_note).text = data.note ?: ""
            itemView.findViewById<TextView>(R.id.tv_addon).text = data.addon?.name ?: ""
            // adapterPosition is read when tapped, not when bound, so it follows rows that moved;
            // during a removal it can be RecyclerView.NO_POSITION.
            click(R.id.btn_decrease) { callback?.onDecrease(data, adapterPosition) }
            click(R.id.btn_increase) { callback?.onIncrease(data, adapterPosition) }
            click(R.id.tv_count) { callback?.onCountDialog(data, adapterPosition) }
            click(R.id.btn_note) { callback?.onNote(data, adapterPosition) }
            click(R.id.btn_addon) { callback?.onAddOnDialog(data, adapterPosition) }
            click(R.id.btn_delete) { callback?.onDelete(data, adapterPosition) }
            // Tapping the photo asks for the product's detail.
            itemView.findViewById<ImageView>(R.id.iv_photo).setOnClickListener { callback?.onDetail(data, adapterPosition) }
        }

        private fun click(id: Int, action: () -> Unit) = itemView.findViewById<View>(id).setOnClickListener { action() }
    }

    interface ItemClickCallback {
        fun onDecrease(data: Cart, i: Int)
        fun onIncrease(data: Cart, i: Int)
        fun onNote(data: Cart, i: Int)
        fun onAddOnDialog(data: Cart, i: Int)
        fun onDelete(data: Cart, i: Int)
        fun onCountDialog(data: Cart, i: Int)
        fun onDetail(data: Cart, i: Int)
    }
}
