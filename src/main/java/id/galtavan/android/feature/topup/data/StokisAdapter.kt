/*
 * Shows a list of Bank entries in a RecyclerView, one row per entry inflated from item_list_stokis
 * with a name, a detail line and an image loaded through GlideApp. Callers append rows with
 * setItems and empty the list with clearAdapter, and each call sends the matching RecyclerView
 * notification. A tap on a bound row's wrapper is forwarded to the optional callback with that
 * Bank and its position.
 */
package id.galtavan.android.feature.topup.data

import android.annotation.SuppressLint
import android.graphics.Color
import android.util.Log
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
import id.galtavan.android.models.bank.Bank
import id.galtavan.android.utils.glide.GlideApp

class StokisAdapter() :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(){
    /**
     * Backing list for getItemCount and onBindViewHolder; setItems only appends to it, so earlier
     * rows stay until clearAdapter empties it.
     */
    private val listProduct: MutableList<Bank> = arrayListOf()
    var callback: ItemClickCallback?= null

    private var checkStock: Boolean = true

    fun clearAdapter() {
        listProduct.clear()
        notifyDataSetChanged()
    }

    fun clickItem(position: Int){
        Log.d("Posisi click",position.toString())
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            val data = listProduct[position]
            holder.bindData(data, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemForm =
            LayoutInflater.from(parent.context).inflate(R.layout.item_list_stokis, parent, false)
        return ViewHolder(itemForm)
    }

    fun setCheckStok(check: Boolean){
        this.checkStock = check
        notifyDataSetChanged()
    }

    fun setItems(list: List<Bank>?) {
        // The start index is read before the add, so with 3 rows and a list of 2 the insert is
        // reported at positions 3 and 4; a null list adds nothing and sends no notification.
        val start: Int = itemCount
        list?.run {
            listProduct.addAll(this)
            notifyItemRangeInserted(start, this.size)
        }
    }

    override fun getItemCount(): Int {
        return listProduct.size
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val nameTv = view.findViewById<TextView>(R.id.tv_name)
        private val detailTv = view.findViewById<TextView>(R.id.tv_info)
        private val wrapper = view.findViewById<LinearLayout>(R.id.ll_wrapper)
        private val imageIv = view.findViewById<ImageView>(R.id.iv_photo)

        @SuppressLint("SetTextI18n")
        fun bindData(data: Bank, position: Int) {
            nameTv.text = data.name_bank.toString()
            detailTv.text = data.detail.toString()
            val imgURL = data.img
            // ic_user is shown while loading and also when loading fails; the image is
            // center-cropped first and then given corners rounded by 8 pixels.
            GlideApp.with(itemView.context)
                .load(imgURL)
                .error(R.drawable.ic_user)
                .placeholder(R.drawable.ic_user)
                .transform(CenterCrop(), RoundedCorners(8))
                .into(imageIv)

            itemView.setBackgroundColor(Color.parseColor("#FED07A"))
            // The listener keeps the position given at bind time, so the callback reports the
            // index the row had when it was last bound.
            wrapper.setOnClickListener {
                Log.d("posisi",position.toString())
                callback?.onClick(data, position)
            }
        }
    }


    /**
     * Implemented by the host screen to receive the tapped Bank and its position.
     */
    interface ItemClickCallback {
        fun onClick(bank: Bank, position: Int)
    }
}
