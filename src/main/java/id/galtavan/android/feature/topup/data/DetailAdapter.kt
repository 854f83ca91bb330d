/*
 * Renders the lines of a DetailTransaction as rows of item_list_transaction, each with name, unit
 * price, quantity, note and a formatted subtotal. setItems appends and announces the insert range,
 * and clearAdapter empties the list and redraws everything. bindData reads the app-wide decimal
 * and currency settings from AppConstant on every bind, so a changed setting shows up on the next
 * bind.
 */
package id.galtavan.android.feature.topup.data

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import id.galtavan.android.R
import id.galtavan.android.models.transaction.DetailTransaction
import id.galtavan.android.ui.ext.htmlText
import id.galtavan.android.utils.AppConstant

import java.text.DecimalFormat

class DetailAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
   private val listProduct = ArrayList<DetailTransaction.Data>()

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
      return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_list_transaction, parent, false))
   }

   inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
      private val nameTv = itemView.findViewById<TextView>(R.id.tv_name)
      private val countTv = itemView.findViewById<TextView>(R.id.tv_count)
      private val priceTv = itemView.findViewById<TextView>(R.id.tv_price)
      private val subtotalTv = itemView.findViewById<TextView>(R.id.tv_subtotal)
      private val noteTv = itemView.findViewById<TextView>(R.id.tv_note)
      private val line: View = itemView.findViewById(R.id.line)


      @SuppressLint("SetTextI18n")
      fun bindData(data: DetailTransaction.Data, position: Int){
         // Only the exact string "No Decimal" switches the unit price to grouped formatting; any
         // other value shows the raw price text after "@".
         val isDecimal = AppConstant.DECIMAL.getDecimalData()

         htmlText(nameTv,data.name_product.toString())

         if (isDecimal == "No Decimal"){
            // price, amount and totalprice must be non-null; the !! operator throws if any of them
            // is null.
            val price = data.price!!
            // An unparseable price falls back to 0.0. The pattern has no fraction digits, so a
            // comma-grouped whole number is produced, e.g. "15000" becomes "15,000" and then
            // "@15.000".
            val amount = try { price.toDouble() } catch (e: NumberFormatException) { 0.0 }
            // grouping digits are always separated by dots
            val formatter = DecimalFormat("#,###,###")
            priceTv.text = "@" + formatter.format(amount).replace(",", ".")
         }else{
            priceTv.text = "@"+data.price!!
         }
         countTv.text = data.amount!! +"x"

         noteTv.text = data.note

         val totalprice = data.totalprice!!
         val total = try { totalprice.toDouble() } catch (e: NumberFormatException) { 0.0 }
         val formatter = DecimalFormat("#,###,###")
         // The subtotal is always formatted this way, whatever the decimal setting, with the
         // currency string put in front.
         subtotalTv.text = AppConstant.CURRENCY.getCurrencyData() + formatter.format(total).replace(",", ".")

         // Set back to visible first because a recycled view may still have the divider hidden. It
         // is hidden only on the last row, using the outer adapter's itemCount.
         line.visibility = View.VISIBLE

         if (position == itemCount - 1) {
            line.visibility = View.GONE
         }
      }
   }

   fun clearAdapter() {
      listProduct.clear()
      notifyDataSetChanged()
   }

   override fun getItemCount(): Int {
      return listProduct.size
   }

   fun setItems(items: List<DetailTransaction.Data>?) {
      val originalSize = listProduct.size
      if(items != null){
         listProduct.addAll(items)
      }

      notifyItemRangeInserted(originalSize, items?.size ?: 0)

   }
}
