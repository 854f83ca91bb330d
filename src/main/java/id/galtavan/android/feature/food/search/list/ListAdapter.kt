/*
 * Keeps an in-memory list of stores and binds each one to a row with name, category, distance and
 * a rounded image, using a store icon when there is no image. The activity replaces the contents
 * by calling clearAdapter and then setItems. Row taps are reported through the optional callback
 * with the bound Store.
 */
package id.galtavan.android.feature.food.search.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import id.galtavan.android.R
import id.galtavan.android.models.store.Store
import id.galtavan.android.utils.glide.GlideApp

class ListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    interface ItemClickCallback {
        fun onClick(data: Store)
    }

    /**
     * When this is null, taps are ignored.
     */
    var callback: ItemClickCallback? = null

    private val listProduct = mutableListOf<Store>()

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val nameTv: TextView = view.findViewById(R.id.tv_name)
        private val categoriTv: TextView = view.findViewById(R.id.tv_categori)
        private val distanceTv: TextView = view.findViewById(R.id.tv_distance)
        private val imageIv: ImageView = view.findViewById(R.id.tv_photo)

        fun bindData(data: Store) {

            // toString on a nullable field shows the text "null" when the field is empty.
            nameTv.text = data.name_store.toString()
            categoriTv.text = data.category_resto.toString()
            distanceTv.text = data.distance.toString()

            // Without an image URL, the store icon itself is loaded with the same transforms, so
            // every row looks alike. With a URL, the icon also fills in while loading and on
            // failure.
            if (data.img == null) {
                GlideApp.with(itemView.context)
                        .load(R.drawable.ic_store)
                        .transform(CenterCrop(), RoundedCorners(8))
                        .into(imageIv)
            } else {
                GlideApp.with(itemView.context)
                        .load(data.img)
                        .error(R.drawable.ic_store)
                        .placeholder(R.drawable.ic_store)
                        .transform(CenterCrop(), RoundedCorners(8))
                        .into(imageIv)
            }


            // The listener is set again on every bind, so a recycled row reports the store it
            // shows now, not an earlier one.
            itemView.setOnClickListener {
                if (callback != null) {
                    callback?.onClick(data)
                }
            }

        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only this adapter's own ViewHolder type is bound; any other holder is left untouched.
        if (holder is ViewHolder) {
            val data: Store = listProduct.get(position)
            holder.bindData(data)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_list_store_food, parent, false)
        )
    }

    fun clearAdapter() {
        listProduct.clear()
        // Redraws every row because the whole list has changed.
        notifyDataSetChanged()
    }

    fun setItems(list: MutableList<Store>?) {
        // Appends after the current rows and announces only that range. For example, 3 existing
        // rows plus 5 new ones inserts positions 3 to 7.
        val previousItemCount = itemCount
        if (list != null) {
            listProduct.addAll(list)
        }
        notifyItemRangeInserted(previousItemCount, list?.size ?: 0)
    }

    override fun getItemCount() = listProduct.size
}
