/*
 * Fills flight-status rows from FlightStatusInfo items with the same row layout as
 * FlightStatusAttentionListAdapter. newView caches the widgets in a ViewHolder tag. bindView fills
 * the logo by carrier key, the short airline name and flight code, airports with terminals, times
 * with a previous-day marker, and status text colored by an int code. It then converts the item
 * into a FlightStatusAttention and asks FlightStatusAttentionListResult whether it is already
 * stored, showing a red icon only in that case.
 */
package com.lantalio.atom.flight.adapter.inland;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantalio.atom.flight.R;
import com.lantalio.atom.flight.model.response.flight.FlightStatusAttentionListResult;
import com.lantalio.atom.flight.model.response.flight.FlightStatusListResult;
import com.lantalio.atom.flight.utils.FlightImageUtils;
import com.lantalio.atom.flight.utils.FlightViewUtils;
import com.lantalio.framework.adapterwrapper.QSimpleAdapter;

import java.util.List;

public class FlightStatusListAdapter extends QSimpleAdapter<FlightStatusListResult.FlightStatusInfo> {

    static class ViewHolder {
        ImageView ivAirlineLogo, ivAttention;
        TextView tvAirline, tvAirport, tvTime, tvStatus;
    }

    public FlightStatusListAdapter(Context context, List<FlightStatusListResult.FlightStatusInfo> objects) {
        super(context, objects);
    }

    protected View newView(Context context, ViewGroup parent) {
        View convertView = inflate(R.layout.atom_flight_flight_status_item, parent);

        ViewHolder vh = new ViewHolder();
        vh.ivAirlineLogo = (ImageView) convertView.findViewById(R.id.atom_flight_iv_airline_logo);
        vh.tvAirline = (TextView) convertView.findViewById(R.id.atom_flight_tv_airline);
        vh.tvAirport = (TextView) convertView.findViewById(R.id.atom_flight_tv_airport);
        vh.tvTime = (TextView) convertView.findViewById(R.id.atom_flight_tv_time);
        vh.ivAttention = (ImageView) convertView.findViewById(R.id.atom_flight_iv_attention);
        vh.tvStatus = (TextView) convertView.findViewById(R.id.atom_flight_tv_status);

        convertView.setTag(vh);

        return convertView;
    }

    @Override
    protected void bindView(View view, Context context, FlightStatusListResult.FlightStatusInfo item, int position) {
        ViewHolder vh = (ViewHolder) view.getTag();
        FlightImageUtils.imageLoadByKey(getContext(), item.carrier, vh.ivAirlineLogo);
        vh.tvAirline.setText(item.cshortname + " " + item.fcode);
        vh.tvAirport.setText(item.dname + item.dterm + "-" + item.aname + item.aterm);
        // yesterdayFlight adds "(昨日)" after the departure time, e.g. "23:50" and "01:10" give
        // "23:50(昨日)-01:10".
        if(item.yesterdayFlight){
            vh.tvTime.setText(item.dptime + "(昨日)-" + item.aptime);
        }else{
            vh.tvTime.setText(item.dptime + "-" + item.aptime);
        }
        vh.tvStatus.setText(item.status);
        // Unlike FlightStatusAttentionListAdapter, the color is applied directly as an int, not
        // through HTML.
        vh.tvStatus.setTextColor(item.flightStatusColorCode);

        // A new FlightStatusAttention is built on every bind only to run the stored-attention
        // check.
        FlightStatusAttentionListResult.FlightStatusAttention flightStatusAttention = new FlightStatusAttentionListResult.FlightStatusAttention(item);
        if (FlightStatusAttentionListResult.isExistInFlightStatusAttentions(flightStatusAttention)) {
            // Tints the icon red before showing it.
            FlightViewUtils.changeImageViewColor(vh.ivAttention, Color.RED);
            vh.ivAttention.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space in the row. Both branches set
            // visibility, so a reused row never keeps an earlier item's icon state.
            vh.ivAttention.setVisibility(View.INVISIBLE);
        }
    }
}
