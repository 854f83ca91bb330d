/*
 * RecyclerView adapter for square product tiles showing name, formatted price and a rounded image,
 * and handing taps to an optional callback. Items are only appended or cleared, never replaced in
 * place. The checkStock flag decides whether a tap is first checked against the product's stock
 * before the callback is invoked.
 */
package id.galtavan.android.feature.pharmacy.home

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

class ProductAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {




    private val listProduct = mutableListOf<Product>()
    /**
     * When true, taps go through the stock check set up in bindData; it is on by default.
     */
    private var checkStock = true

    var callback: ItemClickCallback? = null


    interface ItemClickCallback {

        fun onClick(data: Product)


    }



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_list_food_product_square, parent, false))
    }

    /**
     * Rebinds every row after changing the flag.
     */
    fun setCheckStok(check: Boolean){
        this.checkStock = check
        notifyDataSetChanged()
    }



    override fun getItemCount(): Int {

        return listProduct.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, p: Int) {
        if (holder is ViewHolder){
            val data = listProduct[p]
            holder.bindData(data, p)
        }
    }



    fun setItems(data: List<Product>?) {
        // Appends the new items and announces only the new range: with 5 items and 3 new ones,
        // rows 5 to 7 are inserted.
        val startPos = itemCount
        if (data != null) {
            listProduct.addAll(data)
        }

        notifyItemRangeInserted(startPos, data?.size ?: 0)
    }



    fun clearAdapter(){
        listProduct.clear()
        notifyDataSetChanged()
    }



    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val nameTv = view.findViewById<TextView>(R.id.tv_name)

        private val priceTv = view.findViewById<TextView>(R.id.tv_price)

        private val imageIv = view.findViewById<ImageView>(R.id.iv_photo)

        private val wrapper = view.findViewById<LinearLayout>(R.id.ll_wrapper)


        @SuppressLint("SetTextI18n")
        fun bindData(data: Product, p: Int) {

            nameTv.text = "${data.name_product}"

            val desc = data.description
            // With "No Decimal", the price is parsed, with unparseable text counting as 0.0. It is
            // then formatted with no fraction digits, and grouping commas are turned into dots. In
            // a locale that groups with commas, 15000 becomes 15,000 and then 15.000, and 1500.75
            // rounds to 1501. Otherwise the raw selling_price string is shown. The currency goes
            // before the number and the unit after it.
            if (AppConstant.DECIMAL.decimalData=="No Decimal"){
                priceTv.text = "${AppConstant.CURRENCY.currencyData}${DecimalFormat("#,###,###").format(try { data.selling_price!!.toDouble() } catch (e: NumberFormatException) { 0.0 }).replace(",", ".")} ${data.unit}"
            }else{
                priceTv.text = "${AppConstant.CURRENCY.currencyData}${data.selling_price!!} ${data.unit}"
            }


            // Without an image URL the local logo is drawn; with one, the logo serves as
            // placeholder and error fallback. Both cases get the same crop and corners of radius
            // 8.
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

            wrapper.setOnClickListener {
                // Tap rules: with no callback nothing happens, and with checkStock off the tap
                // always passes. Otherwise a have_stock of "0" skips the stock figure, and any
                // other value needs stock to parse above zero. So have_stock "1" with stock "0"
                // shows the toast instead of calling back.
                if (callback != null){
                    if (checkStock){
                        if ("0" == data.have_stock){
                            callback?.onClick(data)
                        }else{
                            if((data.stock?.toDoubleOrNull() ?: 0.0)>0.0){
                                callback?.onClick(data)
                            }else{
                                Toast.makeText(itemView.context, "Out of stock", Toast.LENGTH_SHORT).show()
                            }

                        }
                    }else{
                        callback?.onClick(data)
                    }
                }
            }

        }
    }
}
