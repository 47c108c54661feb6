/*
 * Reuses the domestic order-fill page for international bookings. After the parent builds the
 * page, it inserts an international flight info view in place of the plain flight text. That view
 * is filled from the FlightInterTTSAVResult that InterOtaListActivity puts in the starting bundle
 * under "FlightInterTTSAVResult". The page also supplies an international passenger adapter and
 * names the international submit service.
 */
package com.lantalio.atom.flight.activity.internat;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.lantalio.atom.flight.R;
import com.lantalio.atom.flight.activity.inland.FlightOrderFillActivity;
import com.lantalio.atom.flight.adapter.internat.FlightInterPassengerListAdapter;
import com.lantalio.atom.flight.model.response.flight.FlightInterTTSAVResult;
import com.lantalio.atom.flight.model.response.flight.Passenger;
import com.lantalio.atom.flight.utils.FlightServiceMap;
import com.lantalio.atom.flight.view.FlightInternationalInfoView;
import com.lantalio.framework.adapterwrapper.QSimpleAdapter;
import com.lantalio.patch.task.IServiceMap;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 国际订单填写：与国内订单填写页相同，订单提交到国际订单服务
 */
public class FlightInterOrderFillActivity extends FlightOrderFillActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The parent inflates the layout first; if the flight text view is then absent, the swap
        // below is skipped and the page looks like the domestic one.
        super.onCreate(savedInstanceState);
        View flights = findViewById(R.id.atom_flight_tv_order_flight);
        if (flights != null) {
            // the international flight block in place of the plain flight text
            FlightInternationalInfoView infoView = new FlightInternationalInfoView(this);
            // The cast expects a FlightInterTTSAVResult under this key, as InterOtaListActivity
            // stores it.
            infoView.setData(((FlightInterTTSAVResult) myBundle.getSerializable("FlightInterTTSAVResult")).data);
            ViewGroup parent = (ViewGroup) flights.getParent();
            // Adding at the old view's index puts the new view in its slot and pushes the old view
            // one place down, where it stays but is hidden.
            parent.addView(infoView, parent.indexOfChild(flights));
            flights.setVisibility(View.GONE);
        }
    }

    @Override
    protected QSimpleAdapter<Passenger> createPassengerAdapter(ArrayList<Passenger> list, FlightInterTTSAVResult result) {
        return new FlightInterPassengerListAdapter(this, list, result);
    }

    @Override
    protected IServiceMap getSubmitType() {
        // Orders from this page go to the international submit service instead of the domestic
        // one.
        return FlightServiceMap.FLIGHT_INTER_TTS_SUBMIT;
    }

    /**
     * 页面来源参数(RN 订单填写页同名参数)
     */
    public static class PageParam implements Serializable {
        private static final long serialVersionUID = 1L;
    }
}
