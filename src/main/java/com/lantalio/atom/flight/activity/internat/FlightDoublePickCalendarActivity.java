/*
 * Lets the user pick a start and an end day on a DayGrid and returns both in the same
 * FlightDoublePickCalendarOption under KEY. onCreate shows firstTips, starts the grid at firstDate
 * or today over dateRange, and marks any preset start and end. onDayPick then runs a two-step pick
 * whose state sits in startPicked and in the option's dates.
 */
package com.lantalio.atom.flight.activity.internat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.atom.flight.model.FlightDoublePickCalendarOption;
import com.lantalio.atom.flight.portable.utils.FlightDateUtils;
import com.lantalio.atom.flight.portable.utils.calendar.DayGrid;
import com.lantalio.patch.BaseActivity;

import java.util.Arrays;
import java.util.Calendar;

/**
 * Two-date calendar: the days from the option's first date over its range; the first tap sets the
 * start date, the next tap on or after it the end date, and both go back in the option.
 */
public class FlightDoublePickCalendarActivity extends BaseActivity implements DayGrid.OnDayPickListener {
    public static final String KEY = "FlightDoublePickCalendarOption";

    private FlightDoublePickCalendarOption option;
    private DayGrid grid;
    private TextView tips;
    /**
     * False until the first tap, so a preset start date never counts as picked and the first tap
     * always starts a new range.
     */
    private boolean startPicked;

    public static void startForResult(Activity activity, FlightDoublePickCalendarOption option, int requestCode) {
        Intent intent = new Intent(activity, FlightDoublePickCalendarActivity.class);
        intent.putExtra(KEY, option);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        option = (FlightDoublePickCalendarOption) myBundle.getSerializable(KEY);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        tips = new TextView(this);
        tips.setText(option.firstTips);
        root.addView(tips);
        grid = new DayGrid(this, option.firstDate != null ? option.firstDate : FlightDateUtils.getToday(),
                option.dateRange, this);
        grid.setMarked(Arrays.asList(option.startDate, option.endDate));
        root.addView(grid);
        setContentView(root);
        setTitleBar(option.title == null ? "" : option.title, true);
    }

    @Override
    public void onDayPick(Calendar day) {
        // A tap before the current start restarts the range: with the start on the 10th, tapping
        // the 8th makes the 8th the start, clears the end and shows the second tip; tapping the
        // 10th itself compares as 0 and gives a one-day range.
        if (!startPicked || FlightDateUtils.compareDays(day, option.startDate) < 0) {
            startPicked = true;
            option.startDate = day;
            option.endDate = null;
            tips.setText(option.secondTips);
            grid.setMarked(Arrays.asList(day));
            return;
        }
        option.endDate = day;
        // The option goes back with both dates set; its other fields are returned as received.
        setResult(RESULT_OK, new Intent().putExtra(KEY, option));
        finish();
    }
}
