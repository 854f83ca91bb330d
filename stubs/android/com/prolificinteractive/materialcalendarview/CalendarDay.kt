/*
 * Stands in for material-calendarview 2.x's CalendarDay (the 2.x API, CalendarDay.from(LocalDate),
 * is not served here): one day, held as a ThreeTen LocalDate. Only the members the app calls.
 */
package com.prolificinteractive.materialcalendarview

import org.threeten.bp.LocalDate

class CalendarDay(val date: LocalDate) {
    /** month is 1-12, as in 2.x. */
    constructor(year: Int, month: Int, day: Int) : this(LocalDate.of(year, month, day))

    override fun equals(other: Any?) = other is CalendarDay && other.date == date
    override fun hashCode() = date.hashCode()
    override fun toString() = "CalendarDay{$date}"

    companion object {
        @JvmStatic
        fun from(date: LocalDate) = CalendarDay(date)
    }
}
