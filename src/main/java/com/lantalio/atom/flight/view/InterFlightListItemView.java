/*
 * A list row for an international journey made of several segments: setData picks a segment list
 * out of the Flight by the which code, shows the first segment's departure time to the last
 * segment's arrival time, and lists the route followed by every segment's flight code.
 */
package com.lantalio.atom.flight.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.atom.flight.R;
import com.lantalio.atom.flight.model.response.flight.Flight;
import com.lantalio.atom.flight.model.response.flight.FlightDetail;

import java.util.List;

/**
 * One international journey in a list row: first departure to last arrival over its segments.
 */
public class InterFlightListItemView extends LinearLayout {
    private final TextView tvTime;
    private final TextView tvInfo;

    public InterFlightListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tvTime = new TextView(context);
        tvTime.setTextSize(18);
        tvTime.setTextColor(getResources().getColor(R.color.atom_flight_color_212121));
        tvInfo = new TextView(context);
        tvInfo.setTextColor(getResources().getColor(R.color.atom_flight_common_color_gray));
        addView(tvTime);
        addView(tvInfo);
    }

    /**
     * which: 0 finfo, 1 ginfos, 2 binfos, 3 finfo1, 4 finfo2.
     */
    public void setData(Flight flight, int which, boolean isShowTotalPrice) {
        List<FlightDetail> segments;
        switch (which) {
            case 1:
                segments = flight.ginfos;
                break;
            case 2:
                segments = flight.binfos;
                break;
            case 3:
                segments = flight.finfo1;
                break;
            case 4:
                segments = flight.finfo2;
                break;
            // Codes other than 1 to 4, including 0, read finfo.
            default:
                segments = flight.finfo;
                break;
        }
        // The chosen list must hold at least one segment, since get(0) on an empty list throws.
        FlightDetail first = segments.get(0);
        FlightDetail last = segments.get(segments.size() - 1);
        // For two segments the row reads the first departure time to the second arrival time, so
        // the connecting times are not shown.
        tvTime.setText(first.depTime + " - " + last.arrTime);
        StringBuilder sb = new StringBuilder();
        sb.append(first.depAirport).append(" - ").append(last.arrAirport);
        for (FlightDetail segment : segments) {
            // Example: segments coded A1 then B2 give the two airports, then two spaces and A1,
            // then two spaces and B2.
            sb.append("  ").append(segment.airCode);
        }
        tvInfo.setText(sb.toString());
    }
}
