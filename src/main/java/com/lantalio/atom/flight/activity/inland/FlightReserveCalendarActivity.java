/*
 * Builds a screen of two date pickers in code and returns the chosen pair as a HotelCalendarParam
 * under the "FlightDatepickerParam" extra. A caller opens it through start; the three Calendars
 * travel as serializable extras and are read back in onCreate through myBundle. Both pickers share
 * the same floor, the caller's today, and are preset from check-in and check-out. The confirm
 * button keeps the screen open with a toast when the later date falls before the first.
 */
package com.lantalio.atom.flight.activity.inland;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lantalio.atom.flight.model.param.HotelCalendarParam;
import com.lantalio.patch.BaseActivity;

import java.util.Calendar;

/**
 * Picks a date range (from, to) no earlier than "today" and returns it as "FlightDatepickerParam".
 */
public class FlightReserveCalendarActivity extends BaseActivity {
    private static final String TODAY = "today";
    private static final String CHECK_IN = "checkIn";
    private static final String CHECK_OUT = "checkOut";
    private DatePicker dpIn;
    private DatePicker dpOut;
    private Button btnSure;

    /**
     * Starts the picker for a result on the fragment, so the fragment's onActivityResult receives
     * the range under requestCode; a null today leaves the pickers without a floor and a null
     * check-in or check-out leaves that picker on its own default date.
     */
    public static void start(Fragment fragment, Calendar today, Calendar checkIn, Calendar checkOut, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), FlightReserveCalendarActivity.class);
        intent.putExtra(TODAY, today);
        intent.putExtra(CHECK_IN, checkIn);
        intent.putExtra(CHECK_OUT, checkOut);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Calendar today = (Calendar) myBundle.getSerializable(TODAY);
        Calendar in = (Calendar) myBundle.getSerializable(CHECK_IN);
        Calendar out = (Calendar) myBundle.getSerializable(CHECK_OUT);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        dpIn = addPicker(root, "出发日期", today, in);
        dpOut = addPicker(root, "最晚出发日期", today, out);
        btnSure = new Button(this);
        btnSure.setText("确定");
        // The activity is the click listener itself, and onClick tells the confirm button apart by
        // identity.
        btnSure.setOnClickListener(this);
        root.addView(btnSure);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(root);
        setContentView(scroll);
    }

    private DatePicker addPicker(LinearLayout root, String label, Calendar min, Calendar value) {
        TextView tv = new TextView(this);
        tv.setText(label);
        root.addView(tv);
        DatePicker dp = new DatePicker(this);
        if (min != null) {
            // The floor sits one second before today's instant, so today's date itself stays
            // inside the allowed range.
            dp.setMinDate(min.getTimeInMillis() - 1000);
        }
        if (value != null) {
            dp.updateDate(value.get(Calendar.YEAR), value.get(Calendar.MONTH), value.get(Calendar.DAY_OF_MONTH));
        }
        root.addView(dp);
        return dp;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == btnSure) {
            HotelCalendarParam param = new HotelCalendarParam();
            param.checkInDate = toCalendar(dpIn);
            param.checkOutDate = toCalendar(dpOut);
            // Both calendars come from toCalendar with the time cleared, so this is a pure day
            // comparison and equal days pass.
            if (param.checkOutDate.before(param.checkInDate)) {
                Toast.makeText(this, "最晚出发日期不能早于出发日期", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent data = new Intent();
            data.putExtra("FlightDatepickerParam", param);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    private static Calendar toCalendar(DatePicker dp) {
        Calendar c = Calendar.getInstance();
        // clear drops the current time of day, leaving midnight of the picked date, so two picks
        // of the same day compare equal.
        c.clear();
        c.set(dp.getYear(), dp.getMonth(), dp.getDayOfMonth());
        return c;
    }
}
