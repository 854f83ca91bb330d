/*
 * Shows a list of Order records in a RecyclerView, one item_list_history_order_home row per order.
 * The owner appends batches with setItems or empties the list with clearAdapter. The inner
 * ViewHolder fills each row with the description, status, a currency-prefixed total and a
 * Glide-loaded photo. Row taps go to the shared callback, which is read when the tap happens.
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
import id.galtavan.android.R
import id.galtavan.android.models.order.Order
import id.galtavan.android.utils.AppConstant
import id.galtavan.android.utils.glide.GlideApp

import java.text.DecimalFormat

class DriverAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Nullable, and row taps are ignored while it is unset. Because it is read at tap time, a
     * callback assigned after rows are bound still receives their clicks.
     */
    var callback: ItemClickCallback? = null
    /**
     * Only setItems and clearAdapter change this list, and each follows its change with a notify
     * call so the RecyclerView stays in step.
     */
    private val listProduct: MutableList<Order> = mutableListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_list_history_order_home, parent, false))
    }

    override fun getItemCount(): Int {
        return listProduct.size
    }

    fun clearAdapter() {
        listProduct.clear()
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ViewHolder -> {
                val order = listProduct[position]
                holder.bindData(order, position)
            }
        }
    }

    fun setItems(data: List<Order>?) {
        // The count is captured before the append so the insert notice starts at the first new
        // row: with 3 existing rows and 2 new orders, positions 3 and 4 are announced.
        val initPos = itemCount
        data?.let {
            listProduct.addAll(data)
        }
        notifyItemRangeInserted(initPos, data?.size ?: 0)
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val totalTv : TextView = view.findViewById(R.id.tv_total)
        private val routeTv : TextView = view.findViewById(R.id.tv_table)
        private val statusTv : TextView = view.findViewById(R.id.tv_status)
        private val photoIv: ImageView = view.findViewById(R.id.iv_photo)

        @SuppressLint("SetTextI18n")
        fun bindData(data: Order, position: Int) {
            val decimal = AppConstant.DECIMAL.getDecimalData()

            routeTv.text = data.desc.toString()
            statusTv.text = data.status.toString()

            // In no-decimal mode, detail is parsed and grouped, so "1500000" formats to
            // "1,500,000" with a comma grouping separator and is shown as "1.500.000". Text that
            // does not parse shows as 0.
            if (decimal == "No Decimal") {
                val formatter = DecimalFormat("#,###,###")
                val kursValue = data.detail!!.toDoubleOrNull() ?: 0.0
                val kursIndonesia = formatter.format(kursValue)
                val amount = kursIndonesia.replace(",", ".")

                totalTv.text = "${AppConstant.CURRENCY.getCurrencyData()}" + amount
            } else {
                totalTv.text = "${AppConstant.CURRENCY.getCurrencyData()}" + data.detail!!
            }

            GlideApp.with(itemView.context)
                .load(data.img)
                .error(R.drawable.logo_bulat)
                .transform(CenterCrop(), CircleCrop())
                .into(photoIv)

            // A new listener is set on every bind, replacing the one for whichever Order the
            // recycled view showed before.
            itemView.setOnClickListener {
                if (callback != null) {
                    callback?.onClick(data)
                }
            }
        }

    }

    interface ItemClickCallback {
        fun onClick(data: Order)
    }
}
