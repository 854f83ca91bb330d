/*
 * Holds News items for a RecyclerView and binds each to a cell with its title and a
 * centre-cropped, rounded picture. setItems appends and announces only the new range, while
 * clearAdapter empties everything. The callback is read when a cell is tapped, so one set after
 * binding still takes effect.
 */
package id.galtavan.android.feature.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

import id.galtavan.android.R
import id.galtavan.android.models.news.News
import id.galtavan.android.utils.glide.GlideApp

/**
 * The home screen's news grid: picture and title per cell; a tap hands the item to the callback.
 */
class MenuAdapter : RecyclerView.Adapter<MenuAdapter.ViewHolder>() {

    private val list: MutableList<News> = ArrayList()
    private var callback: ItemClickCallback? = null

    interface ItemClickCallback {
        fun onClick(data: News)
    }

    fun setCallback(callback: ItemClickCallback) {
        this.callback = callback
    }

    fun clearAdapter() {
        list.clear()
        notifyDataSetChanged()
    }

    /**
     * Appends rather than replaces. With 3 items held, adding 2 inserts positions 3 and 4. To
     * replace the grid, call clearAdapter first.
     */
    fun setItems(items: List<News>) {
        val start = list.size
        list.addAll(items)
        notifyItemRangeInserted(start, items.size)
    }

    override fun getItemCount() = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_list_menu_home, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bind(list[position])

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val title: TextView = view.findViewById(R.id.tv_name)
        private val photo: ImageView = view.findViewById(R.id.iv_photo)

        fun bind(data: News) {
            title.text = data.title
            // A missing or failing image shows logo_bulat. The crop runs first, then the corners
            // are rounded with an 8 pixel radius.
            GlideApp.with(itemView.context).load(data.img)
                .error(R.drawable.logo_bulat)
                .transform(CenterCrop(), RoundedCorners(8))
                .into(photo)
            // A fresh listener is set on every bind, so a recycled cell reports the item it now
            // shows.
            itemView.setOnClickListener { callback?.onClick(data) }
        }
    }
}
