// Stands in for material-calendarview's CalendarDay (2.x is not served here): a day of a calendar.
package com.prolificinteractive.materialcalendarview;

import java.io.Serializable;

public final class CalendarDay implements Serializable {
    private final int year, month, day;

    private CalendarDay(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public static CalendarDay from(int year, int month, int day) {
        return new CalendarDay(year, month, day);
    }

    public int getYear() { return year; }

    public int getMonth() { return month; }

    public int getDay() { return day; }
}
