/*
 * Shows a chat conversation as a RecyclerView list with two row layouts, one for the user's own
 * messages and one for the other side's. Items only accumulate through setItems and are dropped
 * only by clearAdapter, so reloading a conversation means clearing first. Each row is bound by the
 * inner ViewHolder, which formats the time, read mark, tail and attached image, and forwards taps
 * to the ItemClickCallback that the host sets.
 */
package id.galtavan.android.feature.chat.chatUser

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
import id.galtavan.android.models.chat.DetailChat
import id.galtavan.android.utils.glide.GlideApp

import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale

import androidx.core.content.ContextCompat

class DetailAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Backing list in display order; only setItems and clearAdapter change it.
     */
    private val listProduct: MutableList<DetailChat.Data> = ArrayList()
    private val SELF = 1
    private val PEOPLE = 2

    /**
     * Taps are ignored while this is null.
     */
    var callback: ItemClickCallback? = null

    fun clearAdapter() {
        this.listProduct.clear()
        notifyDataSetChanged()
    }

    override fun getItemId(position: Int): Long {
        // Every item needs a non-null id, or this throws.
        return listProduct[position].id!!.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        // Only the exact string "1" selects the own-message layout; null or any other status falls
        // to the other layout.
        return if (listProduct[position].status == "1") SELF else PEOPLE
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            val data = listProduct[position]
            holder.bindData(data, position, getItemViewType(position))
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view: View = if(viewType == SELF){
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_list_chat_self, parent, false)
        }else{
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_list_chat, parent, false)
        }
        return ViewHolder(view)
    }

    fun setItems(list: List<DetailChat.Data>?) {
        val oldCount = itemCount
        list?.let { listProduct.addAll(it) } ?: return
        // The range starts at the size before appending, e.g. with 3 items and 2 new ones,
        // positions 3 and 4 are reported as inserted.
        this.notifyItemRangeInserted(oldCount, list!!.size)
        this.notifyItemChanged(oldCount, list.size)
    }

    override fun getItemCount(): Int {
        return listProduct.size
    }

    interface ItemClickCallback {
        fun onClick(data: DetailChat.Data)
        fun getCopy(data: DetailChat.Data)
        fun getImage(data: DetailChat.Data)
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view){
        private val dateTv: TextView = view.findViewById(R.id.tv_date)
        private val noteTv: TextView = view.findViewById(R.id.tv_detail)
        private val readTv: TextView = view.findViewById(R.id.tv_read)
        private val lastTv: LinearLayout = view.findViewById(R.id.ll_tail)
        private val imagesTv: ImageView = view.findViewById(R.id.tv_detailimages)

        @SuppressLint("SetTextI18n")
        fun bindData(
            data: DetailChat.Data,
            position: Int,
            viewType: Int
        ) {
            // Parsing expects the full date and time, and the output keeps only hours and minutes,
            // so a time of 14:05:09 shows as 14:05.
            val sdf: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val sdfs: DateFormat = SimpleDateFormat("HH:mm", Locale("en", "EN"))
            var timestamp: String? = null
            try {
                timestamp = sdfs.format(sdf.parse(data.date!!))
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            noteTv.text = data.detail
            dateTv.text =  timestamp
            // "1" gives a single check in the secondary colour; any other value, null included,
            // gives a blue double check.
            if(data.read == "1"){
                readTv.setTextColor(ContextCompat.getColor(itemView.context, R.color.secondaryText))
                readTv.text = "\u2713"
            }else{
                readTv.setTextColor(ContextCompat.getColor(itemView.context, R.color.blue))
                readTv.text = "\u2713\u2713"
            }

            // Both branches set visibility explicitly because recycled rows keep the previous
            // row's state.
            if(data.img == "1"){
                lastTv.visibility = View.VISIBLE
            }else{
                lastTv.visibility = View.GONE
            }

            // Only the empty string hides the image; null or any other value shows it and loads it
            // with a download placeholder.
            if (data.chat_images == "") {
                imagesTv.visibility = View.GONE
            } else {
                imagesTv.visibility = View.VISIBLE
                GlideApp.with(itemView?.context!!)
                    .load(data.chat_images)
                    .transform(
                        CenterCrop(),
                        RoundedCorners(8)
                    )
                    .placeholder(R.drawable.ic_download)
                    .into(imagesTv)
            }

            // Set on every bind so that a recycled holder reports the item it shows now.
            noteTv.setOnClickListener {
                callback?.getCopy(data)
            }
            imagesTv.setOnClickListener {
                callback?.getImage(data)
            }
            itemView.setOnClickListener {
                callback?.onClick(data)
            }
        }
    }
}
