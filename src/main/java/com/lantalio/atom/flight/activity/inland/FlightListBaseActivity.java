/*
 * Base for flight list screens. It reads a FlightListParam from "flightListParam", requests the
 * flights under the subclass's service key and shows them with a status line. A tapped flight goes
 * to the subclass's openOta. A new intent carrying a new param merges its extras and searches
 * again. Subclasses supply getListKey and openOta, and can read listParam and isInter.
 */
package com.lantalio.atom.flight.activity.inland;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lantalio.atom.flight.FlightApplication;
import com.lantalio.atom.flight.R;
import com.lantalio.atom.flight.adapter.inland.FlightListAdapter;
import com.lantalio.atom.flight.model.FSearchParam;
import com.lantalio.atom.flight.model.param.flight.FlightListParam;
import com.lantalio.atom.flight.model.response.flight.Flight;
import com.lantalio.atom.flight.model.response.flight.FlightListResult;
import com.lantalio.atom.flight.portable.utils.CityUtil;
import com.lantalio.atom.flight.utils.FlightServiceMap;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.patch.BaseActivity;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;

import java.util.ArrayList;

/**
 * A flight list: requests the flights for "flightListParam", shows them, and opens the vendor
 * (OTA) list of a tapped flight.
 */
public abstract class FlightListBaseActivity extends BaseActivity {
    @From(R.id.atom_flight_lv_flights)
    private ListView lvFlights;
    @From(R.id.atom_flight_tv_list_state)
    private TextView tvState;
    protected FlightListParam listParam;
    /**
     * Whether the route crosses a border by CityUtil; it is reset before every request and read by
     * subclasses in openOta.
     */
    protected boolean isInter;

    protected abstract FlightServiceMap getListKey();

    /**
     * Opens the vendor list of the tapped flight.
     */
    protected abstract void openOta(Flight flight);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records that a native list is now the list screen in use.
        FlightApplication.flightListTypeInStack = "native";
        setContentView(R.layout.atom_flight_flight_list);
        listParam = (FlightListParam) myBundle.getSerializable("flightListParam");
        lvFlights.setOnItemClickListener(this);
        requestFlights();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only a new intent that carries a list param replaces the search; other new intents leave
        // the list as it is.
        if (intent.getExtras() != null && intent.getExtras().getSerializable("flightListParam") != null) {
            // putAll overwrites the matching keys and keeps the rest of the old extras.
            myBundle.putAll(intent.getExtras());
            listParam = (FlightListParam) myBundle.getSerializable("flightListParam");
            requestFlights();
        }
    }

    private void requestFlights() {
        // isInter is set before the request so the adapter and openOta use the new route's value.
        isInter = CityUtil.isInter(listParam.depCity, listParam.arrCity);
        setTitleBar(listParam.depCity + " - " + listParam.arrCity, true);
        // Stores the search route and dates in FSearchParam.
        FSearchParam.setSearch(listParam.depCity, listParam.arrCity, listParam.goDate, listParam.backDate);
        tvState.setText(R.string.atom_flight_list_loading);
        // The status line stays visible from here until a non-empty list arrives.
        tvState.setVisibility(View.VISIBLE);
        Request.startRequest(taskCallback, listParam, getListKey());
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        // The base class handles the answer first; the key check then keeps this list logic to its
        // own request.
        super.onMsgSearchComplete(param);
        if (param.key != getListKey()) {
            return;
        }
        FlightListResult result = (FlightListResult) param.result;
        if (result.bstatus.code != 0) {
            tvState.setText(result.bstatus.des);
            // A failed answer clears the old adapter, so earlier flights do not stay under the
            // error text.
            lvFlights.setAdapter(null);
            return;
        }
        ArrayList<Flight> flights = result.data.flights;
        lvFlights.setAdapter(new FlightListAdapter(this, flights, isInter, isInter));
        // An empty list keeps the status line visible with the empty text.
        if (flights.isEmpty()) {
            tvState.setText(R.string.atom_flight_list_empty);
        } else {
            tvState.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNetError(NetworkParam param) {
        // Only network errors on the list request are shown here; others go to the base class.
        if (param.key == getListKey()) {
            tvState.setText(R.string.atom_flight_list_failed);
            tvState.setVisibility(View.VISIBLE);
        } else {
            super.onNetError(param);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        openOta((Flight) parent.getItemAtPosition(position));
    }
}
