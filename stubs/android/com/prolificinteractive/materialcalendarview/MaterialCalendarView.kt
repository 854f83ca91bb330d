/*
 * Stands in for material-calendarview 2.x's MaterialCalendarView in range mode (not served here):
 * a platform CalendarView where the first day tapped starts a range and the second ends it; the
 * listener then gets every day of the range in order. Only the members the app calls.
 */
package com.prolificinteractive.materialcalendarview

import android.content.Context
import android.util.AttributeSet
import android.widget.CalendarView
import org.threeten.bp.LocalDate

class MaterialCalendarView(context: Context, attrs: AttributeSet?) : CalendarView(context, attrs) {
    private var first: LocalDate? = null
    private var rangeListener: OnRangeSelectedListener? = null

    fun interface OnRangeSelectedListener {
        fun onRangeSelected(widget: MaterialCalendarView, dates: List<CalendarDay>)
    }

    init {
        setOnDateChangeListener { _, year, month, day -> onDayTapped(CalendarDay(year, month + 1, day)) }
    }

    fun setOnRangeSelectedListener(listener: OnRangeSelectedListener?) {
        rangeListener = listener
    }

    /** A tap on a day, as the calendar reports it. */
    fun onDayTapped(day: CalendarDay) {
        val start = first
        if (start == null) {
            first = day.date
            return
        }
        first = null
        val (from, to) = if (day.date.isBefore(start)) day.date to start else start to day.date
        rangeListener?.onRangeSelected(this, generateSequence(from) { it.plusDays(1) }.takeWhile { !it.isAfter(to) }.map { CalendarDay(it) }.toList())
    }
}
