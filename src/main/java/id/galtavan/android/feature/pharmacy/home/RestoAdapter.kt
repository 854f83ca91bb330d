/*
 * Shows a list of Store items in a RecyclerView, one row per store with its name and image.
 * setItems appends to the internal list and announces only the new range, while clearAdapter
 * empties the list and redraws everything. Each row passes taps to the optional callback.
 */
package id.galtavan.android.feature.pharmacy.home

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

class RestoAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Changed only by setItems and clearAdapter, so getItemCount always matches what the adapter
     * has announced.
     */
    private val listProduct = ArrayList<Store>()
    var callback: ItemClickCallback? = null


    fun clearAdapter(){
        listProduct.clear()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_list_resto, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return listProduct.size
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // The adapter is typed over the base holder, so the cast check is needed before calling
        // bindData.
        if (viewHolder is ViewHolder) {
            val item = listProduct[position]
            viewHolder.bindData(item)
        }
    }

    fun setItems(items: List<Store>?) {
        // Read before addAll so the range starts at the first new position: 5 existing plus 3 new
        // announces (5, 3). With null items nothing is added and the count is 0.
        val sizeBeforeAddItems = itemCount
        items?.let { listProduct.addAll(it) }
        notifyItemRangeInserted(sizeBeforeAddItems, items?.size ?: 0)
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val nameTv: TextView = itemView.findViewById(R.id.tv_name)
        private val imageIv: ImageView = itemView.findViewById(R.id.iv_photo)

        fun bindData(data: Store) {
            nameTv.text = "${data.name_store}"

            // With no image the bundled store icon is loaded directly. Otherwise the same icon is
            // shown while loading and on error. Both paths center-crop the image and round its
            // corners by 8 pixels.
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


            // The listener is set again on every bind, so a recycled row reports the store it now
            // shows.
            itemView.setOnClickListener {
                handleStoreClick(data)
            }
        }


        private fun handleStoreClick(data: Store) {
            // With no callback set, the tap is ignored.
            callback?.let {
                it.onClick(data)
            }
        }
    }

    interface ItemClickCallback {
        fun onClick(service: Store)
    }
}
