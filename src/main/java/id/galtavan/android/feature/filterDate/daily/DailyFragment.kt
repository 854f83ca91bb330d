/*
 * Shows a calendar and turns a picked range into a daily FilterDialogDate for the hosting
 * MainActivity, which returns it as the activity result.
 */
package id.galtavan.android.feature.filterDate.daily

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import id.galtavan.android.R
import id.galtavan.android.feature.filterDate.main.MainActivity
import id.galtavan.android.models.FilterDialogDate
import id.galtavan.android.utils.AppConstant

/** Daily range: the first and the last day picked on the calendar. */
class DailyFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_daily, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The listener passes the fragment itself to the static handler, which needs it to reach
        // the activity.
        view.findViewById<MaterialCalendarView>(R.id.calendarView)
            .setOnRangeSelectedListener { widget, dates -> onDatesSelected(this, widget, dates) }
    }

    companion object {
        @JvmStatic
        fun onDatesSelected(fragment: DailyFragment, widget: MaterialCalendarView, dates: List<CalendarDay>) {
            // An empty selection is ignored, since first() and last() would throw on it; a single
            // picked day gives the same first and last date.
            if (dates.isEmpty()) return
            val model = FilterDialogDate()
            model.id = AppConstant.FilterDate.DAILY
            model.firstDate = dates.first()
            model.lastDate = dates.last()
            (fragment.activity as? MainActivity)?.onDateSelected(model)
        }
    }
}
