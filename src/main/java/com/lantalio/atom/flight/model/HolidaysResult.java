package com.lantalio.atom.flight.model;

import com.lantalio.patch.model.response.BaseResult;

import java.io.Serializable;
import java.util.List;

/**
 * Holidays: first day, length, name, main day, whether it is a rest, swapped workdays (JSON array).
 */
public class HolidaysResult extends BaseResult {
    private static final long serialVersionUID = 1L;
    public HolidayData data;

    public static class HolidayData implements BaseResult.BaseData {
        private static final long serialVersionUID = 1L;
        public int ver;
        public List<Holiday> holidays;
    }

    public static class Holiday implements Serializable {
        private static final long serialVersionUID = 1L;
        public String date;
        public int duration;
        public String title;
        public String main;
        public boolean willRest;
        public String workdays;
    }
}
