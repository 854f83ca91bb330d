/*
 * Shows a list of Bank entries in a RecyclerView, one inflated item_list_bank row each, and
 * reports taps on a row's wrapper layout through an optional ItemClickCallback. Rows are added
 * with setItems, which appends to the internal list, and removed with clearAdapter. Both tell
 * RecyclerView what changed, so onBindViewHolder can read listProduct by position.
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

class BankAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
   /**
    * Optional; when it is null, a tap is only logged and nothing else happens.
    */
   var callback: ItemClickCallback? = null

   private val listProduct = ArrayList<Bank>()
   private var checkStock: Boolean = true

   fun clearAdapter() {
      listProduct.clear()
      notifyDataSetChanged()
   }

   fun clickItem(position: Int) {
      Log.d("Posisi click",position.toString())
      notifyDataSetChanged()
   }

   override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
      if (holder is ViewHolder) {
         val data = listProduct[position]
         holder.bindData(data, position)
      }
   }

   override fun onCreateViewHolder(
      parent: ViewGroup,
      viewType: Int
   ): RecyclerView.ViewHolder {
      return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_list_bank, parent, false))
   }

   inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
      private val nameTv = itemView.findViewById<TextView>(R.id.tv_name)
      private val detailTv = itemView.findViewById<TextView>(R.id.tv_info)
      private val wrapper = itemView.findViewById<LinearLayout>(R.id.ll_wrapper)
      private val imageIv = itemView.findViewById<ImageView>(R.id.iv_photo)

      @SuppressLint("SetTextI18n")
      fun bindData(data: Bank, position: Int){
         nameTv.text = data.name_bank.toString()
         detailTv.text = data.detail.toString()

         // Shows logo_bulat while the image loads and when it fails; the image is center-cropped
         // first, then its corners are rounded with an 8 px radius.
         GlideApp.with(itemView.context)
            .load(data.img)
            .error(R.drawable.logo_bulat)
            .placeholder(R.drawable.logo_bulat)
            .transform(CenterCrop(), RoundedCorners(8))
            .into(imageIv)

         // The same fixed background color is applied on every bind, so recycled rows all look
         // alike.
         itemView.setBackgroundColor(Color.parseColor("#FED07A"))
         // The listener captures the position passed at bind time, so the callback receives the
         // row's position as of its last bind, together with that row's Bank.
         wrapper.setOnClickListener {
            Log.d("posisi",position.toString())
            callback?.onClick(data,position)
         }
      }
   }

   interface ItemClickCallback {
      fun onClick(data: Bank, position: Int)
   }

   override fun getItemCount(): Int {
      return listProduct.size
   }

   fun setCheckStok(checkStock: Boolean) {
      this.checkStock = checkStock
      notifyDataSetChanged()
   }

   /**
    * Appends instead of replacing: with 3 rows held and 2 items passed, it announces 2 inserts
    * starting at index 3. A null list adds nothing and announces 0 inserts.
    */
   fun setItems(items: List<Bank>?) {
      val originalSize = listProduct.size
      if(items != null) {
         listProduct.addAll(items)
      }
      notifyItemRangeInserted(originalSize, items?.size ?: 0)
   }
}
