/*
 * Lists stores as rows with a name and an image and forwards row taps to ItemClickCallback. Like
 * the product list, setItems only appends and notifies the inserted range, and clearAdapter
 * empties the list and refreshes all rows. The callback is read when a tap happens, so assigning
 * it after rows are bound still takes effect.
 */
package id.galtavan.android.feature.food.home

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
    fun clearAdapter() {
        listProduct.clear()
        notifyDataSetChanged()
    }
    /**
     * Holds Store items in display order; it grows only through setItems.
     */
    private val listProduct = ArrayList<Store>()

    var callback: ItemClickCallback? = null

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder){
            holder.bindData(listProduct[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_list_resto, parent, false))
    }


    override fun getItemCount(): Int {
        return listProduct.size
    }


    fun setItems(checkinList: MutableList<Store>?) {
        // The old count is taken before appending, so the inserted range starts at the previous
        // end of the list.
        val oldSize = itemCount
        if (checkinList != null) listProduct.addAll(checkinList)
        notifyItemRangeInserted(oldSize, checkinList?.size ?: 0)
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val nameTv: TextView = itemView.findViewById(R.id.tv_name)
        private val imageIv: ImageView = itemView.findViewById(R.id.iv_photo)

        fun bindData(data: Store) {
            nameTv.text = data.name_store.toString()


            // A store with no image shows the store icon directly. Otherwise that icon is shown
            // while the image loads and if loading fails.
            if (data.img == null){
                GlideApp.with(itemView.context)
                    .load(R.drawable.ic_store)
                    .transform(CenterCrop(), RoundedCorners(8))
                    .into(imageIv)
            }else{
                GlideApp.with(itemView.context)
                    .load(data.img)
                    .error(R.drawable.ic_store)
                    .placeholder(R.drawable.ic_store)
                    .transform(CenterCrop(), RoundedCorners(8))
                    .into(imageIv)
            }


            // Taps do nothing while no callback is set.
            itemView.setOnClickListener {
                if (callback != null)
                    callback?.let { callback -> callback.onClick(data) }
            }
        }

    }


    interface ItemClickCallback {
        fun onClick(data: Store)
    }
}
