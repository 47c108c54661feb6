/*
 * Adds itself over android.R.id.content of a FragmentActivity and walks leg by leg through
 * option.selectedDates, rebuilding a titled DayGrid for each leg. The number of legs is the size
 * of selectedDates, not of firstEnabledDate. Each pick stores its date and moves on to the next
 * leg. After the last pick, the whole option goes back as the activity's result and the activity
 * is finished.
 */
package com.lantalio.atom.flight.portable.utils.calendar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.atom.flight.model.MultiCalendarOption;
import com.lantalio.atom.flight.portable.utils.FlightDateUtils;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Multi-way calendar shown over the activity: one date per leg in turn, each leg's days from its
 * first enabled date (not before the leg before it) over the option's range. When every leg is
 * picked the dates go back in the option as the activity's result.
 */
public class MultiWayCalendarFragment extends Fragment implements DayGrid.OnDayPickListener {
    /**
     * Used as the arguments key, the fragment tag and the result extra name.
     */
    public static final String KEY = "MultiCalendarOption";

    private MultiCalendarOption option;
    private LinearLayout root;
    /**
     * Index of the leg being picked; starts at zero and only grows.
     */
    private int leg;

    /**
     * The cast throws unless the activity is a FragmentActivity.
     */
    public static void show(Activity activity, MultiCalendarOption option) {
        MultiWayCalendarFragment fragment = new MultiWayCalendarFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY, option);
        fragment.setArguments(args);
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment, KEY).commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        option = (MultiCalendarOption) getArguments().getSerializable(KEY);
        // With no preset dates there is one leg, and its slot starts empty.
        if (option.selectedDates == null || option.selectedDates.isEmpty()) {
            option.selectedDates = new ArrayList<Calendar>();
            option.selectedDates.add(null);
        }
        root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xffffffff);
        showLeg();
        return root;
    }

    private void showLeg() {
        // Legs past firstEnabledDate's length, or with a null entry there, start from today.
        Calendar first = leg < option.firstEnabledDate.length ? option.firstEnabledDate[leg] : null;
        if (first == null) {
            first = FlightDateUtils.getToday();
        }
        // A leg may not start before the previous leg's pick: if leg 0 is picked on the 10th and
        // leg 1's first enabled day is the 8th, leg 1 starts on the 10th.
        if (leg > 0 && FlightDateUtils.compareDays(first, option.selectedDates.get(leg - 1)) < 0) {
            first = option.selectedDates.get(leg - 1);
        }
        root.removeAllViews();
        TextView title = new TextView(root.getContext());
        title.setText("第" + (leg + 1) + "程");
        root.addView(title);
        // The grid covers option.dateRange days counted from first.
        DayGrid grid = new DayGrid(root.getContext(), first, option.dateRange, this);
        ArrayList<Calendar> marked = new ArrayList<Calendar>();
        // The leg's current date is highlighted; if it is null, setMarked skips it and nothing is
        // marked.
        marked.add(option.selectedDates.get(leg));
        grid.setMarked(marked);
        root.addView(grid);
    }

    @Override
    public void onDayPick(Calendar day) {
        // Overwrites any preset date for this leg; later legs keep theirs until they are picked in
        // turn.
        option.selectedDates.set(leg, day);
        leg++;
        if (leg < option.selectedDates.size()) {
            showLeg();
            return;
        }
        Activity activity = getActivity();
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra(KEY, option));
        activity.finish();
    }
}
