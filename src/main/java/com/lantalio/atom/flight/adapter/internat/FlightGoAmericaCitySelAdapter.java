/*
 * Shows a flat list of place entries, one text-with-arrow row each, whose text is the entry's
 * desplay field. newView registers the text view id with the base adapter's tag cache, and
 * bindView reads it back with getViewFromTag, so both must use the same id.
 */
package com.lantalio.atom.flight.adapter.internat;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantalio.atom.flight.R;
import com.lantalio.atom.flight.model.response.flight.FlightInterAddressResult;
import com.lantalio.framework.adapterwrapper.QSimpleAdapter;

import java.util.List;

public class FlightGoAmericaCitySelAdapter extends QSimpleAdapter<FlightInterAddressResult.FlightInterAddressData.PlaceNameInfo> {

    public FlightGoAmericaCitySelAdapter(Context context, List<FlightInterAddressResult.FlightInterAddressData.PlaceNameInfo> objects) {
        super(context, objects);
    }

    @Override
    protected View newView(Context context, ViewGroup parent) {
        View view = inflate(R.layout.atom_flight_text_arrow_item, parent);
        // This registration is what lets bindView fetch the text view without searching the row
        // again.
        setIdToTag(view, R.id.atom_flight_text1);
        return view;
    }

    @Override
    protected void bindView(View view, Context context, FlightInterAddressResult.FlightInterAddressData.PlaceNameInfo item, int position) {
        TextView textView = (TextView) getViewFromTag(view, R.id.atom_flight_text1);
        textView.setText(item.desplay);
    }
}
