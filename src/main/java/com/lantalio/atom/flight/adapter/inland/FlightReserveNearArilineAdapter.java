/*
 * Fills each row of a list of nearby-route flight suggestions from FlightReserveNearAirLine items.
 * newView inflates the row layout once and caches its six text views in a ViewHolder stored as the
 * view's tag. bindView later takes that holder back out and writes the item's fields into it.
 * Optional fields are hidden with GONE when empty, so the row collapses around them.
 */
package com.lantalio.atom.flight.adapter.inland;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantalio.atom.flight.R;
import com.lantalio.atom.flight.model.response.flight.FlightReserveNearAirLine;
import com.lantalio.framework.adapterwrapper.QSimpleAdapter;

import java.util.List;

public class FlightReserveNearArilineAdapter extends QSimpleAdapter<FlightReserveNearAirLine> {

    public FlightReserveNearArilineAdapter(Context context, List<FlightReserveNearAirLine> objects) {
        super(context, objects);
    }

    /**
     * Cache of the row's text views, looked up once in newView so that rebinding a recycled row
     * needs no findViewById calls.
     */
    static class ViewHolder {
        public TextView tv_dep_arr_city;
        public TextView tv_dep_date;
        public TextView tv_traindesc;
        public TextView tv_pirce;
        public TextView tv_savemoney;
        public TextView tv_discount;
    }


    @Override
    protected View newView(Context context, ViewGroup parent) {
        View view = inflate(R.layout.atom_flight_reserve_near_airline_item, parent);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.tv_dep_arr_city = (TextView) view.findViewById(R.id.atom_flight_tv_dep_arr_city);
        viewHolder.tv_dep_date = (TextView) view.findViewById(R.id.atom_flight_tv_dep_date);
        viewHolder.tv_traindesc = (TextView) view.findViewById(R.id.atom_flight_tv_traindesc);
        viewHolder.tv_pirce = (TextView) view.findViewById(R.id.atom_flight_tv_pirce);
        viewHolder.tv_savemoney = (TextView) view.findViewById(R.id.atom_flight_tv_savemoney);
        viewHolder.tv_discount = (TextView) view.findViewById(R.id.atom_flight_tv_discount);
        // bindView depends on this tag, and a row view that lacks it is left unbound.
        view.setTag(viewHolder);

        return view;
    }

    @Override
    protected void bindView(View view, Context context, FlightReserveNearAirLine item, int position) {
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        if (viewHolder != null) {
            // Departure and arrival city joined by a spaced dash, e.g. dc "A" and ac "B" give "A -
            // B".
            viewHolder.tv_dep_arr_city.setText(item.dc + " - " + item.ac);
            // Each optional field sets its visibility on both branches because the row may be a
            // recycled view that still shows or hides a field from the previous item.
            if (TextUtils.isEmpty(item.dt)) {
                viewHolder.tv_dep_date.setVisibility(View.GONE);
            } else {
                viewHolder.tv_dep_date.setVisibility(View.VISIBLE);
                viewHolder.tv_dep_date.setText(item.dt);
            }

            if (TextUtils.isEmpty(item.trainDesc)) {
                viewHolder.tv_traindesc.setVisibility(View.GONE);
            } else {
                viewHolder.tv_traindesc.setVisibility(View.VISIBLE);
                viewHolder.tv_traindesc.setText(item.trainDesc);
            }

            // Unlike the fields around it, the price is set unconditionally, so its view is never
            // hidden.
            viewHolder.tv_pirce.setText(item.pr);
            if (!TextUtils.isEmpty(item.moneySaved)) {
                viewHolder.tv_savemoney.setVisibility(View.VISIBLE);
                viewHolder.tv_savemoney.setText(item.moneySaved);
            } else {
                viewHolder.tv_savemoney.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(item.ds)) {
                viewHolder.tv_discount.setVisibility(View.VISIBLE);
                viewHolder.tv_discount.setText(item.ds);
            } else {
                viewHolder.tv_discount.setVisibility(View.GONE);
            }
        }
    }
}
