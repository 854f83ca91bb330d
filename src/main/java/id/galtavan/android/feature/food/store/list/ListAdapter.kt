/*
 * Shows a list of Store records as rows with name, category, distance and image, and reports which
 * store was tapped. setItems appends stores and notifies only the new range, and clearAdapter
 * empties the list. onCreateViewHolder always builds the inner ViewHolder, and onBindViewHolder
 * fills it from the store at that position. The ItemClickCallback is read when a row is clicked,
 * so it can be assigned after rows are bound.
 */
package id.galtavan.android.feature.food.store.list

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

    /**
     * Backing list for getItemCount and onBindViewHolder, so every change to it is paired with a
     * notify call.
     */
    private val listProduct = arrayListOf<Store>()

    var callback: ItemClickCallback? = null

    fun clearAdapter() {
        listProduct.clear()
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            val data = listProduct[position]
            holder.bindData(data)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_list_store_food, parent, false)

        return ViewHolder(view)
    }

    /**
     * Appends rather than replaces: with 10 rows shown and 5 stores passed, the stores take
     * positions 10 to 14 and notifyItemRangeInserted(10, 5) redraws only those. Callers that want
     * a fresh list call clearAdapter first.
     */
    fun setItems(list: List<Store>?) {
        // Read before addAll, so it marks the position where the new rows start.
        val lastPosition = itemCount
        list?.let { listProduct.addAll(it) }
        notifyItemRangeInserted(lastPosition, list?.size ?: 0)
    }

    override fun getItemCount(): Int {
        return listProduct.size
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val nameTv =
            view.findViewById<TextView>(R.id.tv_name)

        private val categoriTv =
            view.findViewById<TextView>(R.id.tv_categori)

        private val distanceTv =
            view.findViewById<TextView>(R.id.tv_distance)

        private val imageIv =
            view.findViewById<ImageView>(R.id.tv_photo)

        fun bindData(data: Store) {

            nameTv.text = data.name_store.toString()
            categoriTv.text = data.category_resto.toString()
            distanceTv.text = data.distance.toString()

            // A store without an image shows the ic_store drawable. Otherwise the image is loaded
            // from data.img, with the same drawable shown while loading and when loading fails.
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


            // Set again on every bind, so a recycled row reports the store it currently shows.
            itemView.setOnClickListener {
                if (callback != null) {
                    callback?.onClick(data)
                }
            }
        }
    }

    interface ItemClickCallback {
        fun onClick(data: Store)
    }
}
