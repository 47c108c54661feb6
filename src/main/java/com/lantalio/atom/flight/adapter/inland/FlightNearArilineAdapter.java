/*
 * Lists recommended nearby routes as rows that show the departure and arrival cities, the price,
 * and optional train description, savings and discount labels. newView inflates the row and caches
 * its five text views in a ViewHolder tag. bindView fills them from one AirLine item and hides
 * each optional label when its text is empty.
 */
package com.lantalio.atom.flight.adapter.inland;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantalio.atom.flight.R;
import com.lantalio.atom.flight.model.response.flight.RecommendAirlineResult;
import com.lantalio.framework.adapterwrapper.QSimpleAdapter;

import java.util.List;

public class FlightNearArilineAdapter extends QSimpleAdapter<RecommendAirlineResult.RecommendAirlineData.AirLine> {

    public FlightNearArilineAdapter(Context context, List<RecommendAirlineResult.RecommendAirlineData.AirLine> objects) {
        super(context, objects);
    }

    @Override
    protected View newView(Context context, ViewGroup viewGroup) {
        View view = inflate(R.layout.atom_flight_item_near_airline, viewGroup);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.tv_dep_arr_city = (TextView)view.findViewById(R.id.atom_flight_tv_dep_arr_city);
        viewHolder.tv_traindesc = (TextView)view.findViewById(R.id.atom_flight_tv_traindesc);
        viewHolder.tv_pirce = (TextView)view.findViewById(R.id.atom_flight_tv_pirce);
        viewHolder.tv_savemoney = (TextView)view.findViewById(R.id.atom_flight_tv_savemoney);
        viewHolder.tv_discount = (TextView)view.findViewById(R.id.atom_flight_tv_discount);
        view.setTag(viewHolder);
        return view;
    }

    @Override
    protected void bindView(View view, Context context, RecommendAirlineResult.RecommendAirlineData.AirLine item, int position) {
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        // Skips binding when the view carries no holder, which happens only if the view was not
        // built by newView.
        if (viewHolder != null) {
            // Joins the two cities with a spaced dash, for example "A - B"; null city fields would
            // show as "null".
            viewHolder.tv_dep_arr_city.setText(item.depCity + " - " + item.arrCity);
            // Each optional label sets both visibility and text on every bind, so a recycled row
            // never shows another route's description, savings or discount.
            if(TextUtils.isEmpty(item.trainDesc)){
                viewHolder.tv_traindesc.setVisibility(View.GONE);
            }else {
                viewHolder.tv_traindesc.setVisibility(View.VISIBLE);
                viewHolder.tv_traindesc.setText(item.trainDesc);
            }
            // Price is always shown as given, with no empty check, unlike the three optional
            // labels.
            viewHolder.tv_pirce.setText(item.price);
            if(!TextUtils.isEmpty(item.saveMoney)){
                viewHolder.tv_savemoney.setVisibility(View.VISIBLE);
                viewHolder.tv_savemoney.setText(item.saveMoney);
            }else{
                viewHolder.tv_savemoney.setVisibility(View.GONE);
            }
            if(!TextUtils.isEmpty(item.discount)){
                viewHolder.tv_discount.setVisibility(View.VISIBLE);
                viewHolder.tv_discount.setText(item.discount);
            }else{
                viewHolder.tv_discount.setVisibility(View.GONE);
            }
        }
    }
    static class ViewHolder {
        public TextView tv_dep_arr_city;
        public TextView tv_traindesc;
        public TextView tv_pirce;
        public TextView tv_savemoney;
        public TextView tv_discount;
    }
}
