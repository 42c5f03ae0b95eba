/*
 * Immutable value holder for one grid entry: the name, icon resource id and date text are fixed by
 * the constructor and only read back through the three getters.
 */
package com.ixlenia.constellation.education.tools.horoscope;

/**
 * One grid entry of the love calculator: the sign's name, its icon and its date range text.
 */
public class HoroscopeItem {
    private final String name;
    private final int iconRes;
    private final String date;

    public HoroscopeItem(String name, int iconRes, String date) {
        this.name = name;
        this.iconRes = iconRes;
        this.date = date;
    }

    public String getName() {
        return name;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getDate() {
        return date;
    }
}
