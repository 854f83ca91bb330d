/*
 * Shows a post's comment rows in a RecyclerView. setItems appends Chat items to a list the adapter
 * owns, and each ViewHolder fills in the name, the text, a reformatted date, the author photo and
 * an optional attached image. Row taps and image taps go back through the nullable callback. The
 * callback is read when the tap happens, not when the row is bound, so it can be assigned before
 * or after items are added.
 */
package id.galtavan.android.feature.chat.posting.coment

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import id.galtavan.android.R
import id.galtavan.android.models.chat.Chat
import id.galtavan.android.utils.glide.GlideApp

import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

class ComentListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * While this is null, row and image taps are ignored.
     */
    var callback: ItemClickCallback? = null
    /**
     * Backing list for every position. setItems only appends to it and clearAdapter only empties
     * it, so positions stay in insertion order.
     */
    private val listProduct = mutableListOf<Chat>()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder always returns ViewHolder, so this branch covers every row. Any other
        // holder type would be left unbound.
        when (holder) {
            is ViewHolder -> {
                holder.bindData(listProduct[position], position)
            }
        }
    }

    fun clearAdapter() {
        listProduct.clear()
        // Every position disappears at once, so a full refresh is signalled instead of a range
        // removal.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return ViewHolder(
            inflater.inflate(
                R.layout.item_list_coment,
                parent, false
            )
        )
    }

    /**
     * Appends after the existing rows and reports only the new range. For example, with 3 rows
     * present, adding 2 calls notifyItemRangeInserted(3, 2).
     */
    fun setItems(list: List<Chat>?) {
        // Captured before addAll, so it is the index of the first inserted row.
        val pos = itemCount
        list?.let { listProduct.addAll(it) }
        notifyItemRangeInserted(pos, list?.size ?: 0)
    }

    override fun getItemCount() = listProduct.size

    /**
     * Holds the row's views, looked up once per inflated layout and reused as rows are recycled.
     * dateIv is a TextView despite its name.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val nameTv: TextView = view.findViewById(R.id.tv_name)
        private val photoIv: ImageView = view.findViewById(R.id.iv_photo)
        private val dateIv: TextView = view.findViewById(R.id.tv_date)
        private val detailIv: TextView = view.findViewById(R.id.tv_chat)
        /**
         * Shows the comment's attached image and acts as the tap target for onImages.
         */
        private val imagesTv: ImageView = view.findViewById(R.id.tv_detailimages)

        @SuppressLint("SetTextI18n")
        fun bindData(data: Chat, position: Int) {
            nameTv.text = data.name.toString()
            detailIv.text = data.detail.toString()

            // Server date "yyyy-MM-dd HH:mm:ss" shown as weekday and time; null when it cannot be parsed
            val date = data.date!!
            val format: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            // The fixed English locale keeps weekday names in English whatever the device
            // language. Both formats use the default time zone, so the hour is not shifted. A
            // Monday at 14:30 reads "Monday, 14:30".
            val format1: DateFormat = SimpleDateFormat("EEEE, HH:mm", Locale("en", "EN"))
            val formatted: String? = try {
                format1.format(format.parse(date))
            } catch (e: ParseException) {
                e.printStackTrace()
                null
            }
            dateIv.text = formatted

            // An empty image URL hides the attachment so it takes no space in the row.
            if (data.detail_images == "") {
                imagesTv.visibility = View.GONE
            } else {
                // Must be reset explicitly: a recycled holder may still be GONE from a previous
                // row that had no image.
                imagesTv.visibility = View.VISIBLE
                GlideApp.with(itemView.context)
                    .load(data.detail_images)
                    .transform(CenterCrop(), RoundedCorners(15))
                    .placeholder(R.drawable.ic_download)
                    .into(imagesTv)
            }
            // Falls back to the id_face drawable when the author photo cannot be loaded.
            GlideApp.with(itemView.context)
                .load(data.img)
                .error(R.drawable.id_face)
                .transform(CenterCrop(), CircleCrop())
                .into(photoIv)

            // Listeners are set again on every bind so they capture this row's data rather than a
            // recycled row's.
            imagesTv.setOnClickListener { handleImagesClick(this@ComentListAdapter, data, it) }
            itemView.setOnClickListener { handleItemClick(this@ComentListAdapter, data, it) }
        }

        private fun handleItemClick(
            adapter: ComentListAdapter,
            chat: Chat,
            view: View
        ) {
            // A tap is dropped when no callback has been assigned.
            if (adapter.callback != null) {
                adapter.callback?.onClick(chat)
            }
        }

        private fun handleImagesClick(
            adapter: ComentListAdapter,
            chat: Chat,
            view: View
        ) {
            if (adapter.callback != null) {
                adapter.callback?.onImages(chat)
            }
        }

    }

    /**
     * The adapter itself calls onClick for a row tap and onImages for an image tap.
     */
    interface ItemClickCallback {
        fun onClick(chat: Chat)
        fun onComent(chat: Chat)
        fun onLike(chat: Chat)
        fun onReport(chat: Chat)
        fun onImages(chat: Chat)
    }
}
