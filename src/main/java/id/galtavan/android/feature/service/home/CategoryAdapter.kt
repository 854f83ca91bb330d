/*
 * Shows the service categories in a RecyclerView. Each row gets the category name and an image
 * loaded through GlideApp, with a fallback drawable when there is no image URL. A click on the row
 * wrapper is passed to the host through ItemClickCallback. setItems appends to the backing list
 * and reports the inserted range, and clearAdapter empties it, so the host replaces the contents
 * by calling clear and then set.
 */
package id.galtavan.android.feature.service.home

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import id.galtavan.android.R
import id.galtavan.android.models.category.Category
import id.galtavan.android.utils.glide.GlideApp
import kotlinx.android.synthetic.main.item_list_category_servicestore.view.*

class CategoryAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // The host screen sets this. Each row's wrapper click reports its Category through it, and
    // while it is null, clicks do nothing.
    var callback: ItemClickCallback?= null

    // Holds the rows in display order. Only setItems adds to it and only clearAdapter empties it.
    private val listProduct = ArrayList<Category>()
    private var checkStock = true

    inner class ViewHolder(v: View): RecyclerView.ViewHolder(v){

        private val nameTv : TextView = v.tv_name
        private val imageIv : ImageView  = v.tv_images
        private val wrapper : LinearLayout = v.ll_wrapper

        @SuppressLint("SetTextI18n")
        fun bindData(data: Category, it: Int){

            nameTv.text = data.name_category.toString()

            // With no image URL the fallback drawable is loaded directly. Otherwise the same
            // drawable is the placeholder and the error image, so the icon slot shows the fallback
            // until the URL loads.
            if (data.img == null){
                GlideApp.with(itemView.context)
                        .load(R.drawable.logo_bulat)
                        .transform(CenterCrop(), RoundedCorners(8))
                        .into(imageIv)
            }else{
                val errorImg = R.drawable.logo_bulat
                GlideApp.with(itemView.context)
                        .load(data.img)
                        .error(errorImg)
                        .placeholder(errorImg)
                        .transform(CenterCrop(), RoundedCorners(8))
                        .into(imageIv)
            }


            wrapper.setOnClickListener {
                if (callback != null) {
                    callback?.onClick(data)
                }
            }


        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_list_category_servicestore, parent, false)
        return ViewHolder(view)
    }

    // Only holders of this adapter's ViewHolder type are bound, and position indexes listProduct
    // directly.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder){
            val data = listProduct[position]
            holder.bindData(data, position)
        }
    }

    override fun getItemCount(): Int {
        return listProduct.size
    }

    fun setCheckStok(check: Boolean){
        checkStock = check
        notifyDataSetChanged()
    }

    fun setItems(list: List<Category>?){
        // The size is read before appending so the insert notice starts at the old end. For
        // example, with 3 rows and 4 new ones, positions 3 to 6 are reported as inserted.
        val currentSize = itemCount
        if (list != null) {
            listProduct.addAll(list)
        }
        notifyItemRangeInserted(currentSize, list?.size ?: 0)
    }

    fun clearAdapter(){
        listProduct.clear()
        notifyDataSetChanged()
    }

    interface ItemClickCallback{
        fun onClick(data: Category)
    }

}
