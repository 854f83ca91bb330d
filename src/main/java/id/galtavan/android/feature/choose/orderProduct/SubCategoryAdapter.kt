/*
 * Shows each sub category's name as a list row and, when a row is tapped, hands that sub category
 * to OrderActivity as JSON and starts it. The adapter keeps no state but the list it is given and
 * a Context. That Context is captured in onCreateViewHolder, so the click path only works after
 * RecyclerView has created at least one holder. A tap always comes from a bound row, so this order
 * holds.
 */
package id.galtavan.android.feature.choose.orderProduct

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson

import id.galtavan.android.R
import id.galtavan.android.feature.food.main.OrderActivity
import id.galtavan.android.models.newProduct.SubCategoryData

class SubCategoryAdapter(private val lists: List<SubCategoryData>) :
    RecyclerView.Adapter<SubCategoryAdapter.ViewHolder>() {

    /**
     * Set from the parent in onCreateViewHolder; reading it before any holder is created throws
     * UninitializedPropertyAccessException.
     */
    lateinit var context: Context

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = lists[position]

        holder.itemView.findViewById<TextView>(R.id.text).text = data.name_category

        holder.itemView.setOnClickListener {
            // Inside this lambda, this refers to the adapter, which supplies the stored Context.
            openOrderWithData(data, this, it)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        context = parent.context
        // attachToRoot is false because RecyclerView attaches the row view itself.
        val view = LayoutInflater.from(context).inflate(R.layout.item_sub_category, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return lists.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    companion object {
        // Passes the selected sub category as JSON to OrderActivity and opens it.
        fun openOrderWithData(list: SubCategoryData, adapter: SubCategoryAdapter, view: View) {

            // The serialized sub category is passed through OrderActivity.setData before the
            // Intent is built, not through Intent extras.
            OrderActivity.data = Gson().toJson(list)
            adapter.context.startActivity(Intent(adapter.context, OrderActivity::class.java))
        }
    }

}
