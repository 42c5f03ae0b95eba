/*
 * Holds one sign with its id, name, date range and icon ids, built by HoroscopeRepository;
 * isMatchDate tests whether a date falls in the range.
 */
package com.ixlenia.constellation.education.tools.horoscope;

import java.io.Serializable;
import java.util.Arrays;

public class HoroscopeBean implements Serializable
{
    private final int id;
    private final String name;
    private final MonthDay startDate;
    private final MonthDay endDate;
    private final int[] iconId;

    public HoroscopeBean(int id, String name, MonthDay start, MonthDay end, int[] iconId)
    {
        this.id = id;
        this.name = name;
        startDate = start;
        endDate = end;
        this.iconId = iconId;
    }

    public int getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public MonthDay getStartDate()
    {
        return startDate;
    }

    public MonthDay getEndDate()
    {
        return endDate;
    }

    public int[] getIconId()
    {
        return iconId;
    }

    /**
     * Compares only the start and end months, so a range may span at most two months: for
     * 3.21–4.19, (3, 25) and (4, 19) match, but (3, 20) and (5, 1) don't. Because months are
     * compared and not ordered, 12.22–1.19 still matches (1, 5).
     */
    public boolean isMatchDate(int month, int day)
    {
        if (month == startDate.getMonth())
        {
            return day >= startDate.getDay();
        }
        else if (month == endDate.getMonth())
        {
            return day <= endDate.getDay();
        }
        return false;
    }

    @Override
    public String toString()
    {
        return "HoroscopeBean{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", startDate=" + startDate +
                ", endDate=" + endDate +
                ", iconId=" + Arrays.toString(iconId) +
                '}';
    }
}
