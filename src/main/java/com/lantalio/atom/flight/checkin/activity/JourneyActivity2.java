/*
 * Shows one check-in journey as a single text view. Callers go through startActivity, which stores
 * the source page under "fromType" (read by the base class) and the JourneyResult2 under its TAG.
 * onCreate reads the result back and closes the page when the result or its data is missing.
 */
package com.lantalio.atom.flight.checkin.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.lantalio.atom.flight.checkin.res.JourneyResult2;
import com.lantalio.patch.IBaseActFrag;
import com.lantalio.patch.view.TitleBarItem;

/**
 * Shows the check-in journey it is given.
 */
public class JourneyActivity2 extends BaseCheckInActivity2 {

    public static void startActivity(IBaseActFrag act, String fromType, JourneyResult2 result) {
        Bundle bundle = new Bundle();
        bundle.putString("fromType", fromType);
        bundle.putSerializable(JourneyResult2.TAG, result);
        act.qStartActivity(JourneyActivity2.class, bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JourneyResult2 result = (JourneyResult2) myBundle.getSerializable(JourneyResult2.TAG);
        // With nothing to show, the page closes at once, and return keeps the rest from running on
        // null.
        if (result == null || result.data == null) {
            finish();
            return;
        }
        JourneyResult2.JourneyData j = result.data;
        TextView tv = new TextView(this);
        tv.setTextSize(16);
        tv.setTextColor(0xff333333);
        tv.setPadding(30, 30, 30, 30);
        // Three lines: the passenger name; the airline, flight number and date; then the departure
        // city, airport and time, an arrow, and the same for arrival. A null field prints as
        // "null".
        tv.setText(j.passengerName + "\n" + j.airline + " " + j.flightNo + "  " + j.depDate + "\n"
                + j.depCity + " " + j.depAirport + " " + j.depTime + " → " + j.arrCity + " " + j.arrAirport + " " + j.arrTime);
        setContentView(tv);
        setTitleBar("行程", true, new TitleBarItem[0]);
    }
}
