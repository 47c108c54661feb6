/*
 * Shows one direction of an international trip: an optional coloured go or back label above a
 * vertical list holding one text view per flight segment. setFlagVisibility chooses the label, and
 * setData rebuilds the segment list from scratch on each call, composing each segment's text from
 * its FlightDetail fields.
 */
package com.lantalio.atom.flight.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.atom.flight.R;
import com.lantalio.atom.flight.model.response.flight.FlightDetail;
import com.lantalio.framework.utils.BitmapHelper;

import java.util.List;

/**
 * 国际机票一程（去程或返程）的航段信息
 */
public class FlightInternationalInfoItemView extends LinearLayout {

    private final TextView flagView;
    private final LinearLayout segmentsLayout;

    public FlightInternationalInfoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int padding = BitmapHelper.dip2px(10);
        setPadding(padding, padding, padding, padding);
        flagView = new TextView(context);
        flagView.setTextColor(0xFF1BA9BA);
        addView(flagView);
        segmentsLayout = new LinearLayout(context);
        segmentsLayout.setOrientation(VERTICAL);
        addView(segmentsLayout);
    }

    /**
     * @param flag 0 不显示，1 去程，2 返程
     */
    public void setFlagVisibility(int flag) {
        // Any non-zero flag other than 1 shows the return text.
        flagView.setVisibility(flag == 0 ? View.GONE : View.VISIBLE);
        if (flag != 0) {
            flagView.setText(flag == 1 ? R.string.atom_flight_trip_go : R.string.atom_flight_trip_back);
        }
    }

    public void setData(List<FlightDetail> segments, boolean otaTypeOne) {
        // Clearing first makes a repeated setData replace the segments instead of appending to
        // them.
        segmentsLayout.removeAllViews();
        for (FlightDetail fd : segments) {
            StringBuilder sb = new StringBuilder();
            // First line: date, time, departure airport with its terminal, a dash, arrival time,
            // airport with its terminal; second line: airline short name and flight code. Null
            // terminals and a null short name become empty strings, and each terminal follows its
            // airport with no space.
            sb.append(fd.depDate).append(" ").append(fd.depTime).append(" ").append(fd.depAirport)
                    .append(fd.depTerminal == null ? "" : fd.depTerminal)
                    .append(" - ").append(fd.arrTime).append(" ").append(fd.arrAirport)
                    .append(fd.arrTerminal == null ? "" : fd.arrTerminal)
                    .append("\n").append(fd.shortName == null ? "" : fd.shortName).append(" ").append(fd.airCode);
            // The codeshare note is added only when shareAirLine is non-empty and differs from
            // airCode; equal codes add nothing.
            if (!TextUtils.isEmpty(fd.shareAirLine) && !fd.shareAirLine.equals(fd.airCode)) {
                sb.append(" ").append(getContext().getString(R.string.atom_flight_share_air_line, fd.shareAirLine));
            }
            // A non-empty tip goes on its own third line.
            if (!TextUtils.isEmpty(fd.tip)) {
                sb.append("\n").append(fd.tip);
            }
            TextView tv = new TextView(getContext());
            tv.setTextColor(0xFF333333);
            // 4 dp above and below separates the stacked segments.
            tv.setPadding(0, BitmapHelper.dip2px(4), 0, BitmapHelper.dip2px(4));
            tv.setText(sb.toString());
            segmentsLayout.addView(tv);
        }
    }
}
