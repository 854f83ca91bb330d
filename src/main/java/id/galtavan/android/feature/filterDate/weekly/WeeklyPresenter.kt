/*
 * Slices the selected month into four FilterDialogDate ranges and sends them, with a month-year
 * title, to the view. selectedDate starts at maxDate and moves by month through onNextMonth and
 * onPrevMonth, each ending in setDate, which needs the selected model fixed by onViewCreated.
 */
package id.galtavan.android.feature.filterDate.weekly

import android.content.Context
import android.content.Intent

import id.galtavan.android.base.BasePresenter
import id.galtavan.android.models.FilterDialogDate
import id.galtavan.android.utils.AppConstant
import id.galtavan.android.utils.Helper

import com.prolificinteractive.materialcalendarview.CalendarDay
import org.threeten.bp.LocalDate
class WeeklyPresenter(val context: Context, val view: WeeklyContract.View) : BasePresenter<WeeklyContract.View>(),
    WeeklyContract.Presenter, WeeklyContract.InteractorOutput {
    private var interactor: WeeklyInteractor = WeeklyInteractor(this)
    private val today = LocalDate.now()
    /**
     * Upper bound for onNextMonth; since selectedDate starts here, the first month shown is the
     * one from LocalDate.now().
     */
    private val maxDate = today
    private var selectedDate = maxDate
    private var selected : FilterDialogDate? = null

    /**
     * Sections 0 to 3 give days 1-7, 8-14, 15-21, then 22 to the month's last day, so a 31-day
     * month ends with 22-31.
     */
    private fun generateModel(date: LocalDate, section: Int) : FilterDialogDate {
        val year = date.year
        val month = date.monthValue
        val days = date.lengthOfMonth() //total days
        val firstDate = CalendarDay(year, month,(7*section)+1)
        val model = FilterDialogDate()
        model.id = AppConstant.FilterDate.WEEKLY
        model.firstDate = firstDate
        model.lastDate =
            if(section == 3) CalendarDay(year, month, days) else
            CalendarDay(year, month,(7*section)+7)
        return model
    }

    /**
     * Always four ranges, covering every day of the month.
     */
    override fun getDates(date: LocalDate): List<FilterDialogDate> {
        val mutableList = ArrayList<FilterDialogDate>()
        for (i in 0..3)
            mutableList.add(generateModel(date, i))
        return mutableList
    }

    /**
     * Advances only while selectedDate's year is below maxDate's, or its month is below maxDate's;
     * otherwise nothing changes and the view is not refreshed.
     */
    override fun onNextMonth() {
        val maxYear = maxDate.year
        val maxMonth = maxDate.monthValue
        val year = selectedDate.year
        val month = selectedDate.monthValue
        if(year < maxYear){
            selectedDate = selectedDate.plusMonths(1)
            setDate()
        } else {
            if(month < maxMonth){
                selectedDate = selectedDate.plusMonths(1)
                setDate()
            }
        }
    }

    /**
     * Has no lower bound and always refreshes the view.
     */
    override fun onPrevMonth() {
        selectedDate = selectedDate.minusMonths(1)
        setDate()
    }

    /**
     * An incoming selection is kept only when its id is WEEKLY; a missing or different one is
     * replaced, so selected is non-null once this returns.
     */
    override fun onViewCreated(intent: Intent) {
        selected = intent.getParcelableExtra("data")
        if(selected == null) {
            selected = FilterDialogDate()
            selected!!.id = AppConstant.FilterDate.WEEKLY
        } else {
            if(selected != null && AppConstant.FilterDate.WEEKLY == selected!!.id){
                // an existing weekly selection is kept
            } else {
                selected = FilterDialogDate()
                selected!!.id = AppConstant.FilterDate.WEEKLY
            }
        }
        setDate()
    }

    /**
     * Requires onViewCreated to have run, since selected is read with !!; the title reformats
     * selectedDate's string from yyyy-MM-dd to month name and year.
     */
    override fun setDate() {
        view.setMonthYear(
            Helper.getDateFormat(context, selectedDate.toString(),"yyyy-MM-dd", "MMMM yyyy")
        )
        view.setList(
            getDates(selectedDate),
            selected!!
        )
    }

    override val selectedData: FilterDialogDate?
        get() = selected

    /**
     * Passes teardown on to the interactor.
     */
    override fun onDestroy() {
        interactor.onDestroy()
    }
}
