/*
 * Shows take-off time options as rows, each with a name and a check box, from TakeOffTime items.
 * newView caches the two widgets in a ViewHolder tag. bindView writes value followed directly by
 * desc into the name and mirrors the item's select flag on the check box.
 */
package com.lantalio.atom.flight.adapter.inland;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lantalio.atom.flight.R;
import com.lantalio.atom.flight.model.response.flight.TakeOffTime;
import com.lantalio.framework.adapterwrapper.QSimpleAdapter;

import java.util.List;

public class FlightTakeOffTimeSelAdapter extends QSimpleAdapter<TakeOffTime> {

    public FlightTakeOffTimeSelAdapter(Context context, List<TakeOffTime> objects) {
        super(context, objects);
    }

    static class ViewHolder {
        public CheckBox ivCheck;
        public TextView tvName;
    }

    protected View newView(Context context, ViewGroup parent) {
        View convertView = inflate(R.layout.atom_flight_flight_takeoff_time_item, parent);

        ViewHolder vh = new ViewHolder();
        vh.ivCheck = (CheckBox) convertView.findViewById(R.id.atom_flight_iv_check);
        vh.tvName = (TextView) convertView.findViewById(R.id.atom_flight_tv_name);

        convertView.setTag(vh);

        return convertView;
    }

    @Override
    protected void bindView(View view, Context context, TakeOffTime item, int position) {
        ViewHolder vh = (ViewHolder) view.getTag();
        vh.tvName.setText(item.value + item.desc);
        // The check box only reflects select. Nothing here listens for taps or writes the flag
        // back, so changing the mark means changing select on the item and binding the row again.
        vh.ivCheck.setChecked(item.select);
    }
}
