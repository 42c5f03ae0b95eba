/*
 * Holds a plain month and day of month, with months counted from 1, that can be shown as
 * "month.day" or turned into a Calendar.
 */
package com.ixlenia.constellation.education.tools.horoscope;

import java.io.Serializable;
import java.util.Calendar;

public final class MonthDay implements Serializable
{
    private int month;
    private int day;

    private MonthDay(int month, int day)
    {
        this.month = month;
        this.day = day;
    }

    public static MonthDay of(int month, int day)
    {
        return new MonthDay(month, day);
    }

    public int getMonth()
    {
        return month;
    }

    public int getDay()
    {
        return day;
    }

    /**
     * Calendar months count from 0, so March (3) becomes 2; the year and time of day come from the
     * new calendar.
     */
    public Calendar toCalendar()
    {
        Calendar calendar = CalendarHelper.newCalendar();
        calendar.set(Calendar.MONTH, month > 0 ? this.month - 1 : this.month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        return calendar;
    }

    public String toStringByDotSplit()
    {
        return month + "." + day;
    }

    @Override
    public String toString()
    {
        return month + "." + day;
    }
}
