/*
 * Shows a growing list of Chat posts in a RecyclerView and sends taps on each row to one
 * ItemClickCallback. setItems appends a page to listProduct and announces only the new range,
 * while clearAdapter empties it. onCreateViewHolder inflates one row layout, and onBindViewHolder
 * hands the matching Chat to ViewHolder.bindData. bindData fills the text, formats the date, loads
 * images through GlideApp and attaches listeners that pass the bound Chat to callback. callback is
 * read when a tap happens, not at bind time, so it can be set or replaced after rows are bound.
 */
package id.galtavan.android.feature.chat.posting.list

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import id.galtavan.android.R
import id.galtavan.android.models.chat.Chat
import id.galtavan.android.utils.glide.GlideApp

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class PostingListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Backing list for every row. onBindViewHolder indexes straight into it, and changes made
     * anywhere other than setItems or clearAdapter would leave the RecyclerView unaware of them.
     */
    private val listProduct = ArrayList<Chat>()
    /**
     * Every handler reads this with a safe call, so taps do nothing while it is null.
     */
    var callback: PostingListAdapter.ItemClickCallback? = null


    /**
     * Each method receives the Chat of the tapped row; bindData decides which view triggers which
     * method.
     */
    interface ItemClickCallback {
        fun onClick(product: Chat)
        fun onLike(product: Chat)
        fun onComent(product: Chat)
        fun onImages(product: Chat)
        fun onReport(product: Chat)


    }

    /**
     * Appends rather than replaces. The insert range starts at the old count: with 10 rows and 5
     * new items, rows 10 to 14 are announced and the existing rows are not rebound.
     */
    fun setItems(items: List<Chat>?) {
        val posStart = itemCount
        if (items != null) {
            listProduct.addAll(items)
        }
        notifyItemRangeInserted(posStart, items?.size ?: 0)
    }

    fun clearAdapter() {
        listProduct.clear()
        // Every position is gone, so a full change notification is used instead of a range
        // removal.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return listProduct.size
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_list_posting,
                parent,
                false
            )
        )
    }


    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {

        // The adapter is typed with the base holder class, so this check is needed before bindData
        // can be reached; onCreateViewHolder only ever creates this ViewHolder.
        if (holder is PostingListAdapter.ViewHolder) {
            val data = listProduct[position]
            holder.bindData(data, position)
        }

    }

    /**
     * Inner so that its handlers can read the adapter's current callback.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val nameTv = itemView.findViewById<TextView>(R.id.tv_name)
        private val photoIv = itemView.findViewById<ImageView>(R.id.iv_photo)
        private val dateIv = itemView.findViewById<TextView>(R.id.tv_date)
        private val detailIv = itemView.findViewById<TextView>(R.id.tv_chat)
        private val imagesTv = itemView.findViewById<ImageView>(R.id.tv_detailimages)
        private val likeTv = itemView.findViewById<ImageView>(R.id.tv_like)
        private val amountlikeTv= itemView.findViewById<TextView>(R.id.tv_amountlike)
        private val commentTv= itemView.findViewById<ImageView>(R.id.tv_comment)
        private val amountcommentTv= itemView.findViewById<TextView>(R.id.tv_amountcomment)

        private val reportTv = itemView.findViewById<TextView>(R.id.tv_report)


        @SuppressLint("SetTextI18n")
        fun bindData(data: Chat, position: Int) {

            // The incoming date string must match this pattern exactly; anything else raises
            // ParseException below.
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            // The output keeps only the English weekday name and the 24-hour time, so the day of
            // month and the year are not shown.
            val outputFormat = SimpleDateFormat("EEEE, HH:mm", Locale("en", "EN"))

            var date: Date? = null
            var output: String? = null



            nameTv.text = data.name.toString()
            detailIv.text = data.detail.toString()
            amountlikeTv.text = data.like.toString()
            amountcommentTv.text=data.coment.toString()

            // On ParseException, output stays null and the date view gets null text. A malformed
            // date therefore leaves that row's date empty instead of failing the bind.
            try {
                date = format.parse(data.date!!)
                output = outputFormat.format(date)
            } catch (pe: ParseException) {
                pe.printStackTrace()
            }


            dateIv.text = output

            // Hides the image view with GONE, so it takes no space, when detail_images equals the
            // empty string. The VISIBLE branch is needed because a recycled holder may still carry
            // GONE from an earlier row.
            if(data.detail_images==""){
                imagesTv.visibility = View.GONE
            }else{
                imagesTv.visibility = View.VISIBLE
                GlideApp.with(itemView.context)
                    .load(data.detail_images)
                    .transform(CenterCrop(), RoundedCorners(15))
                    .placeholder(R.drawable.ic_download)
                    .into(imagesTv)
            }

            // Only the value 1 shows the red icon; any other value, including null, shows the
            // plain one. Both branches set the background, so a recycled row never keeps the
            // previous row's icon.
            if(data.mylike==1){
                likeTv.background =ContextCompat.getDrawable(itemView.context, R.drawable.ic_like_red)
            }else{
                likeTv.background =ContextCompat.getDrawable(itemView.context, R.drawable.ic_like)
            }

            // If the poster's photo fails to load, the id_face drawable is shown instead.
            GlideApp.with(itemView.context)
                .load(data.img)
                .error(R.drawable.id_face)
                .transform(CenterCrop(), CircleCrop())
                .into(photoIv)


            // Listeners are set on every bind so each one captures the Chat now shown; otherwise a
            // recycled row would report the Chat it showed before.
            reportTv.setOnClickListener { handleReportClick(data, it) }
            likeTv.setOnClickListener { handleLikeClick(data, it) }
            commentTv.setOnClickListener { handleCommentClick(data, it) }
            imagesTv.setOnClickListener { handleImagesClick(data, it) }
            detailIv.setOnClickListener { handleClickListener(data, it) }


        }

        /**
         * The view argument is unused here and in the handlers below; only the Chat is passed to
         * the callback.
         */
        private fun handleClickListener(product: Chat, view: View) {
            callback?.onClick(product)
        }

        private fun handleLikeClick(product: Chat, view: View) {
            callback?.onLike(product)
        }

        private fun handleCommentClick(product: Chat, view: View) {
            callback?.onComent(product)
        }

        private fun handleImagesClick(product: Chat, view: View) {
            callback?.onImages(product)
        }

        private fun handleReportClick(product: Chat, view: View) {
            callback?.onReport(product)
        }


    }

}
