/*
 * Creates calendars for this package; MonthDay.toCalendar takes its Calendar from here, set to the
 * current moment.
 */
package com.ixlenia.constellation.education.tools.horoscope;

import java.util.Calendar;

public class CalendarHelper {
    private static final String TAG = "vz-" + CalendarHelper.class.getSimpleName();

    public static Calendar newCalendar() {
        return Calendar.getInstance();
    }
}
