/*
 * Shows store products as square cards in a RecyclerView, one row per item of an in-memory list
 * that callers fill with setItems and empty with clearAdapter. Each bind writes the name and a
 * price whose format depends on the app's decimal setting, loads the product image with Glide, and
 * attaches a click listener. At tap time the listener reads the checkStock flag and the product's
 * stock fields to decide whether the tap goes to the registered callback or produces an "Out of
 * stock" toast.
 */
package id.galtavan.android.feature.store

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

class ProductAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Backing list for every row: setItems only appends to it and clearAdapter empties it, and
     * getItemCount and onBindViewHolder both read it.
     */
    private val listProduct = arrayListOf<Product>()
    /**
     * Read inside the click listener when a row is tapped, not when it is bound; when false, every
     * tap goes straight to the callback whatever the stock.
     */
    private var checkStock = true

    /**
     * Taps do nothing while this is null, so it must be set before the list is usable.
     */
    var callback: ItemClickCallback? = null

    fun clearAdapter() {
        listProduct.clear()
        notifyDataSetChanged()
    }

    /**
     * onCreateViewHolder only ever builds this adapter's ViewHolder, so the is-check always
     * matches and every position gets bound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ViewHolder -> {
                val data = listProduct[position]
                holder.bindData(data, position)
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_list_food_product_square_store, parent, false)
        )
    }

    /**
     * Redraws all rows after the flag changes, even though the listener reads the flag only on
     * each tap.
     */
    fun setCheckStok(checkstock: Boolean) {
        this.checkStock = checkstock
        notifyDataSetChanged()
    }

    /**
     * Appends rather than replacing. The old size is taken before addAll so the notified range
     * starts right after the existing rows: with 10 rows and 5 new products, rows 10 to 14 are
     * reported as inserted.
     */
    fun setItems(list: List<Product>?) {
        val pos = itemCount
        if (list != null) {
            listProduct.addAll(list)
        }
        notifyItemRangeInserted(pos, list?.size ?: 0)
    }

    override fun getItemCount(): Int {
        return listProduct.size
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val nameTv = view.findViewById<TextView>(R.id.tv_name)
        private val priceTv = view.findViewById<TextView>(R.id.tv_price)
        private val imageIv = view.findViewById<ImageView>(R.id.iv_photo)
        private val wrapper = view.findViewById<LinearLayout>(R.id.ll_wrapper)

        @SuppressLint("SetTextI18n")
        fun bindData(data: Product, position: Int) {
            nameTv.text = data.name_product.toString()

            // In "No Decimal" mode the price string is parsed and shown as a grouped whole number,
            // and a value that does not parse shows as 0. Otherwise the raw selling_price text is
            // shown after the currency.
            if(AppConstant.DECIMAL.getDecimalData() == "No Decimal"){
                val amount = try {
                    data.selling_price!!.toDouble()
                } catch (e: NumberFormatException) {
                    0.0
                }
                // Example: "1500000" formats as "1,500,000" and becomes "1.500.000" after the
                // replace. A fraction is rounded away, so "1500.6" shows as "1.501".
                val formatter =
                    DecimalFormat("#,###,###")
                // grouping is shown with '.' instead of ','
                priceTv.text = AppConstant.CURRENCY.getCurrencyData()+formatter.format(amount).replace(",", ".")
            } else {
                priceTv.text = AppConstant.CURRENCY.getCurrencyData()+data.selling_price!!
            }

            // With no image URL, the bundled drawable is loaded directly with the same transforms.
            // Otherwise that drawable also serves as the placeholder and the error image.
            if (data.img == null){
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
            // A new listener is set on every bind, so a recycled view always captures the product
            // it currently shows.
            wrapper.setOnClickListener {
                if (callback != null) {
                    if (checkStock) {
                        // When have_stock is "0", stock is not consulted and the tap always
                        // passes. Otherwise stock is parsed as a number and must be above zero, or
                        // the callback is skipped.
                        if ("0" == data.have_stock) {
                            callback?.onClick(data)
                        } else {
                            if ((data.stock?.toDoubleOrNull() ?: 0.0) > 0) {
                                callback?.onClick(data)
                            } else {
                                val toast = Toast.makeText(
                                    itemView.context,
                                    "Out of stock", Toast.LENGTH_SHORT
                                )
                                toast.show()
                            }
                        }
                    } else {
                        callback?.onClick(data)
                    }
                }
            }
        }
    }

    /**
     * Receives the product whose card was tapped.
     */
    interface ItemClickCallback {
        fun onClick(data: Product)
    }
}
