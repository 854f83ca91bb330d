/*
 * Shows a list of Staff chat rows in a RecyclerView. setItems appends rows and clearAdapter
 * empties them. Each bound row shows the name, the detail, the last-chat time, an unread badge and
 * a photo. A click on a row passes its Staff to whichever ItemClickCallback is set at that moment.
 */
package id.galtavan.android.feature.chat.list

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import id.galtavan.android.R
import id.galtavan.android.models.staff.Staff
import id.galtavan.android.utils.glide.GlideApp

import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

class ChatListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Backing list for all rows. getItemCount and onBindViewHolder read it by position, so it must
     * change only alongside a matching notify call.
     */
    private val listProduct = mutableListOf<Staff>()
    private var callback: ChatListAdapter.ItemClickCallback? = null

    fun clearAdapter() {
        listProduct.clear()
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ChatListAdapter.ViewHolder -> {
                val item = listProduct[position]
                holder.bindData(item, position)
            }
        }
    }

    /**
     * Every row uses the same layout, so viewType is not read.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_list_staffchat, parent, false)
        )
    }

    /**
     * Appends rather than replaces. The new rows start at the old count, so with 3 rows and 2 new
     * ones the inserted range is positions 3 to 4. Call clearAdapter first to replace the
     * contents.
     */
    fun setItems(list: List<Staff>?) {
        val prevSize = itemCount
        list?.let { listProduct.addAll(it) }
        notifyItemRangeInserted(prevSize, list?.size ?: 0)
    }

    override fun getItemCount(): Int {
        return listProduct.size
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val nameTv: TextView = view.findViewById(R.id.tv_name)
        private val detailIv: TextView = view.findViewById(R.id.tv_chat)
        private val dateIv: TextView = view.findViewById(R.id.tv_date)
        private val photoIv: ImageView = view.findViewById(R.id.iv_photo)
        private val countlIv: TextView = view.findViewById(R.id.tv_count)

        @SuppressLint("SetTextI18n")
        fun bindData(data: Staff, position: Int) {
            nameTv.text = data.full_name.toString()
            detailIv.text = data.detail.toString()
            val odrDate = data.last_chat!!
            // The stored last_chat text is parsed with the full timestamp pattern, then
            // reformatted as the weekday name with hour:minute.
            val format: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val df: DateFormat = SimpleDateFormat("EEEE, HH:mm", Locale("en", "EN"))
            var dt: String? = null
            try {
                dt = df.format(format.parse(odrDate))
            } catch (e: ParseException) {
                e.printStackTrace()
            }
            dateIv.text = dt
            // the unread badge is shown only for counts of "1" or more
            if (data.chat!!.compareTo("1") >= 0) {
                countlIv.visibility = View.VISIBLE
                countlIv.text = data.chat
            } else {
                countlIv.visibility = View.GONE
                countlIv.text = "0"
            }

            // Loads data.img into the photo view and falls back to the id_face drawable when
            // loading fails.
            GlideApp.with(itemView.context)
                .load(data.img)
                .error(R.drawable.id_face)
                .transform(CenterCrop(), CircleCrop())
                .into(photoIv)

            // The callback is read at click time, so a callback set after binding still receives
            // clicks.
            itemView.setOnClickListener {
                if (callback != null) {
                    callback?.onClick(data)
                }
            }
        }
    }

    fun getCallback(): ItemClickCallback? {
        return callback
    }

    fun setCallback(callback: ChatListAdapter.ItemClickCallback?) {
        this.callback = callback
    }

    interface ItemClickCallback {
        fun onClick(data: Staff)
    }

}
