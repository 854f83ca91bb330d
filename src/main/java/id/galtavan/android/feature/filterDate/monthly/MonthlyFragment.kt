/*
 * Lists one year's twelve months as monthly ranges in a WeeklyAdapter. The buttons move the year,
 * and setYear rebuilds the title and rows from the year field each time. A tapped month goes to
 * the hosting MainActivity as the result.
 */
package id.galtavan.android.feature.filterDate.monthly

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prolificinteractive.materialcalendarview.CalendarDay
import id.galtavan.android.R
import id.galtavan.android.feature.filterDate.main.MainActivity
import id.galtavan.android.feature.filterDate.weekly.WeeklyAdapter
import id.galtavan.android.models.FilterDialogDate
import id.galtavan.android.utils.AppConstant
import org.threeten.bp.LocalDate

/** The months of one year (up to this one) as ranges, with the previous and next year. */
class MonthlyFragment : Fragment() {
    private val adapter = WeeklyAdapter()
    /**
     * Not kept in the instance state, so a recreated fragment starts again at the current year.
     */
    private var year = LocalDate.now().year

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_filter_period, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<RecyclerView>(R.id.rv_list).layoutManager = LinearLayoutManager(activity)
        view.findViewById<RecyclerView>(R.id.rv_list).adapter = adapter
        adapter.callback = object : WeeklyAdapter.ItemClickCallback {
            override fun onClick(data: FilterDialogDate) {
                (activity as? MainActivity)?.onDateSelected(data)
            }
        }
        view.findViewById<View>(R.id.btn_prev).setOnClickListener { onViewClicked(this, it) }
        view.findViewById<View>(R.id.btn_next).setOnClickListener { onViewClicked(this, it) }
        // setYear reads requireView(), so it can only run once the view exists, as it does here.
        setYear()
    }

    private fun setYear() {
        requireView().findViewById<TextView>(R.id.tv_month).text = year.toString()
        // Each month runs from its 1st to lengthOfMonth(); in a leap year February's lastDate is
        // the 29th.
        val months = (1..12).map { month ->
            val first = LocalDate.of(year, month, 1)
            FilterDialogDate().apply {
                id = AppConstant.FilterDate.MONTHLY
                firstDate = CalendarDay.from(first)
                lastDate = CalendarDay.from(first.withDayOfMonth(first.lengthOfMonth()))
            }
        }
        // The highlighted row is the range the activity was started with, so only a month equal to
        // it in id and both days is marked.
        adapter.setItems(months, requireActivity().intent.getParcelableExtra("data"))
    }

    companion object {
        @JvmStatic
        fun onViewClicked(fragment: MonthlyFragment, view: View) {
            // Previous always goes back a year; next goes forward only while below the current
            // year, and the list is rebuilt even when the year stays the same.
            if (view.id == R.id.btn_prev) fragment.year-- else if (fragment.year < LocalDate.now().year) fragment.year++
            fragment.setYear()
        }
    }
}
