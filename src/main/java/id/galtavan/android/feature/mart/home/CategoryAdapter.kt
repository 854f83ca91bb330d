/*
 * Shows mart categories in a RecyclerView and reports taps to the host. The owner calls
 * clearAdapter then setItems to replace the list, and sets callback before rows are tapped. Each
 * row shows the category name plus a short initial from DecimalFormatter.toInitial. A tap on a row
 * hands its Category to callback.onClick, and MainMartActivity uses that to open a store list.
 */
package id.galtavan.android.feature.mart.home

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import formatter.DecimalFormatter
import id.galtavan.android.R
import id.galtavan.android.models.category.Category

/**
 * Mart Category Adapter
 */
class CategoryAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var callback: ItemClickCallback? = null
    private val listProduct = ArrayList<Category>()
    private var checkStock: Boolean = true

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
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_list_category_store, parent, false))
    }

    fun setCheckStok(checkStock: Boolean) {
        this.checkStock = checkStock
        // Rebinds every visible row, since one flag affects all of them.
        notifyDataSetChanged()
    }

    fun setItems(list: List<Category>?) {
        // Taken before adding so the notified range starts at the old end: with 3 rows and 4 new
        // items, positions 3 to 6 are reported as inserted.
        val pos = itemCount
        list?.let {
            listProduct.addAll(list)
        }
        notifyItemRangeInserted(pos, list?.size ?: 0)
    }

    override fun getItemCount(): Int {
        return listProduct.size
    }

    inner class ViewHolder(view: View): RecyclerView.ViewHolder(view) {

        private val nameTv = view.findViewById<TextView>(R.id.tv_name)
        private val infoTv = view.findViewById<TextView>(R.id.tv_initial)
        private val wrapper = view.findViewById<LinearLayout>(R.id.ll_wrapper)

        @SuppressLint("SetTextI18n")
        fun bindData(data: Category, position: Int) {
            nameTv.text = data.name_category.toString()

            val noTxt =data.name_category
            infoTv?.text = DecimalFormatter.toInitial(noTxt)

            // The bound Category is captured per bind, so a recycled row always reports its
            // current item; with no callback set a tap does nothing.
            wrapper.setOnClickListener {
                if (callback != null) {
                    callback?.onClick(data)
                }
            }
        }
    }

    interface ItemClickCallback {
        fun onClick(data: Category)
    }
}
