/*
 * Shows CheckIn records in a RecyclerView, one item_list_checkin row each, with invoice number,
 * formatted date, a photo or fallback receipt icon, and a colored status badge. Data enters only
 * through setItems, which appends and announces the inserted range, or clearAdapter, which empties
 * everything. listProduct is the one backing store that both of them and getItemCount use.
 * onBindViewHolder looks up the record by position, and bindData fills the row and wires a click
 * that forwards the record to callback.
 */
package id.galtavan.android.feature.dataOrder.list

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import id.galtavan.android.R
import id.galtavan.android.models.checkIn.CheckIn
import id.galtavan.android.utils.Helper
import id.galtavan.android.utils.glide.GlideApp

class PaxAdapter :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Filled by addAll in setItems, so later changes to the caller's list do not appear here
     * unless it is passed again.
     */
    private val listProduct = ArrayList<CheckIn>()

    /**
     * Read when a row is clicked, not when it is bound, so it can be set after binding. While it
     * is null, clicks do nothing.
     */
    var callback: ItemClickCallback? = null


    interface ItemClickCallback {
        fun onClick(data: CheckIn)
    }

    /**
     * Redraws every row because no single range describes a full clear. Call it before setItems to
     * replace the list rather than extend it.
     */
    fun clearAdapter() {
        listProduct.clear()
        notifyDataSetChanged()
    }

    inner class ViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        private val nameTv: TextView = view.findViewById(R.id.tv_name)
        private val dateTv: TextView = view.findViewById(R.id.tv_date)
        private val imageIv: ImageView = view.findViewById(R.id.iv_photo)
        private val statusTv: TextView = view.findViewById(R.id.tv_status)

        @SuppressLint("SetTextI18n")
        fun bindData(data: CheckIn, position: Int) {

            nameTv.text = data.no_invoice.toString()
            // date must be non-null or the !! throws while the row binds.
            dateTv.text = Helper.getDateFormat(itemView.context, data.date!!, "yyyy-MM-dd", "EEEE, dd MMMM yyyy")

            // With no image URL, the receipt drawable loads directly. Otherwise that drawable is
            // the placeholder and the error fallback. Both branches apply the same CenterCrop() and RoundedCorners(8)
            // chain, so edit them together.
            if (data.img == null) {
                GlideApp.with(itemView.context)
                    .load(R.drawable.ic_receipt)
                    .transform(
                        CenterCrop(),
                        RoundedCorners(8)
                    )
                    .into(imageIv)
            } else {
                GlideApp.with(itemView.context)
                    .load(data.img)
                    .error(R.drawable.ic_receipt)
                    .placeholder(R.drawable.ic_receipt)
                    .transform(
                        CenterCrop(),
                        RoundedCorners(8)
                    )
                    .into(imageIv)
            }
            // A null status shows as the text null, since toString is called on the nullable
            // value.
            statusTv.text = data.status.toString()
            // Matching is exact and case-sensitive. Pending and process share one style, cancel
            // and not present share another, and on the way and check in share a third. Anything
            // unmatched, including null, gets the success style, e.g. Pending with a capital P.
            if ("pending" == data.status) {
                statusTv.setTextColor(ContextCompat.getColor(itemView.context, R.color.status_credit_text))
                statusTv.background = ContextCompat.getDrawable(itemView.context, R.drawable.circle_status_credit)
            } else if ("process" == data.status) {
                statusTv.setTextColor(ContextCompat.getColor(itemView.context, R.color.status_credit_text))
                statusTv.background = ContextCompat.getDrawable(itemView.context, R.drawable.circle_status_credit)
            } else if ("finish" == data.status) {
                statusTv.setTextColor(ContextCompat.getColor(itemView.context, R.color.status_finish_text))
                statusTv.background = ContextCompat.getDrawable(itemView.context, R.drawable.circle_status_finish)
            } else if ("cancel" == data.status) {
                statusTv.setTextColor(ContextCompat.getColor(itemView.context, R.color.status_cancel_text))
                statusTv.background = ContextCompat.getDrawable(itemView.context, R.drawable.circle_status_cancel)

            } else if ("not present" == data.status) {
                statusTv.setTextColor(ContextCompat.getColor(itemView.context, R.color.status_cancel_text))
                statusTv.background = ContextCompat.getDrawable(itemView.context, R.drawable.circle_status_cancel)
            } else if ("on the way" == data.status) {
                statusTv.setTextColor(ContextCompat.getColor(itemView.context, R.color.status_debt_text))
                statusTv.background = ContextCompat.getDrawable(itemView.context, R.drawable.circle_status_debt)

            } else if ("check in" == data.status) {
                statusTv.setTextColor(ContextCompat.getColor(itemView.context, R.color.status_debt_text))
                statusTv.background = ContextCompat.getDrawable(itemView.context, R.drawable.circle_status_debt)
            } else {
                statusTv.setTextColor(ContextCompat.getColor(itemView.context, R.color.status_success_text))
                statusTv.background = ContextCompat.getDrawable(itemView.context, R.drawable.circle_status_success)
            }


            // Set on every bind, so a recycled row reports the record it shows now.
            itemView.setOnClickListener {
                if (callback != null) callback?.onClick(data)
            }
        }
    }

    /**
     * With 10 rows present and 5 passed, lastIndex is 10 and rows 10 to 14 are announced. A null
     * list skips addAll but then hits size!!, which throws, so callers must pass a non-null list.
     */
    fun setItems(list: List<CheckIn>?) {
        val lastIndex = itemCount
        list?.let { listProduct.addAll(it) }
        notifyItemRangeInserted(lastIndex, list?.size!!)
    }

    override fun getItemCount(): Int {
        return listProduct.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_list_checkin,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            val data = listProduct[position]
            holder.bindData(data, position)
        }
    }
}
