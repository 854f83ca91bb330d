/*
 * Feeds chat messages to a RecyclerView, choosing one of two row layouts per message.
 * getItemViewType maps status "1" to SELF and every other status to PEOPLE, onCreateViewHolder
 * inflates the matching layout, and one ViewHolder binds text, time, read mark, tail and optional
 * image for both. Rows grow only through setItems and are emptied by clearAdapter, which the
 * activity calls in turn on each refresh. Row taps go to callback when one is set.
 */
package id.galtavan.android.feature.chat.detail

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import id.galtavan.android.R
import id.galtavan.android.models.chat.DetailChat
import id.galtavan.android.utils.glide.GlideApp
import androidx.core.content.ContextCompat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

class DetailAdapter : androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {

  private val listProduct: MutableList<DetailChat.Data> = ArrayList()
  var callback: ItemClickCallback? = null
  /**
   * View type values returned by getItemViewType and matched in onCreateViewHolder.
   */
  private val SELF = 1
  private val PEOPLE = 2
  interface ItemClickCallback {
    fun onClick(data: DetailChat.Data)
  }

  fun clearAdapter() {
    listProduct.clear()
    notifyDataSetChanged()
  }

  /**
   * The row's id must be non-null and convertible to Long, otherwise this throws.
   */
  override fun getItemId(position: Int): Long = listProduct[position].id!!.toLong()

  override fun getItemViewType(position: Int): Int {
    return if ("1" == listProduct[position].status) {
      SELF
    } else {
      PEOPLE
    }
  }

  override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
    if (holder is ViewHolder) {
      val data = listProduct[position]
      holder.bindData(data, position, type = getItemViewType(position))
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
    return if (viewType == SELF) {
      val viewSelf = LayoutInflater.from(parent.context)
          .inflate(R.layout.item_list_chat_self, parent, false)
      ViewHolder(view = viewSelf)
    } else {
      val viewPeople = LayoutInflater.from(parent.context)
          .inflate(R.layout.item_list_chat, parent, false)
      ViewHolder(view = viewPeople)
    }
  }

  /**
   * New items go after the current rows. For example, with 5 rows and 3 new ones, positions 5 to 7
   * are announced as inserted. A null prod adds nothing.
   */
  fun setItems(prod: MutableList<DetailChat.Data>?) {
    val startIndex = itemCount
    if (prod != null) {
      listProduct.addAll(prod)
    }
    notifyItemRangeInserted(startIndex, prod?.size ?: 0)
    // Also marks the first new row as changed, passing the batch size as payload; onBindViewHolder
    // here does not read payloads.
    notifyItemChanged(startIndex, prod?.size)
  }

  override fun getItemCount(): Int = listProduct.size

  /**
   * Both row layouts must contain all five view ids found here.
   */
  inner class ViewHolder(view: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(view) {
    private val noteTv = view.findViewById<TextView>(R.id.tv_detail)
    private val dateTv = view.findViewById<TextView>(R.id.tv_date)
    private val readTv = view.findViewById<TextView>(R.id.tv_read)
    private val lastTv = view.findViewById<LinearLayout>(R.id.ll_tail)
    private val imagesTv = view.findViewById<ImageView>(R.id.tv_detailimages)

    @SuppressLint("SetTextI18n")
    fun bindData(data: DetailChat.Data, position: Int, type : Int) {
      noteTv.text = data.detail

      // Shows only the time part of the message date
      fun formatDate(date: String): String? {
        var fixDate: String? = null
        val inFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val outFormat = SimpleDateFormat("HH:mm", Locale("en", "EN"))
        try {
          // Keeps only hours and minutes, e.g. a time of 14:30:05 shows as 14:30; if parsing fails
          // the result stays null and the time text is blank.
          fixDate = outFormat.format(inFormat.parse(date))
        } catch (e: ParseException) {
          e.printStackTrace()
        }
        return fixDate
      }

      // The message date must be non-null or the !! throws.
      dateTv.text = formatDate(data.date!!)
      // Read "1" gives one grey tick, any other value two blue ticks.
      if ("1" == data.read){
        readTv.setTextColor(ContextCompat.getColor(itemView.context, R.color.secondaryText))
        readTv.text = "\u2713"
      }else{
        readTv.setTextColor(ContextCompat.getColor(itemView.context, R.color.blue))
        readTv.text = "\u2713\u2713"
      }

      // Only img equal to "1" shows the tail view.
      if ("1" == data.img){
        lastTv.visibility = View.VISIBLE
      }else{
        lastTv.visibility = View.GONE
      }
      // Only an exact empty string hides the image; any other value, null included, keeps it
      // visible and is handed to Glide.
      if ("" == data.chat_images) {
        imagesTv.visibility = View.GONE
      } else {
        imagesTv.visibility = View.VISIBLE
        GlideApp
            .with(itemView.context)
            .load(data.chat_images)
            .transform(CenterCrop(), RoundedCorners(8))
            .placeholder(R.drawable.ic_download)
            .into(imagesTv)
      }

      // The listener is set again on each bind, so a tap reports the row's current data, not that
      // of a recycled view's earlier row.
      itemView.setOnClickListener {
        callback?.onClick(data)
      }
    }
  }
}
