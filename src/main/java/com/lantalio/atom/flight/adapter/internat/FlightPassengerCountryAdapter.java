/*
 * Turns a list of passenger countries into single-line text rows for a list view. setData replaces
 * the adapter's contents and adds a placeholder entry when there is nothing to show. newView
 * builds each row's TextView in code, and bindView fills it from one entry, using descType to
 * choose between a bare name and a name with code and English name.
 */
package com.lantalio.atom.flight.adapter.internat;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.lantalio.atom.flight.model.response.flight.FlightPassengerCountryResult;
import com.lantalio.framework.adapterwrapper.QSimpleAdapter;
import com.lantalio.framework.utils.BitmapHelper;

import java.util.ArrayList;
import java.util.List;

public class FlightPassengerCountryAdapter extends QSimpleAdapter<FlightPassengerCountryResult.Countries> {

    public FlightPassengerCountryAdapter(Context context) {
        super(context);
    }

    public FlightPassengerCountryAdapter(Context context, List<FlightPassengerCountryResult.Countries> objects) {
        super(context, objects);
    }

    /**
     * Clears first, so old rows never mix with new ones. A null or empty list yields exactly one
     * placeholder entry; for an empty non-null list, that entry is appended to the caller's own
     * list.
     */
    public void setData(List<FlightPassengerCountryResult.Countries> data){
        clear();
        if(data == null){
            data = new ArrayList<>();
        }
        if(data.size() == 0){
            FlightPassengerCountryResult.Countries countries = new FlightPassengerCountryResult.Countries();
            countries.descType = 0;
            countries.nameZh = "无结果";
            data.add(countries);
        }
        addAll(data);
    }

    protected View newView(Context context, ViewGroup parent) {
        TextView txtResult = new TextView(context);
        txtResult.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        txtResult.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        txtResult.setTextColor(Color.BLACK);
        txtResult.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        txtResult.setPadding(BitmapHelper.px(12), BitmapHelper.px(7), BitmapHelper.px(12), BitmapHelper.px(7));
        return txtResult;
    }

    @Override
    protected void bindView(View view, Context context, FlightPassengerCountryResult.Countries item, int position) {
        // descType 0, as set on the placeholder, shows nameZh alone. Any other value shows, for
        // example, nameZh "X" with country2code "JP" and nameEN "Japan" as "X (JP.Japan)".
        if(item.descType == 0){
            ((TextView) view).setText(item.nameZh);
        }else{
            ((TextView) view).setText(item.nameZh + " (" + item.country2code + "." + item.nameEN + ")");
        }
    }


}
