/*
 * Lists airport phone entries, one row per entry showing its phone type and number. newView
 * inflates the row, finds its views once and keeps them in a ViewHolder tag. bindView fetches that
 * tag and writes the two text fields from the item.
 */
package com.lantalio.atom.flight.adapter.inland;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantalio.atom.flight.R;
import com.lantalio.atom.flight.model.response.flight.FlightAirportPhoneListResult;
import com.lantalio.framework.adapterwrapper.QSimpleAdapter;

import java.util.ArrayList;

public class FlightAirportPhoneListAdapter extends QSimpleAdapter<FlightAirportPhoneListResult.FlightAirportPhone> {
    public FlightAirportPhoneListAdapter(Context context, ArrayList<FlightAirportPhoneListResult.FlightAirportPhone> objects) {
        super(context, objects);
    }

    @Override
    protected View newView(Context context, ViewGroup parent) {
        View view = inflate(R.layout.atom_flight_flight_airport_phone_item, parent);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.tvAirportPhoneType = (TextView) view.findViewById(R.id.atom_flight_tv_airport_phone_type);
        viewHolder.tvAirportPhoneNum = (TextView) view.findViewById(R.id.atom_flight_tv_airport_phone_num);
        viewHolder.ivCall = (ImageView) view.findViewById(R.id.atom_flight_iv_call);
        view.setTag(viewHolder);
        return view;
    }

    @Override
    protected void bindView(View view, Context context, FlightAirportPhoneListResult.FlightAirportPhone item, int position) {
        // The cast works only because newView set a ViewHolder of this type as the tag; a row
        // built any other way would fail here.
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        viewHolder.tvAirportPhoneType.setText(item.phonetype);
        viewHolder.tvAirportPhoneNum.setText(item.phonenum);
    }

    /**
     * Package-private holder for the row's views. ivCall is looked up in newView but bindView
     * leaves it as the layout defines it.
     */
    static class ViewHolder {
        TextView tvAirportPhoneType;
        TextView tvAirportPhoneNum;
        ImageView ivCall;
    }
}
