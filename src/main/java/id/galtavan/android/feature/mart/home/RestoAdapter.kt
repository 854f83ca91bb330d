/*
 * Shows a list of stores as rows with a name and a rounded image, and reports which store was
 * tapped. Items are only ever appended through setItems or all removed through clearAdapter, and
 * each change is announced to the RecyclerView. Each row's ViewHolder binds one Store and calls
 * the adapter-level callback when the row is clicked.
 */
package id.galtavan.android.feature.mart.home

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
     * Backing list that getItemCount and onBindViewHolder read, so it must change only together
     * with a notify call.
     */
    private val listProduct = ArrayList<Store>()
    /**
     * Read when a click happens, not at bind time, so setting it after rows are bound still takes
     * effect.
     */
    var callback: ItemClickCallback? = null

    fun clearAdapter() {
        listProduct.clear()
        notifyDataSetChanged()
    }

    /**
     * onCreateViewHolder always builds this adapter's ViewHolder, so each holder passes the type
     * check and gets bound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            val data = listProduct[position]
            holder.bindData(data)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_list_resto, parent, false))
    }

    /**
     * Appends rather than replaces. With 3 rows and a list of 2, posStart is 3 and rows 3 to 4 are
     * announced. A null list adds nothing and announces a range of 0.
     */
    fun setItems(list: List<Store>?) {
        val posStart = itemCount
        if (list != null) {
            listProduct.addAll(list)
        }
        notifyItemRangeInserted(posStart, list?.size ?: 0)
    }

    override fun getItemCount(): Int {
        return listProduct.size
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val nameTv: TextView = view.findViewById(R.id.tv_name)
        private val imageIv: ImageView = view.findViewById(R.id.iv_photo)

        fun bindData(data: Store) {
            nameTv.text = data.name_store.toString()
            // A Store with no image loads the bundled store icon directly. Otherwise that icon
            // serves as both placeholder and error image, and both branches crop to 8-pixel
            // rounded corners.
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
            // The listener is replaced on every bind, so a recycled row reports the Store it
            // currently shows.
            itemView.setOnClickListener {
                if (callback != null) {
                    callback?.onClick(data)
                }
            }
        }
    }

    interface ItemClickCallback {
        fun onClick(store: Store)
    }

}
