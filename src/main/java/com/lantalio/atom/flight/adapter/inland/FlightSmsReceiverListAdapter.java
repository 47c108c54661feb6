/*
 * Shows SMS recipients as rows of phone number and name. newView inflates the row and caches both
 * text views in a ViewHolder tag. bindView reads that tag back to write the item's phone and name,
 * so every row must come from newView.
 */
package com.lantalio.atom.flight.adapter.inland;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantalio.atom.flight.R;
import com.lantalio.atom.flight.model.response.flight.SmsRecipients;
import com.lantalio.framework.adapterwrapper.QSimpleAdapter;

import java.util.List;

public class FlightSmsReceiverListAdapter extends QSimpleAdapter<SmsRecipients.SmsReceiver> {

    /**
     * The same list reference handed to the superclass in the constructor.
     */
    private final List<SmsRecipients.SmsReceiver> smsReceivers;

    public static class ViewHolder {
        TextView phone;
        TextView name;
    }


    public FlightSmsReceiverListAdapter(Context context, List<SmsRecipients.SmsReceiver> objects) {
        super(context, objects);
        smsReceivers = objects;
    }

    @Override
    protected View newView(Context context, ViewGroup parent) {
        final View view = inflate(R.layout.atom_flight_flight_sms_receiver_list_item, parent);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.phone = (TextView) view.findViewById(R.id.atom_flight_phone);
        viewHolder.name = (TextView) view.findViewById(R.id.atom_flight_name);
        view.setTag(viewHolder);
        return view;
    }

    @Override
    protected void bindView(View view, Context context, SmsRecipients.SmsReceiver item, int position) {

        // Both fields are overwritten on each bind, so no text from a recycled row's previous item
        // remains.
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        viewHolder.phone.setText(item.phone);
        viewHolder.name.setText(item.name);
    }
}
