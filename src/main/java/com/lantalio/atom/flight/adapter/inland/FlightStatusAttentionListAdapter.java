/*
 * Fills flight-status rows from FlightStatusAttention items using the
 * atom_flight_flight_status_item layout. newView caches the row widgets in a ViewHolder stored as
 * the view tag. bindView reads that tag to fill the logo, airline and flight number, airports with
 * terminals, planned times and a colored status. The attention icon in this layout is hidden on
 * every row of this list.
 */
package com.lantalio.atom.flight.adapter.inland;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantalio.atom.flight.R;
import com.lantalio.atom.flight.model.response.flight.FlightStatusAttentionListResult;
import com.lantalio.atom.flight.utils.FlightImageUtils;
import com.lantalio.framework.adapterwrapper.QSimpleAdapter;

import java.util.List;

public class FlightStatusAttentionListAdapter extends QSimpleAdapter<FlightStatusAttentionListResult.FlightStatusAttention> {

    static class ViewHolder {
        ImageView ivAirlineLogo, ivAttention;
        TextView tvAirline, tvAirport, tvTime, tvStatus;
    }

    public FlightStatusAttentionListAdapter(Context context, List<FlightStatusAttentionListResult.FlightStatusAttention> objects) {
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
    protected void bindView(View view, Context context, FlightStatusAttentionListResult.FlightStatusAttention item, int position) {
        ViewHolder vh = (ViewHolder) view.getTag();
        // Loads the logo through FlightImageUtils by the item's logo key into the row's image
        // view.
        FlightImageUtils.imageLoadByKey(getContext(), item.logo, vh.ivAirlineLogo);
        vh.tvAirline.setText(item.shortName + " " + item.flightNo);
        // Airport and terminal are joined with no separator, so "A", "T2", "B", "T1" read
        // "AT2-BT1".
        vh.tvAirport
                .setText(item.depAirport + item.depTerminal + "-"
                        + item.arrAirport + item.arrTerminal);
        // The date is followed by two spaces and then the planned departure and arrival times
        // joined by "-".
        vh.tvTime.setText(item.date + "  " + item.depTimePlan + "-"
                + item.arrTimePlan);
        // flightStatusColor is inserted into an HTML font tag, so it must be a value that the
        // color attribute accepts, e.g. "#FF0000". The status text is parsed as HTML too.
        vh.tvStatus.setText(Html.fromHtml("<font color='" + item.flightStatusColor + "'>" + item.flightStatus + "</font>"));
        // Hidden for every item here, although the list in FlightStatusListAdapter uses the same
        // layout and shows this icon.
        vh.ivAttention.setVisibility(View.GONE);
    }
}
