// Stand-in for the platform's date/time helper (Calendar parsing, formatting and arithmetic).
package com.lantalio.tools;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Parses text with strict SimpleDateFormat patterns, trying them longest first and accepting one
 * only when it consumes the whole trimmed string. getIntervalDays maps each date to a UTC day
 * number, so the time of day and local offsets do not affect the result. isRefersh compares
 * against a ten-minute window.
 */
public class DateTimeUtils {

    /** Prices loaded longer ago than this are stale. */
    private static final long REFRESH_INTERVAL = 10 * 60 * 1000L;

    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    private static final String[] WEEK_DAYS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    public static Calendar getCurrentDateTime() {
        return Calendar.getInstance();
    }

    /** Parses "yyyy-MM-dd" (optionally with a time); null when the text is no date. */
    public static Calendar getCalendar(String date) {
        if (date == null) {
            return null;
        }
        String s = date.trim();
        for (String pattern : PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
            format.setLenient(false);
            ParsePosition pos = new ParsePosition(0);
            Date d = format.parse(s, pos);
            if (d != null && pos.getIndex() == s.length()) {
                Calendar c = Calendar.getInstance();
                c.setTime(d);
                return c;
            }
        }
        return null;
    }

    public static Calendar getCalendar(Calendar calendar) {
        return calendar == null ? null : (Calendar) calendar.clone();
    }

    public static Calendar getCalendarByPattern(String date, String pattern) {
        if (date == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        format.setLenient(false);
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(format.parse(date));
            return c;
        } catch (ParseException e) {
            return null;
        }
    }

    public static String printCalendarByPattern(Calendar calendar, String pattern) {
        if (calendar == null) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(calendar.getTime());
    }

    public static boolean isRefersh(long lastTimeMillis) {
        return System.currentTimeMillis() - lastTimeMillis > REFRESH_INTERVAL;
    }

    public static String getWeekDayFromCalendar(Calendar calendar) {
        return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    public static Calendar getDateAdd(Calendar calendar, int days) {
        Calendar c = (Calendar) calendar.clone();
        c.add(Calendar.DAY_OF_MONTH, days);
        return c;
    }

    /** Whole days from the date of {@code from} to the date of {@code to}. */
    public static int getIntervalDays(Calendar from, Calendar to) {
        long a = dayNumber(from);
        long b = dayNumber(to);
        return (int) (b - a);
    }

    private static long dayNumber(Calendar c) {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        return utc.getTimeInMillis() / (24 * 60 * 60 * 1000L);
    }
}
