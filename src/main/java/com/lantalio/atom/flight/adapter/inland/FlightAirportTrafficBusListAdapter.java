/*
 * Lists airport bus routes as numbered rows showing start and end stations, first and last
 * departure times, and price. Rows use the same split as the other simple adapters here: newView
 * inflates once and caches the child views in a ViewHolder tag, and bindView fills them for each
 * item.
 */
package com.lantalio.atom.flight.adapter.inland;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantalio.atom.flight.R;
import com.lantalio.atom.flight.model.response.flight.FlightAirportTrafficListResult;
import com.lantalio.framework.adapterwrapper.QSimpleAdapter;

import java.util.List;

public class FlightAirportTrafficBusListAdapter extends QSimpleAdapter<FlightAirportTrafficListResult.FlightAirportBusItem> {
    public FlightAirportTrafficBusListAdapter(Context context, List<FlightAirportTrafficListResult.FlightAirportBusItem> objects) {
        super(context, objects);
    }

    @Override
    protected View newView(Context context, ViewGroup parent) {
        View view = inflate(R.layout.atom_flight_flight_airport_traffic_bus_item, null);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.tvNum = (TextView) view.findViewById(R.id.atom_flight_tv_num);
        viewHolder.tvBusStartEndStation = (TextView) view.findViewById(R.id.atom_flight_tv_bus_start_end_station);
        viewHolder.tvBusStartEndTime = (TextView) view.findViewById(R.id.atom_flight_tv_bus_start_end_time);
        viewHolder.tvPrice = (TextView) view.findViewById(R.id.atom_flight_tv_price);
        view.setTag(viewHolder);
        return view;
    }

    @Override
    protected void bindView(View view, Context context, FlightAirportTrafficListResult.FlightAirportBusItem item, int position) {
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        // Row numbers are 1-based list positions, so the item at position 0 shows "1". The
        // numbering follows list order, not any field of the item.
        viewHolder.tvNum.setText(String.valueOf(position + 1));
        // Stations and times are joined with a hyphen, so start A and end B show "A-B". A null
        // field prints as the text "null" through string concatenation.
        viewHolder.tvBusStartEndStation.setText(item.start + "-" + item.end);
        viewHolder.tvBusStartEndTime.setText(item.firsttime + "-" + item.lasttime);
        viewHolder.tvPrice.setText(item.price);
    }

    /**
     * Public holder with public fields, filled once in newView and read back from the tag in
     * bindView.
     */
    public static class ViewHolder {
        public TextView tvNum;
        public TextView tvBusStartEndStation;
        public TextView tvBusStartEndTime;
        public TextView tvPrice;
    }
}
