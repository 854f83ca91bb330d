/*
 * Lists the product lines of a transaction, one row per DetailTransaction.Data inflated from
 * item_list_transaction. Each row shows the name as HTML, the unit price after "@", the quantity
 * before "x", a note, and a subtotal after AppConstant.CURRENCY.currencyData.
 * AppConstant.DECIMAL.decimalData decides whether the unit price is parsed and grouped or shown as
 * the raw string, while the subtotal is always parsed and grouped. A divider under each row is
 * hidden on the last row.
 */
package id.galtavan.android.feature.transaction.detail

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

    /**
     * Rows are only appended by setItems and removed all at once by clearAdapter.
     */
    private val listProduct: MutableList<DetailTransaction.Data> = arrayListOf()

    fun clearAdapter() {
        listProduct.clear()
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
            LayoutInflater.from(parent.context).inflate(R.layout.item_list_transaction, parent, false)
        return ViewHolder(itemForm)
    }

    fun setItems(list: List<DetailTransaction.Data>?) {
        val start: Int = itemCount
        list?.run {
            listProduct.addAll(this)
        }
        // This notification runs even for a null list, then with a count of 0.
        notifyItemRangeInserted(start, list?.size ?: 0)
    }

    override fun getItemCount(): Int {
        return listProduct.size
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val nameTv = view.findViewById<TextView>(R.id.tv_name)
        private val countTv = view.findViewById<TextView>(R.id.tv_count)
        private val priceTv = view.findViewById<TextView>(R.id.tv_price)
        private val subtotalTv = view.findViewById<TextView>(R.id.tv_subtotal)
        private val noteTv = view.findViewById<TextView>(R.id.tv_note)
        private val line = view.findViewById<View>(R.id.line)

        @SuppressLint("SetTextI18n")
        fun bindData(data: DetailTransaction.Data, position: Int) {
            val dec = AppConstant.DECIMAL.decimalData
            nameTv.htmlText(data.name_product.toString())
            // Only the exact text "No Decimal" selects the parsed, grouped unit price; any other
            // value shows data.price unchanged.
            if (dec == "No Decimal"){
                // price!! throws when the price is null, while a non-numeric string is shown as 0.
                val price = data.price!!
                // Unparsable amounts are shown as 0
                val amount = try { price.toDouble() } catch (e: NumberFormatException) { 0.0 }
                // The pattern has no fraction digits, so the value is rounded to a whole number.
                // Where the default locale groups with commas, 1250000 becomes "1,250,000" and
                // then "@1.250.000".
                val formatter = DecimalFormat("#,###,###")
                priceTv.text = "@"+formatter.format(amount).replace(",", ".")
            }
            else{
                priceTv.text = "@"+data.price!!
            }
            // The quantity string is used as-is, so "3" shows as "3x"; a null amount throws here.
            countTv.text=data.amount!!+"x"
            noteTv.text = data.note
            val totalprice = data.totalprice!!
            // The same parse and grouping as the unit price, applied to totalprice; a null
            // totalprice throws one line above.
            val amount = try { totalprice.toDouble() } catch (e: NumberFormatException) { 0.0 }
            val formatter = DecimalFormat("#,###,###")
            subtotalTv.text = AppConstant.CURRENCY.currencyData+formatter.format(amount).replace(",", ".")
            // Reset to visible first, because a recycled view may still carry GONE from an earlier
            // bind as the last row.
            line.visibility = View.VISIBLE
            if (position==itemCount-1){
                line.visibility = View.GONE
            }
        }
    }
}
