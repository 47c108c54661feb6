/*
 * Shows contacts as rows of name and phone, with a check mark on the selected ones. newView caches
 * the row's views in a ViewHolder tag, and bindView fills them from one Contact using the item's
 * isChecked flag.
 */
package com.lantalio.atom.flight.adapter.inland;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.atom.flight.R;
import com.lantalio.atom.flight.model.response.flight.ContactListResult;
import com.lantalio.framework.adapterwrapper.QSimpleAdapter;

import java.util.List;

public class FlightContactListAdapter extends QSimpleAdapter<ContactListResult.Contact> {
    public FlightContactListAdapter(Context context, List<ContactListResult.Contact> objects) {
        super(context, objects);
    }

    @Override
    protected View newView(Context context, ViewGroup parent) {
        View view = inflate(R.layout.atom_flight_flight_contact_list_item, parent);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.llContact = (LinearLayout) view.findViewById(R.id.atom_flight_ll_contact);
        viewHolder.tvContactName = (TextView) view.findViewById(R.id.atom_flight_tv_contact_name);
        viewHolder.tvPhoneNum = (TextView) view.findViewById(R.id.atom_flight_tv_phone_num);
        viewHolder.rb = (ImageView) view.findViewById(R.id.atom_flight_rb);
        view.setTag(viewHolder);
        return view;
    }

    @Override
    protected void bindView(View view, Context context, ContactListResult.Contact item, int position) {
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        String tel;
        // The display form in telObj is preferred, and the raw tel string is used only when telObj
        // is null.
        if (item.telObj == null) {
            tel = item.tel;
        } else {
            tel = item.telObj.display;
        }
        // Name and number share one TextView, separated by four spaces, so name "A" and tel "123"
        // show as "A    123".
        viewHolder.tvContactName.setText(item.name + "    " + tel);
        // INVISIBLE rather than GONE keeps the mark's space, so names line up whether a row is
        // checked or not. Setting the visibility in both branches also clears any state left by a
        // recycled row.
        if (item.isChecked) {
            viewHolder.rb.setVisibility(View.VISIBLE);
        } else {
            viewHolder.rb.setVisibility(View.INVISIBLE);
        }
    }

    public static class ViewHolder {
        TextView tvContactName;
        TextView tvPhoneNum;
        ImageView rb;
        LinearLayout llContact;
    }
}
