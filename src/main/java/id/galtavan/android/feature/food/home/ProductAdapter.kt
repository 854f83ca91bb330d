/*
 * Shows food products as square cards with a name, a formatted price with its unit, and an image.
 * Taps go to ItemClickCallback only after availability checks. setItems only appends rows and
 * clearAdapter removes them all. setCheckStok turns stock enforcement on or off for taps and
 * rebinds every row. The callback is read when a tap happens, so setting it after binding still
 * works for rows already on screen.
 */
package id.galtavan.android.feature.food.home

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

    private val listProduct = ArrayList<Product>()
    var callback: ItemClickCallback? = null
    /**
     * Stock is enforced on taps by default until setCheckStok(false) is called.
     */
    private var checkStock: Boolean = true

    /**
     * notifyDataSetChanged is used because every row is removed at once.
     */
    fun clearAdapter() {
        listProduct.clear()
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            holder.bindData(listProduct[position], position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_list_food_product_square, parent, false))
    }

    fun setCheckStok(check: Boolean) {
        this.checkStock = check
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return listProduct.size
    }


    /**
     * New products are appended after the existing ones. oldSize is captured before the add, so
     * with 3 rows and 2 new items the notified range is positions 3 and 4.
     */
    fun setItems(checkinList: MutableList<Product>?) {
        val oldSize = itemCount
        if (checkinList != null) listProduct.addAll(checkinList)
        notifyItemRangeInserted(oldSize, checkinList?.size ?: 0)
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val nameTv: TextView = itemView.findViewById(R.id.tv_name)
        private val priceTv: TextView = itemView.findViewById(R.id.tv_price)
        private val imageIv: ImageView = itemView.findViewById(R.id.iv_photo)
        private val wrapper: LinearLayout = itemView.findViewById(R.id.ll_wrapper)


        @SuppressLint("SetTextI18n")
        fun bindData(data: Product, position: Int) {

            nameTv.text = data.name_product.toString()
            data.description
            // selling_price must not be null, because the !! throws on null.
            val sellingPrice = data.selling_price!!
            // An unparseable price is shown as zero
            val amount = try {
                sellingPrice.toDouble()
            } catch (e: NumberFormatException) {
                0.0
            }
            // The pattern groups digits and has no fraction digits, so 15000.0 becomes 15,000
            // under a comma-grouping locale before the currency prefix and unit are attached.
            val formatter = DecimalFormat("#,###,###")
            priceTv.text =  AppConstant.CURRENCY.currencyData +  formatter.format(amount).replace(",", ".") + " " + data.unit


            // A product with no image shows the logo directly. Otherwise the same logo is shown
            // while loading and if loading fails.
            if (data.img == null){
                GlideApp.with(itemView.context)
                    .load(R.drawable.logo_bulat)
                    .transform(CenterCrop(), RoundedCorners(8))
                    .into(imageIv)
            }else{
                GlideApp.with(itemView.context)
                    .load(data.img)
                    .error(R.drawable.logo_bulat)
                    .placeholder(R.drawable.logo_bulat)
                    .transform(CenterCrop(), RoundedCorners(8))
                    .into(imageIv)
            }


            // Taps are checked in this order. With no callback set, nothing happens. If showing is
            // "1", a toast appears and the tap goes no further. With checkStock off, the tap
            // always reaches the callback. If have_stock is "0", stock is not checked. Otherwise
            // the stock must be above zero.
            wrapper.setOnClickListener {
                if (callback != null) {
                    if (data.showing == "1"){
                        Toast.makeText(itemView.context, "Toko Sedang tidak menerima pesanan", Toast.LENGTH_SHORT)
                            .show()
                    }else {
                        if (checkStock) {
                            if ("0" == data.have_stock )
                                callback?.let { callback -> callback.onClick(data) }
                            else {
                                // "2" passes; "0", a null stock or non-numeric text shows the
                                // out-of-stock toast.
                                if ((data.stock?.toDoubleOrNull() ?: 0.0) > 0.0) {
                                    callback?.let { callback -> callback.onClick(data) }
                                }
                                else {
                                    Toast.makeText(itemView.context, "Out of stock", Toast.LENGTH_SHORT)
                                        .show()
                                }

                            }
                        }else {
                            callback?.let { callback -> callback.onClick(data) }
                        }

                    }
                }
            }
        }

    }


    /**
     * Receives the tapped product only after the availability checks in bindData have passed.
     */
    interface ItemClickCallback {
        fun onClick(data: Product)
    }
}
