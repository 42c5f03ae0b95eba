package com.ixlenia.constellation.education.tools.horoscope;

import java.io.Serializable;
import java.util.Calendar;

public final class MonthDay implements Serializable
{
    private int mouth;
    private int day;

    private MonthDay(int mouth, int day)
    {
        this.mouth = mouth;
        this.day = day;
    }

    public static MonthDay of(int mouth, int day)
    {
        return new MonthDay(mouth, day);
    }

    public int getMouth()
    {
        return mouth;
    }

    public int getDay()
    {
        return day;
    }

    /**
     * Calendar.MONTH counts from zero, so month 3 is stored as 2, while values of 0 or below pass
     * through unchanged. Year and time of day stay at the current instant.
     */
    public Calendar toCalendar()
    {
        Calendar calendar = CalendarHelper.newCalendar();
        calendar.set(Calendar.MONTH, mouth > 0 ? this.mouth - 1 : this.mouth);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        return calendar;
    }

    public String toStringByDotSplit()
    {
        return mouth + "." + day;
    }

    @Override
    public String toString()
    {
        return mouth + "." + day;
    }
}
