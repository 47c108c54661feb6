/*
 * Home screen that collects two cities and dates, checks them and opens a flight list. onCreate
 * fills default dates and ties the back-date field's visibility to the trip radio group. The
 * search button reaches search through onClick. search builds either a FlightRoundwayListParam or
 * a FlightMixwayListParam, fills the shared fields and hands the param to FlightPageNavigator in a
 * Bundle, together with the CityUtil.isInter result.
 */
package com.lantalio.atom.flight.modules.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lantalio.atom.flight.R;
import com.lantalio.atom.flight.activity.inland.FlightMixwayListActivity;
import com.lantalio.atom.flight.activity.inland.FlightRoundwayListActivity;
import com.lantalio.atom.flight.model.param.flight.FlightListParam;
import com.lantalio.atom.flight.model.param.flight.FlightMixwayListParam;
import com.lantalio.atom.flight.model.param.flight.FlightRoundwayListParam;
import com.lantalio.atom.flight.portable.utils.CityUtil;
import com.lantalio.atom.flight.portable.utils.FlightDateUtils;
import com.lantalio.atom.flight.portable.utils.FlightPageNavigator;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.patch.BaseActivity;
import com.lantalio.tools.DateTimeUtils;

import java.util.Calendar;

/**
 * Flight home: one-way or round-trip search by departure city, arrival city and dates.
 */
public class MainActivity2 extends BaseActivity {
    @From(R.id.atom_flight_home_rg_trip)
    private RadioGroup rgTrip;
    @From(R.id.atom_flight_home_rb_roundway)
    private RadioButton rbRoundway;
    @From(R.id.atom_flight_home_et_dep_city)
    private EditText etDepCity;
    @From(R.id.atom_flight_home_et_arr_city)
    private EditText etArrCity;
    @From(R.id.atom_flight_home_et_go_date)
    private EditText etGoDate;
    @From(R.id.atom_flight_home_et_back_date)
    private EditText etBackDate;
    @From(R.id.atom_flight_home_btn_search)
    private Button btnSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_flight_home_main);
        setTitleBar(getString(R.string.atom_flight_home_title), false);
        // Outbound tomorrow, return two days later.
        Calendar goDate = FlightDateUtils.getToday();
        // The same Calendar is moved twice: if today is day D, the go date is D+1 and, after the
        // second add, the back date is D+3.
        goDate.add(Calendar.DAY_OF_MONTH, 1);
        // Printed before the next add because add changes goDate in place; swapping the two lines
        // would show the back date here.
        etGoDate.setText(DateTimeUtils.printCalendarByPattern(goDate, "yyyy-MM-dd"));
        goDate.add(Calendar.DAY_OF_MONTH, 2);
        etBackDate.setText(DateTimeUtils.printCalendarByPattern(goDate, "yyyy-MM-dd"));
        // Only visibility follows the selection, and the back-date text is kept while hidden. The
        // listener fires only on later changes, so the starting visibility comes from the layout.
        rgTrip.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                etBackDate.setVisibility(checkedId == R.id.atom_flight_home_rb_roundway ? View.VISIBLE : View.GONE);
            }
        });
        // Passing this compiles because BaseActivity is a View.OnClickListener; clicks arrive at
        // the onClick override below.
        btnSearch.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Base handling runs first for every view; only the search button then starts a search.
        super.onClick(v);
        if (v == btnSearch) {
            search();
        }
    }

    private void search() {
        // Trimming makes whitespace-only input count as empty and lets the equality check ignore
        // surrounding spaces.
        String depCity = etDepCity.getText().toString().trim();
        String arrCity = etArrCity.getText().toString().trim();
        if (TextUtils.isEmpty(depCity) || TextUtils.isEmpty(arrCity)) {
            showToast(getString(R.string.atom_flight_home_city_empty));
            return;
        }
        // Exact, case-sensitive comparison, so "Beijing" and "beijing" pass this check.
        if (depCity.equals(arrCity)) {
            showToast(getString(R.string.atom_flight_home_city_same));
            return;
        }
        // Worked out once from the two trimmed city strings and passed to the navigator unchanged.
        boolean isInter = CityUtil.isInter(depCity, arrCity);
        FlightListParam param;
        Class<? extends android.app.Activity> target;
        // The round-trip button decides both the param type and the target activity; any other
        // selection leads to the mixway list.
        if (rbRoundway.isChecked()) {
            FlightRoundwayListParam roundwayParam = new FlightRoundwayListParam();
            // Only the round-trip param gets a back date; the text is trimmed and passed on as
            // typed.
            roundwayParam.backDate = etBackDate.getText().toString().trim();
            param = roundwayParam;
            target = FlightRoundwayListActivity.class;
        } else {
            param = new FlightMixwayListParam();
            target = FlightMixwayListActivity.class;
        }
        // Set through the base FlightListParam type after the branch, so both kinds get the same
        // cities and go date.
        param.depCity = depCity;
        param.arrCity = arrCity;
        param.goDate = etGoDate.getText().toString().trim();
        Bundle bundle = new Bundle();
        // The param travels under the key "flightListParam", so a receiver must read that same
        // key.
        bundle.putSerializable("flightListParam", param);
        FlightPageNavigator.routeSearchListDefault(this, bundle, isInter, target);
    }
}
