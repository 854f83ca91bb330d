/*
 * Shows Store entries in a RecyclerView, each row inflated from item_list_resto with the store
 * name and a rounded image. Callers append pages with setItems or empty the list with
 * clearAdapter; both change the private listProduct and notify the view. A tap on a row passes its
 * Store to the current callback.
 */
package id.galtavan.android.feature.service.home

import android.annotation.SuppressLint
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

@SuppressLint("NotifyDataSetChanged")
class RestoAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Read when the row is tapped, not when it is bound, so a callback set after binding still
     * gets taps; null makes taps do nothing.
     */
    var callback: ItemClickCallback? = null
    private val listProduct: ArrayList<Store> = arrayListOf()

    fun clearAdapter() {
        listProduct.clear()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_list_resto, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            holder.bindData(listProduct[position])
        }
    }

    override fun getItemCount(): Int {
        return listProduct.size
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(data: List<Store>?) {
        // Appends rather than replaces: with 5 rows held and 3 new stores, the insert is reported
        // at positions 5 to 7, so existing rows are not rebound.
        val oldSize = itemCount
        data?.let {
            listProduct.addAll(it)
            notifyItemRangeInserted(oldSize, it.size)
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val nameTv = itemView.findViewById<TextView>(R.id.tv_name)
        private val imageIv = itemView.findViewById<ImageView>(R.id.iv_photo)

        @SuppressLint("SetTextI18n")
        fun bindData(data: Store) {
            nameTv.text = data.name_store.toString()
            // With no image URL the bundled store icon gets the same transforms; otherwise that
            // icon shows while loading and if the load fails.
            if (data.img == null){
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
            // Set again on every bind so a recycled row reports the Store it now shows.
            itemView.setOnClickListener {
                callback?.onClick(data)
            }
        }
    }

    interface ItemClickCallback {
        fun onClick(data: Store)
    }
}
