/*
 * Builds a list row in code: a left column with a time range above an info line, and a price on
 * the right. setData picks one FlightInfo out of a Flight by the which code, writes the times,
 * airports and airline, and decides whether a date and the price appear.
 */
package com.lantalio.atom.flight.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.atom.flight.R;
import com.lantalio.atom.flight.model.response.flight.Flight;
import com.lantalio.atom.flight.model.response.flight.FlightInfo;

/**
 * One domestic flight (or one leg of it) in a list row: times, airports, airline and, on the
 * first leg, the price.
 */
public class DomesticFlightListItemSingle extends LinearLayout {
    private final TextView tvTime;
    private final TextView tvInfo;
    private final TextView tvPrice;

    public DomesticFlightListItemSingle(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LinearLayout left = new LinearLayout(context);
        left.setOrientation(VERTICAL);
        tvTime = new TextView(context);
        tvTime.setTextSize(18);
        tvTime.setTextColor(getResources().getColor(R.color.atom_flight_color_212121));
        tvInfo = new TextView(context);
        tvInfo.setTextColor(getResources().getColor(R.color.atom_flight_common_color_gray));
        left.addView(tvTime);
        left.addView(tvInfo);
        // Width 0 with weight 1 lets the left column take all the space left after the price's
        // wrap-content width.
        addView(left, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        tvPrice = new TextView(context);
        tvPrice.setTextSize(18);
        tvPrice.setTextColor(getResources().getColor(R.color.atom_flight_common_color_red));
        addView(tvPrice, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * which: 0 the direct flight, 1 and 2 the legs of a transfer, 3 the outbound and 4 the return
     * flight of a round trip. The price shows with 0, 1 and 3.
     */
    public void setData(Flight flight, int which) {
        FlightInfo info;
        switch (which) {
            case 1:
                info = flight.binfo1;
                break;
            case 2:
                info = flight.binfo2;
                break;
            case 3:
                info = flight.go;
                break;
            case 4:
                info = flight.back;
                break;
            // Any code other than 1 to 4, including 0, reads binfo.
            default:
                info = flight.binfo;
                break;
        }
        tvTime.setText(info.depTime + " - " + info.arrTime);
        StringBuilder sb = new StringBuilder();
        // The date is prefixed only when which is 3 or more; for which = 4 the line starts with
        // back's depDate and two spaces, then the airports.
        if (!TextUtils.isEmpty(info.depDate) && which >= 3) {
            sb.append(info.depDate).append("  ");
        }
        sb.append(info.depAirport).append(" - ").append(info.arrAirport).append("  ")
                .append(info.shortName).append(info.airCode);
        tvInfo.setText(sb.toString());
        // Example: which = 2, the second transfer leg, lands in the else branch and gets an empty
        // price, so only the first leg carries the fare; setting "" also clears a price left from
        // an earlier setData on this view.
        if (which == 0 || which == 1 || which == 3) {
            tvPrice.setText(getResources().getString(R.string.atom_flight_rmb) + flight.minPrice);
        } else {
            tvPrice.setText("");
        }
    }
}
