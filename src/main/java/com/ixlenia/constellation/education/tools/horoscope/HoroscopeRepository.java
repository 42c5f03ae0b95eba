/*
 * Builds the twelve signs once, in a single shared instance, and exposes them as list items. The
 * constructor reads the sign names from a string array resource and pairs each with a fixed date
 * range and one row of icon ids. getItems then maps every sign to a HoroscopeItem carrying its
 * name, one icon and a "start-end" date label. The instance is created when the class is
 * initialised, so the constructor's resource lookup runs at that moment.
 */
package com.ixlenia.constellation.education.tools.horoscope;

import android.content.res.Resources;

import com.cootek.business.bbase;

import java.util.ArrayList;

import weightloss.constellation.education.tools.R;

public class HoroscopeRepository
{
    /**
     * Created eagerly during class initialisation; getInstance always returns this one object.
     */
    private final static HoroscopeRepository INSTANCE = new HoroscopeRepository();

    public static HoroscopeRepository getInstance()
    {
        return INSTANCE;
    }

    /**
     * Filled once by the constructor in order, so a sign's list position equals its id.
     */
    private final ArrayList<HoroscopeBean> horoscopes = new ArrayList<>();

    private HoroscopeRepository()
    {
        // i is the id, the name index and the icon row for each sign. Java evaluates arguments
        // left to right, so id and name read i before iconIds[i++] advances it: the first entry
        // gets id 0, name 0 and icon row 0, and i is 1 for the next.
        int i = 0;
        Resources res = bbase.app().getResources();
        // Names are paired with the ranges below by index, so the array needs at least twelve
        // entries, or indexing throws ArrayIndexOutOfBoundsException.
        final String[] horoscopeNames = res.getStringArray(R.array.horoscope);
        horoscopes.add(new HoroscopeBean(i, horoscopeNames[i], MonthDay.of(3, 21), MonthDay.of(4, 19), iconIds[i++]));
        horoscopes.add(new HoroscopeBean(i, horoscopeNames[i], MonthDay.of(4, 20), MonthDay.of(5, 20), iconIds[i++]));
        horoscopes.add(new HoroscopeBean(i, horoscopeNames[i], MonthDay.of(5, 21), MonthDay.of(6, 20), iconIds[i++]));
        horoscopes.add(new HoroscopeBean(i, horoscopeNames[i], MonthDay.of(6, 21), MonthDay.of(7, 22), iconIds[i++]));
        horoscopes.add(new HoroscopeBean(i, horoscopeNames[i], MonthDay.of(7, 23), MonthDay.of(8, 22), iconIds[i++]));
        horoscopes.add(new HoroscopeBean(i, horoscopeNames[i], MonthDay.of(8, 23), MonthDay.of(9, 22), iconIds[i++]));
        horoscopes.add(new HoroscopeBean(i, horoscopeNames[i], MonthDay.of(9, 23), MonthDay.of(10, 22), iconIds[i++]));
        horoscopes.add(new HoroscopeBean(i, horoscopeNames[i], MonthDay.of(10, 23), MonthDay.of(11, 21), iconIds[i++]));
        horoscopes.add(new HoroscopeBean(i, horoscopeNames[i], MonthDay.of(11, 22), MonthDay.of(12, 21), iconIds[i++]));
        // This range crosses the year end; isMatchDate still handles it because it checks each
        // month on its own and does not order the dates.
        horoscopes.add(new HoroscopeBean(i, horoscopeNames[i], MonthDay.of(12, 22), MonthDay.of(1, 19), iconIds[i++]));
        horoscopes.add(new HoroscopeBean(i, horoscopeNames[i], MonthDay.of(1, 20), MonthDay.of(2, 18), iconIds[i++]));
        // The last entry uses iconIds[i] without incrementing, since no sign follows; i is 11
        // here.
        horoscopes.add(new HoroscopeBean(i, horoscopeNames[i], MonthDay.of(2, 19), MonthDay.of(3, 20), iconIds[i]));
    }

    /**
     * This field initializer runs before the constructor body even though it is declared after it,
     * so iconIds is already filled when the signs read it. Row order must match the order of the
     * twelve add calls.
     */
    private final int[][] iconIds = new int[][]{
            {R.mipmap.ic_horoscope_aries_0, R.mipmap.ic_horoscope_aries_1, R.mipmap.ic_horoscope_aries_2, R.mipmap.ic_horoscope_aries_3, R.mipmap.ic_horoscope_aries_4, R.mipmap.ic_horoscope_aries_5, R.mipmap.ic_horoscope_aries_6},
            {R.mipmap.ic_horoscope_taurus_0, R.mipmap.ic_horoscope_taurus_1, R.mipmap.ic_horoscope_taurus_2, R.mipmap.ic_horoscope_taurus_3, R.mipmap.ic_horoscope_taurus_4, R.mipmap.ic_horoscope_taurus_5, R.mipmap.ic_horoscope_taurus_6},
            {R.mipmap.ic_horoscope_gemini_0, R.mipmap.ic_horoscope_gemini_1, R.mipmap.ic_horoscope_gemini_2, R.mipmap.ic_horoscope_gemini_3, R.mipmap.ic_horoscope_gemini_4, R.mipmap.ic_horoscope_gemini_5, R.mipmap.ic_horoscope_gemini_6},
            {R.mipmap.ic_horoscope_cancer_0, R.mipmap.ic_horoscope_cancer_1, R.mipmap.ic_horoscope_cancer_2, R.mipmap.ic_horoscope_cancer_3, R.mipmap.ic_horoscope_cancer_4, R.mipmap.ic_horoscope_cancer_5, R.mipmap.ic_horoscope_cancer_6},
            {R.mipmap.ic_horoscope_leo_0, R.mipmap.ic_horoscope_leo_1, R.mipmap.ic_horoscope_leo_2, R.mipmap.ic_horoscope_leo_3, R.mipmap.ic_horoscope_leo_4, R.mipmap.ic_horoscope_leo_5, R.mipmap.ic_horoscope_leo_6},
            {R.mipmap.ic_horoscope_virgo_0, R.mipmap.ic_horoscope_virgo_1, R.mipmap.ic_horoscope_virgo_2, R.mipmap.ic_horoscope_virgo_3, R.mipmap.ic_horoscope_virgo_4, R.mipmap.ic_horoscope_virgo_5, R.mipmap.ic_horoscope_virgo_6},
            {R.mipmap.ic_horoscope_libra_0, R.mipmap.ic_horoscope_libra_1, R.mipmap.ic_horoscope_libra_2, R.mipmap.ic_horoscope_libra_3, R.mipmap.ic_horoscope_libra_4, R.mipmap.ic_horoscope_libra_5, R.mipmap.ic_horoscope_libra_6},
            {R.mipmap.ic_horoscope_scorpio_0, R.mipmap.ic_horoscope_scorpio_1, R.mipmap.ic_horoscope_scorpio_2, R.mipmap.ic_horoscope_scorpio_3, R.mipmap.ic_horoscope_scorpio_4, R.mipmap.ic_horoscope_scorpio_5, R.mipmap.ic_horoscope_scorpio_6},
            {R.mipmap.ic_horoscope_sagittarius_0, R.mipmap.ic_horoscope_sagittarius_1, R.mipmap.ic_horoscope_sagittarius_2, R.mipmap.ic_horoscope_sagittarius_3, R.mipmap.ic_horoscope_sagittarius_4, R.mipmap.ic_horoscope_sagittarius_5, R.mipmap.ic_horoscope_sagittarius_6},
            {R.mipmap.ic_horoscope_capricorn_0, R.mipmap.ic_horoscope_capricorn_1, R.mipmap.ic_horoscope_capricorn_2, R.mipmap.ic_horoscope_capricorn_3, R.mipmap.ic_horoscope_capricorn_4, R.mipmap.ic_horoscope_capricorn_5, R.mipmap.ic_horoscope_capricorn_6},
            {R.mipmap.ic_horoscope_aquarius_0, R.mipmap.ic_horoscope_aquarius_1, R.mipmap.ic_horoscope_aquarius_2, R.mipmap.ic_horoscope_aquarius_3, R.mipmap.ic_horoscope_aquarius_4, R.mipmap.ic_horoscope_aquarius_5, R.mipmap.ic_horoscope_aquarius_6},
            {R.mipmap.ic_horoscope_pisces_0, R.mipmap.ic_horoscope_pisces_1, R.mipmap.ic_horoscope_pisces_2, R.mipmap.ic_horoscope_pisces_3, R.mipmap.ic_horoscope_pisces_4, R.mipmap.ic_horoscope_pisces_5, R.mipmap.ic_horoscope_pisces_6},
    };

    /**
     * Twelve after construction.
     */
    public int getCount()
    {
        return horoscopes.size();
    }

    /**
     * Builds a new list on each call, so callers may change it freely. For the first sign the
     * label is "3.21-4.19" and the icon is column 1 of its row.
     */
    public ArrayList<HoroscopeItem> getItems()
    {
        ArrayList<HoroscopeItem> items = new ArrayList<>();
        for (HoroscopeBean sign : horoscopes)
        {
            String date = sign.getStartDate().toStringByDotSplit() + "-" + sign.getEndDate().toStringByDotSplit();
            items.add(new HoroscopeItem(sign.getName(), sign.getIconId()[1], date));
        }
        return items;
    }
}
