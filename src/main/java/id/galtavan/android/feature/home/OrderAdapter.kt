/*
 * Shows orders as rows in a RecyclerView on the home screen. setItems appends to an internal list,
 * clearAdapter empties it, and each bound row shows the description, status and departure plus an
 * image loaded through GlideApp. Tapping a row hands its order to the optional callback.
 */
package id.galtavan.android.feature.home

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import id.galtavan.android.R
import id.galtavan.android.models.order.Order
import id.galtavan.android.utils.AppConstant
import id.galtavan.android.utils.glide.GlideApp

class OrderAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>()  {
    /**
     * Owned by the adapter: setItems copies entries in with addAll, so later changes to the
     * caller's list do not change the row count.
     */
    private val listProduct: MutableList<Order> = ArrayList()

    /**
     * Optional; when it is null, row taps do nothing.
     */
    var callback: ItemClickCallback? = null

    interface ItemClickCallback {
        fun onClick(data: Order)
    }

    /**
     * Empties the list and forces a full rebind, since no range is given.
     */
    fun clearAdapter(){
        listProduct.clear()
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Holders of any other type are left unbound.
        if (holder !is ViewHolder) {
            return
        }
        val data = listProduct[position]
        holder.bindData(data, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder{
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_list_history_order_home, parent, false)
        return ViewHolder(itemView)
    }

    fun setItems(items: List<Order>?){
        // Captured before addAll, so new rows are announced after the existing ones. With 3 rows
        // and 2 new items, this notifies insertion at 3 with count 2.
        val lastIndex = itemCount
        if (items != null) {
            listProduct.addAll(items)
        }
        // A null argument adds nothing and reports a range of size 0.
        notifyItemRangeInserted(lastIndex, items?.size ?: 0)
    }

    override fun getItemCount(): Int {
        return listProduct.size
    }

    /**
     * An inner class, so handleItemClick can read the adapter's callback.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val totalTv: TextView = itemView.findViewById(R.id.tv_total)
        private val routeTv: TextView = itemView.findViewById(R.id.tv_table)
        private val statusTv: TextView = itemView.findViewById(R.id.tv_status)
        private val photoIv: ImageView = itemView.findViewById(R.id.iv_photo)

        @SuppressLint("SetTextI18n")
        fun bindData(data: Order, position: Int) {
            AppConstant.DECIMAL.getDecimalData()

            // toString() turns any value, including null, into text, so a null field shows as
            // "null".
            routeTv.text = data.desc.toString()
            statusTv.text = data.status.toString()
            totalTv.text = data.departure.toString()

            if (data.img == null){
                // With no image, the order type picks a local drawable: "car" gives ic_carhome,
                // and an unknown or null type falls back to logo_bulat.
                val mydrawable = when (data.type){
                    "motorbike" -> R.drawable.ic_ride
                    "food" -> R.drawable.ic_foodhome
                    "car" -> R.drawable.ic_carhome
                    "send" -> R.drawable.ic_sendhome
                    else -> R.drawable.logo_bulat
                }
                GlideApp.with(itemView.context)
                    .load(mydrawable)
                    .error(R.drawable.logo_bulat)
                    .transform(CenterCrop(), RoundedCorners(8))
                    .into(photoIv)
            } else {
                // The order's own image gets a different transform. If loading fails, logo_bulat
                // is shown, as in the local-drawable branch.
                GlideApp.with(itemView.context)
                    .load(data.img)
                    .error(R.drawable.logo_bulat)
                    .transform(CenterCrop(), CircleCrop())
                    .into(photoIv)
            }

            // Set again on every bind, replacing the old listener, so a recycled row reports the
            // order it currently shows.
            itemView.setOnClickListener {
                handleItemClick(data)
            }
        }

        private fun handleItemClick(data: Order) {
            if (callback != null) {
                callback?.onClick(data)
            }
        }
    }
}
