/*
 * Builds, once in its constructor, the list of cells for a seven-column grid: leading nulls push
 * the first day to its weekday column, then one Calendar follows per day in range. The adapter
 * draws each cell from that list, from the holiday names loaded at construction and from the
 * marked date keys, all matched by "yyyy-MM-dd" strings. setMarked replaces the keys and redraws
 * the grid. Taps on blank cells are ignored, and a real day reaches the listener as a copy.
 */
package com.lantalio.atom.flight.portable.utils.calendar;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.lantalio.atom.flight.common.holiday.HolidayProvider;
import com.lantalio.atom.flight.model.HolidaysResult;
import com.lantalio.atom.flight.portable.utils.FlightDateUtils;
import com.lantalio.tools.DateTimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Week-aligned grid of the days from a first day over a range of days, holidays named, some days
 * marked; a tapped day goes to the listener. Shared by the calendar screens.
 */
public class DayGrid extends GridView {

    public interface OnDayPickListener {
        void onDayPick(Calendar day);
    }

    /**
     * Null entries are the blank padding cells; their count is fixed at construction.
     */
    private final List<Calendar> days = new ArrayList<Calendar>();
    /**
     * Holiday date key to title; two holidays with the same key keep the later title.
     */
    private final Map<String, String> holidays = new HashMap<String, String>();
    /**
     * Date keys of highlighted days; a list, so each drawn cell scans it in full.
     */
    private final List<String> marked = new ArrayList<String>();

    public DayGrid(Context context, Calendar first, int range, final OnDayPickListener listener) {
        super(context);
        setNumColumns(7);
        // first's exact instant, time of day included, is copied in, so the loop below advances
        // this copy and never first.
        Calendar day = FlightDateUtils.getToday();
        day.setTimeInMillis(first.getTimeInMillis());
        // One null per weekday before first's: Calendar.SUNDAY is 1, so a Wednesday (DAY_OF_WEEK
        // 4) adds three blanks and lands in the fourth column.
        for (int i = Calendar.SUNDAY; i < day.get(Calendar.DAY_OF_WEEK); i++) {
            days.add(null);
        }
        // Each cell gets its own clone because day keeps moving; a range of zero or less leaves
        // only the padding.
        for (int i = 0; i < range; i++) {
            days.add((Calendar) day.clone());
            day.add(Calendar.DATE, 1);
        }
        // Holidays are read once here, so later changes in HolidayProvider are not shown by this
        // grid.
        for (HolidaysResult.Holiday h : HolidayProvider.getHolidays()) {
            holidays.put(h.main, h.title);
        }
        setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return days.size();
            }

            @Override
            public Object getItem(int position) {
                return days.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled views are reused, so every property is set again on each call.
                TextView tv = convertView == null ? new TextView(parent.getContext()) : (TextView) convertView;
                tv.setGravity(Gravity.CENTER);
                tv.setPadding(0, 24, 0, 24);
                Calendar c = days.get(position);
                String text = "";
                boolean isMarked = false;
                if (c != null) {
                    // A cell shows its month when it starts a month, is the first cell, or follows
                    // a blank, so the first real day always does; with two blanks, position 2
                    // reads like "3月5日" and position 3 reads "6".
                    boolean head = c.get(Calendar.DAY_OF_MONTH) == 1 || position == 0 || days.get(position - 1) == null;
                    text = DateTimeUtils.printCalendarByPattern(c, head ? "M月d日" : "d");
                    String key = DateTimeUtils.printCalendarByPattern(c, "yyyy-MM-dd");
                    // Uses the same key format as setMarked, so holiday and mark lookups match by
                    // date only, not by time.
                    if (holidays.containsKey(key)) {
                        text += "\n" + holidays.get(key);
                    }
                    isMarked = marked.contains(key);
                }
                tv.setText(text);
                // Colors are set for blank cells too, so a recycled highlighted view loses its
                // highlight.
                tv.setTextColor(isMarked ? Color.WHITE : 0xff212121);
                tv.setBackgroundColor(isMarked ? 0xff1ba9ba : Color.TRANSPARENT);
                return tv;
            }
        });
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Calendar c = days.get(position);
                if (c != null) {
                    // A clone, so the listener can change the date without altering the grid's
                    // cell.
                    listener.onDayPick((Calendar) c.clone());
                }
            }
        });
    }

    /**
     * A null list clears all marks and null entries are skipped; the adapter is told to redraw in
     * every case.
     */
    public void setMarked(List<Calendar> list) {
        marked.clear();
        if (list != null) {
            for (Calendar c : list) {
                if (c != null) {
                    marked.add(DateTimeUtils.printCalendarByPattern(c, "yyyy-MM-dd"));
                }
            }
        }
        ((BaseAdapter) getAdapter()).notifyDataSetChanged();
    }
}
