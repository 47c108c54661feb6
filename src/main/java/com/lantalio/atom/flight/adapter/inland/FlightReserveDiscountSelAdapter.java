/*
 * Shows reservation discount choices as rows with a name, a check mark for the selected entry and
 * an optional coloured description. Each row only reflects its item's isSelected flag and never
 * changes it.
 */
package com.lantalio.atom.flight.adapter.inland;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantalio.atom.flight.R;
import com.lantalio.atom.flight.model.response.flight.FlightReserveMap;
import com.lantalio.framework.adapterwrapper.QSimpleAdapter;

import java.util.List;

public class FlightReserveDiscountSelAdapter extends
        QSimpleAdapter<FlightReserveMap> {

    public FlightReserveDiscountSelAdapter(Context context,
            List<FlightReserveMap> objects) {
        super(context, objects);
    }

    @Override
    protected View newView(Context context, ViewGroup parent) {
        // Child views are cached in a ViewHolder tag, so bindView reuses them on recycled rows.
        View view = inflate(R.layout.atom_flight_flight_reserve_discount_item,
                parent);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.ivCheck = (ImageView) view
                .findViewById(R.id.atom_flight_iv_check);
        viewHolder.tvName = (TextView) view
                .findViewById(R.id.atom_flight_tv_name);
        viewHolder.tvDesc = (TextView) view
                .findViewById(R.id.atom_flight_tv_desc);
        view.setTag(viewHolder);
        return view;
    }

    @Override
    protected void bindView(View view, Context context, FlightReserveMap item,
            int position) {
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        viewHolder.tvName.setText(item.value);
        // INVISIBLE keeps the check mark's space in the layout whether or not the entry is
        // selected.
        if (item.isSelected) {
            viewHolder.ivCheck.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ivCheck.setVisibility(View.INVISIBLE);
        }
        // descColor is passed straight to setTextColor as a colour value. An empty or null desc
        // hides the line and clears its text, since a recycled row may carry an earlier item's
        // text.
        if (!TextUtils.isEmpty(item.desc)) {
            viewHolder.tvDesc.setVisibility(View.VISIBLE);
            viewHolder.tvDesc.setText(item.desc);
            viewHolder.tvDesc.setTextColor(item.descColor);
        } else {
            viewHolder.tvDesc.setVisibility(View.GONE);
            viewHolder.tvDesc.setText("");
        }

    }

    static class ViewHolder {
        public TextView tvName;
        public ImageView ivCheck;
        public TextView tvDesc;
    }
}
