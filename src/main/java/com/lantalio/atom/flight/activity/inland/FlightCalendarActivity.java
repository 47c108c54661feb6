/*
 * Date picker screen that takes a FlightCalendarOption through startForResult and returns the same
 * option with the picked day. onCreate needs that option in the bundle. It builds a DayGrid from
 * the start date (today if none) over dateRange and marks the days already selected. A tap on a
 * day ends the screen at once.
 */
package com.lantalio.atom.flight.activity.inland;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lantalio.atom.flight.model.param.flight.FlightCalendarOption;
import com.lantalio.atom.flight.portable.utils.FlightDateUtils;
import com.lantalio.atom.flight.portable.utils.calendar.DayGrid;
import com.lantalio.patch.BaseActivity;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Single-date calendar: the days from the option's start date over its range; the tapped day goes
 * back in the option's selectedDay.
 */
public class FlightCalendarActivity extends BaseActivity implements DayGrid.OnDayPickListener {
    /**
     * Extras key used both for the option sent in and the option sent back.
     */
    public static final String KEY = "FlightCalendarOption";

    private FlightCalendarOption option;

    public static void startForResult(Activity activity, FlightCalendarOption option, int requestCode) {
        Intent intent = new Intent(activity, FlightCalendarActivity.class);
        intent.putExtra(KEY, option);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        option = (FlightCalendarOption) myBundle.getSerializable(KEY);
        // A null startDate falls back to today; the grid reports taps to this activity.
        DayGrid grid = new DayGrid(this, option.startDate != null ? option.startDate : FlightDateUtils.getToday(),
                option.dateRange, this);
        grid.setMarked(option.selectedDay);
        setContentView(grid);
        // A null title becomes an empty title.
        setTitleBar(option.title == null ? "" : option.title, true);
    }

    @Override
    public void onDayPick(Calendar day) {
        // A new one-item list replaces selectedDay, so any earlier marked days are dropped.
        option.selectedDay = new ArrayList<Calendar>();
        option.selectedDay.add(day);
        // The whole option goes back under KEY, so the caller reads the day from selectedDay.
        setResult(RESULT_OK, new Intent().putExtra(KEY, option));
        finish();
    }
}
