package com.lantalio.atom.flight.portable.utils;

import com.lantalio.tools.DateTimeUtils;

import java.util.Calendar;

/**
 * Date helpers of the flight pages.
 */
public class FlightDateUtils {

    public static Calendar getCurrentDateTime() {
        return DateTimeUtils.getCurrentDateTime();
    }

    /** Today at 00:00. */
    public static Calendar getToday() {
        Calendar c = DateTimeUtils.getCurrentDateTime();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /** -1, 0 or 1 as the day of a is before, the same as or after the day of b. */
    public static int compareDays(Calendar a, Calendar b) {
        return Integer.signum(DateTimeUtils.getIntervalDays(b, a));
    }

    /** Whole days from the day of from to the day of to. */
    public static int getIntervalDays(Calendar from, Calendar to) {
        return DateTimeUtils.getIntervalDays(from, to);
    }

    /** "yyyy-MM-dd" (optionally with a time) as a Calendar; null when no date. */
    public static Calendar getCalendar(String date) {
        return DateTimeUtils.getCalendar(date);
    }

    /** Whole days from one "yyyy-MM-dd" date to another. */
    public static int daysBetween(String from, String to) {
        return DateTimeUtils.getIntervalDays(DateTimeUtils.getCalendar(from), DateTimeUtils.getCalendar(to));
    }
}
