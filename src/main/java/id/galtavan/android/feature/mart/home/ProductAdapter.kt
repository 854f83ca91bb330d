/*
 * Shows mart products as square cards in a RecyclerView. The price is formatted with the app's
 * currency and decimal settings, and the photo is loaded with Glide. setItems only appends items,
 * and clearAdapter removes them all at once. Taps go to the ItemClickCallback and can be gated by
 * a stock check that setCheckStok turns on or off.
 */
package id.galtavan.android.feature.mart.home

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import id.galtavan.android.R
import id.galtavan.android.models.productFood.Product
import id.galtavan.android.utils.AppConstant
import id.galtavan.android.utils.glide.GlideApp
import java.text.DecimalFormat
import java.util.ArrayList

class ProductAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val listProduct = ArrayList<Product>()
    var callback: ItemClickCallback? = null
    /**
     * Defaults to true, so every tap is stock-checked until setCheckStok(false) is called.
     */
    private var checkStock: Boolean = true

    /**
     * Appends rather than replaces. With 4 items and a list of 3, positions 4 to 6 are announced
     * as inserted. A null list adds nothing and announces an empty range at the current end.
     */
    fun setItems(list: List<Product>?) {
        val positionStart = itemCount
        if (list != null) {
            listProduct.addAll(list)
        }
        notifyItemRangeInserted(positionStart, list?.size ?: 0)
    }

    fun clearAdapter(){
        listProduct.clear()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_list_food_product_square, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return listProduct.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            val data = listProduct[position]
            holder.bindData(data, position)
        }
    }

    fun setCheckStok(checkStok: Boolean) {
        this.checkStock = checkStok
        notifyDataSetChanged()
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val nameTv: TextView = itemView.findViewById(R.id.tv_name)
        private val priceTv: TextView = itemView.findViewById(R.id.tv_price)
        private val imageIv: ImageView = itemView.findViewById(R.id.iv_photo)
        private val wrapper: LinearLayout = itemView.findViewById(R.id.ll_wrapper)

        @SuppressLint("SetTextI18n")
        fun bindData(data: Product, position: Int) {
            nameTv.text = data.name_product.toString()
            val description = data.description

            // With the "No Decimal" setting the price is parsed and grouped, so "1500000" becomes
            // "1,500,000" and then "1.500.000". The pattern has no fraction digits, so 1500.75
            // shows as "1,501". A non-numeric price falls back to 0, but a null price still throws
            // at the !! because only NumberFormatException is caught.
            if (AppConstant.DECIMAL.decimalData == "No Decimal") {
                val decimalFormat = DecimalFormat("#,###,###")
                var value = 0.0
                try {
                    value = data.selling_price!!.toDouble()
                } catch (e: NumberFormatException) {
                }
                val result = decimalFormat.format(value)
                priceTv.text =
                    AppConstant.CURRENCY.currencyData + result.replace(",", ".") + " " + data.unit
            } else {
                // Any other decimal setting shows the raw price string unchanged after the
                // currency prefix, and a null price throws here too.
                priceTv.text =
                    AppConstant.CURRENCY.currencyData + data.selling_price!! + " " + data.unit
            }
            // With no image the logo is shown directly. With a URL the logo serves as both
            // placeholder and error image. Both paths crop to the center and round the corners
            // with radius 8.
            if (data.img == null) {
                GlideApp.with(itemView.context)
                    .load(R.drawable.logo_bulat)
                    .transform(CenterCrop(), RoundedCorners(8))
                    .into(imageIv)
            } else {
                GlideApp.with(itemView.context)
                    .load(data.img)
                    .error(R.drawable.logo_bulat)
                    .placeholder(R.drawable.logo_bulat)
                    .transform(CenterCrop(), RoundedCorners(8))
                    .into(imageIv)
            }
            // The checks run at tap time. Nothing happens without a callback. With stock checking
            // on, a have_stock value of "0" skips the stock test. Otherwise stock must parse above
            // 0, or an "Out of stock" toast is shown instead of the callback.
            wrapper.setOnClickListener {
                if (callback != null) {
                    if (checkStock) {
                        if ("0" == data.have_stock) {
                            callback?.onClick(data)
                        } else if ((data.stock?.toDoubleOrNull() ?: 0.0) > 0) {
                            callback?.onClick(data)
                        } else {
                            Toast.makeText(itemView.context, "Out of stock", Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        callback?.onClick(data)
                    }

                }
            }
        }
    }

    interface ItemClickCallback {
        fun onClick(product: Product)
    }
}
