/*
 * Holds the ranges and the chosen one. setItems replaces both and redraws every row, and each row
 * formats its two days, colours itself against the chosen range and reports a tap. The weekly and
 * monthly tabs both use it.
 */
package id.galtavan.android.feature.filterDate.weekly

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import id.galtavan.android.R
import id.galtavan.android.models.FilterDialogDate
import org.threeten.bp.format.DateTimeFormatter

/** Rows of date ranges ("01 Dec 2026 - 07 Dec 2026"); the selected range is highlighted. */
class WeeklyAdapter : RecyclerView.Adapter<WeeklyAdapter.ViewHolder>() {
    /**
     * When null, taps on rows do nothing.
     */
    var callback: ItemClickCallback? = null
    private val items = ArrayList<FilterDialogDate>()
    private var selected: FilterDialogDate? = null

    interface ItemClickCallback {
        fun onClick(data: FilterDialogDate)
    }

    fun setItems(list: List<FilterDialogDate>, selected: FilterDialogDate?) {
        items.clear()
        items.addAll(list)
        this.selected = selected
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_list_filter_date, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bind(items[position])

    override fun getItemCount() = items.size

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val nameTv: TextView = view.findViewById(R.id.tv_name)

        fun bind(data: FilterDialogDate) {
            // The month abbreviation comes from the default locale.
            val format = DateTimeFormatter.ofPattern("dd MMM yyyy")
            nameTv.text = data.firstDate?.date?.format(format) + " - " + data.lastDate?.date?.format(format)
            // A row is marked only when its id and both days all equal the chosen range's; with
            // selected null, any row that has an id stays unmarked.
            val isSelected = data.id == selected?.id && data.firstDate == selected?.firstDate && data.lastDate == selected?.lastDate
            nameTv.setTextColor(ContextCompat.getColor(itemView.context, if (isSelected) R.color.colorPrimary else android.R.color.black))
            // The listener is set on every bind, so a reused row reports its current range.
            itemView.setOnClickListener { callback?.onClick(data) }
        }
    }
}
