package com.lantalio.atom.flight.model;

import com.lantalio.atom.flight.db.FlightCityDBDao;

/**
 * Flight search helpers over the city database.
 */
public class FSearchParam {

    /** Days ahead that flights can be searched (calendar range). */
    public static final int DATE_RANGE = 365;

    /**
     * First bookable day of a city with its own opening date; the city database holds none, so
     * null (the calendars then start today).
     */
    public static java.util.Calendar getFirstDateForCity(String city) {
        return null;
    }

    /**
     * 1 when the city is outside China in the city database, else 0.
     */
    public static int getNationType(String city) {
        return FlightCityDBDao.getNationType(city);
    }

    /**
     * 2 when either city is outside China, else 1.
     */
    public static int getNationType(String depCity, String arrCity) {
        return getNationType(depCity) == 1 || getNationType(arrCity) == 1 ? 2 : 1;
    }

    public interface CityTypeListener {
        void onCityType(int nationType);
    }

    /**
     * The route kind from the local city database; the listener is for an answer that comes later.
     */
    public static int getCityTypeFromLocalAndNet(String depCity, String arrCity, boolean useNet, CityTypeListener listener) {
        return getNationType(depCity, arrCity);
    }

    private static String depCity;
    private static String arrCity;
    private static String goDate;
    private static String backDate;

    /**
     * The search the flight lists run (dates "yyyy-MM-dd"); the OTA screens read it back.
     */
    public static void setSearch(String dep, String arr, String go, String back) {
        depCity = dep;
        arrCity = arr;
        goDate = go;
        backDate = back;
    }

    public static String getDepCity() {
        return depCity;
    }

    public static java.util.List<String> getArrCity() {
        return java.util.Collections.singletonList(arrCity);
    }

    public static <T> T getFirstGoDate(Class<T> clazz) {
        return toDate(goDate, clazz);
    }

    public static <T> T getBackDate(Class<T> clazz) {
        return toDate(backDate, clazz);
    }

    /**
     * The second leg of a multi-pass search: no search here sets one.
     */
    public static String getDepCity2() {
        return null;
    }

    public static String getArrCity2() {
        return null;
    }

    public static java.util.List<java.util.Calendar> getGoDate() {
        return java.util.Collections.singletonList(getFirstGoDate(java.util.Calendar.class));
    }

    @SuppressWarnings("unchecked")
    private static <T> T toDate(String date, Class<T> clazz) {
        if (date == null || clazz == String.class) {
            return (T) date;
        }
        return (T) com.lantalio.tools.DateTimeUtils.getCalendar(date);
    }
}
