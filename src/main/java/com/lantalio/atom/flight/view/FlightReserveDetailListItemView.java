/*
 * A text view showing one leg of a reminder entry as a prefix, date, departure time and flight
 * number.
 */
package com.lantalio.atom.flight.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lantalio.atom.flight.model.response.flight.FlightReserveDetailResult;

/**
 * One leg of a reminder detail row: 0 one way, 1 outbound, 2 return.
 */
public class FlightReserveDetailListItemView extends TextView {

    public FlightReserveDetailListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(FlightReserveDetailResult.FlightReserveDetailList item, int subscribeType, int tripType, int leg) {
        // Leg 1 gets 去 and leg 2 gets 返; any other leg, such as 0, gets no prefix.
        String prefix = leg == 1 ? "去 " : leg == 2 ? "返 " : "";
        // Only leg 2 reads the ret fields; every other leg value reads the departure fields.
        if (leg == 2) {
            setText(prefix + item.retDate + " " + item.retDepTime + " " + item.retFlightNo);
        } else {
            setText(prefix + item.depDate + " " + item.depTime + " " + item.flightNo);
        }
    }
}
