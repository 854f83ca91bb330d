/*
 * Displays product items as rows showing name, price, stock status and an image, and reports taps
 * through callback. listProduct is the only backing store. clearAdapter empties it and redraws
 * everything, while setItems appends and announces only the inserted range. Each ViewHolder binds
 * one item and sets its click listener again on every bind.
 */
package id.galtavan.android.feature.pulsaPpob.smsTelpon

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import id.galtavan.android.R
import id.galtavan.android.models.pulsaPpob.PulsaPpob
import id.galtavan.android.utils.AppConstant
import id.galtavan.android.utils.glide.GlideApp

import java.text.DecimalFormat


open class SmsTelponListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * getItemCount and onBindViewHolder both read this list, so changes must go through
     * clearAdapter or setItems to keep RecyclerView notifications in step.
     */
    private val listProduct = mutableListOf<PulsaPpob>()

    interface ItemClickCallback {
        fun onClick(data: PulsaPpob)

    }

    /**
     * While this is null, taps on rows do nothing.
     */
    var callback: ItemClickCallback? = null

    fun clearAdapter() {
        listProduct.clear()
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        // onCreateViewHolder always returns this ViewHolder type, so every holder passes this
        // check.
        if (holder is ViewHolder) {
            val data = listProduct[i]
            holder.bindData(data, i)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_list_productppob, parent, false)
        return ViewHolder(view)
    }

    fun setItems(items: List<PulsaPpob>?) {
        // The old size is the first new position: with 5 rows and 3 new items, positions 5 to 7
        // are announced as inserted.
        val lastIndex = itemCount
        if (items != null) {
            listProduct.addAll(items)
        }
        notifyItemRangeInserted(lastIndex, items?.size ?: 0)
    }

    override fun getItemCount(): Int {
        return listProduct.size
    }


    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val nameTv: TextView = view.findViewById(R.id.tv_name)
        private val priceTv: TextView = view.findViewById(R.id.tv_price)
        private val stockTv: TextView = view.findViewById(R.id.tv_stok)
        private val infoTv: TextView = view.findViewById(R.id.tv_info)

        private val imageIv: ImageView = view.findViewById(R.id.iv_photo)

        @SuppressLint("SetTextI18n", "CheckResult")
        fun bindData(data: PulsaPpob, position: Int) {
            nameTv.text = data.product_name.toString()

            infoTv.text = data.desc ?: ""

            // unparsable prices are shown as zero
            val amount = try {
                data.price!!.toDouble()
            } catch (e: NumberFormatException) {
                0.0
            }
            // Example: price "15000" becomes 15000.0, is formatted as "15,000", then has its
            // commas turned into dots, giving "15.000" after the currency prefix.
            val formatter = DecimalFormat("#,###,###")
            priceTv.text = AppConstant.CURRENCY.currencyData + formatter.format(amount).replace(",", ".")
            // The stock label appears only when the buyer status is not exactly "true". Its text
            // always comes from the seller status, and its colour depends on how the buyer status
            // compares with "true".
            if ("true" != data.buyer_product_status) {
                stockTv.visibility = View.VISIBLE
                if ((data.buyer_product_status?.compareTo("true") ?: 0) > 0) {
                    stockTv.text = data.seller_product_status!!
                    stockTv.setTextColor(ContextCompat.getColor(itemView.context, R.color.colorPrimaryLight))
                } else {
                    stockTv.text = data.seller_product_status!!
                    stockTv.setTextColor(ContextCompat.getColor(itemView.context, R.color.vermillion))
                }
            } else {
                // a recycled row may still show the label of an unavailable product
                stockTv.visibility = View.GONE
            }

            // Items with no image load the default logo. Otherwise the remote image loads with
            // that same logo as placeholder and error fallback. Both paths apply the same
            // transform pair.
            if (data.gbr == null) {
                GlideApp.with(itemView.context)
                        .load(R.drawable.logo_bulat)
                        .transform(CenterCrop(), RoundedCorners(8))
                        .into(imageIv)
            } else {
                GlideApp.with(itemView.context)
                        .load(data.gbr)
                        .error(R.drawable.logo_bulat)
                        .placeholder(R.drawable.logo_bulat)
                        .transform(CenterCrop(), RoundedCorners(8))
                        .into(imageIv)
            }

            // The listener is set again on each bind, so a recycled row reports the item it
            // currently shows.
            itemView.setOnClickListener {
                if (callback != null) {
                    callback?.onClick(data)
                }
            }

        }


    }
}
