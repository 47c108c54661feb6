/*
 * Shows a list of airline phone entries, each row carrying the carrier logo, airline name and
 * phone number. newView inflates a row, finds its three child views once and stores them in a
 * ViewHolder set as the view's tag. bindView reads that tag back and fills it from one
 * AirlinePhone, so every view handed to bindView must have been built by newView.
 */
package com.lantalio.atom.flight.adapter.inland;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantalio.atom.flight.R;
import com.lantalio.atom.flight.model.response.flight.FlightAirlinePhoneListResult;
import com.lantalio.atom.flight.utils.FlightImageUtils;
import com.lantalio.framework.adapterwrapper.QSimpleAdapter;

import java.util.List;

public class FlightAirlinePhoneListAdapter extends QSimpleAdapter<FlightAirlinePhoneListResult.AirlinePhone> {
    public FlightAirlinePhoneListAdapter(Context context, List<FlightAirlinePhoneListResult.AirlinePhone> objects) {
        super(context, objects);
    }

    @Override
    protected View newView(Context context, ViewGroup parent) {
        View view = inflate(R.layout.atom_flight_flight_airline_phone_item, parent);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.ivLogo = (ImageView) view.findViewById(R.id.atom_flight_iv_logo);
        viewHolder.tvAirlineName = (TextView) view.findViewById(R.id.atom_flight_tv_airline_name);
        viewHolder.tvAirlinePhoneNum = (TextView) view.findViewById(R.id.atom_flight_tv_airline_phone_num);
        view.setTag(viewHolder);
        return view;
    }

    @Override
    protected void bindView(View view, Context context, FlightAirlinePhoneListResult.AirlinePhone item, int position) {
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        // The logo is looked up by the item's carrier code through FlightImageUtils, not from an
        // image address in the item.
        FlightImageUtils.imageLoadByKey(getContext(), item.carrier, viewHolder.ivLogo);
        viewHolder.tvAirlineName.setText(item.airlinename);
        viewHolder.tvAirlinePhoneNum.setText(item.phonenum);
    }

    /**
     * Caches the child views found in newView so that binding a recycled row needs no further
     * findViewById calls.
     */
    public static class ViewHolder {
        ImageView ivLogo;
        TextView tvAirlineName;
        TextView tvAirlinePhoneNum;
    }
}
