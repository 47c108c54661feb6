package com.lantalio.atom.flight.common.holiday;

import com.lantalio.atom.flight.db.HolidaysDBDao;
import com.lantalio.atom.flight.model.HolidaysResult;

import java.util.ArrayList;

/**
 * Holidays the calendars mark, from the holiday table of the city database.
 */
public class HolidayProvider {

    public static ArrayList<HolidaysResult.Holiday> getHolidays() {
        return HolidaysDBDao.getInstance().getAllHolidays();
    }
}
