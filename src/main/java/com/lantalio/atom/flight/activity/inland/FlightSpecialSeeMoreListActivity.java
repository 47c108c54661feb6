/*
 * Lists recommended special-fare flights for a departure city and an optional arrival city.
 * onCreate reads a FlightDomesticSpecialParam from the "PARAM" extra and the IS_ONEWAY flag, sets
 * up the header and title, marks the param's flight type and requests FLIGHT_SPECIAL.
 * BusinessStateHelper switches between the loading (5), list (1), network-failure (3) and empty
 * (9) views. doRequestForDomesticSpecial shows loading, onMsgSearchComplete fills the list from
 * the one-way or round-trip results, and onNetError shows the failure view, whose retry button
 * sends the request again. Tapping a row opens a one-way or round-trip flight list, chosen by the
 * row's own flight type.
 */
package com.lantalio.atom.flight.activity.inland;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantalio.atom.flight.R;
import com.lantalio.atom.flight.adapter.inland.FlightSpecialSeeMoreListAdapter;
import com.lantalio.atom.flight.model.param.flight.FlightDomesticSpecialParam;
import com.lantalio.atom.flight.model.param.flight.FlightMixwayListParam;
import com.lantalio.atom.flight.model.param.flight.FlightRoundwayListParam;
import com.lantalio.atom.flight.model.response.flight.FlightSpecialListResult;
import com.lantalio.atom.flight.model.response.flight.ListFlightSpecial;
import com.lantalio.atom.flight.utils.FlightServiceMap;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.patch.BaseFlipActivity;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.BusinessStateHelper;
import com.lantalio.patch.view.TitleBarCenterItem;
import com.lantalio.patch.view.TitleBarItem;
import com.lantalio.patch.view.TitleBarNew;
import com.lantalio.tools.ArrayUtils;

public class FlightSpecialSeeMoreListActivity extends BaseFlipActivity{

    @From(R.id.atom_flight_title_bar)
    private TitleBarNew titleBar;

    @From(R.id.atom_flight_ll_dep_arr_city)
    private LinearLayout depArrCity; // 当前搜索的出发到达地
    @From(R.id.atom_flight_dep_city_floating_header)
    private TextView depCityFloatingHeader; // 出发地floatingHeader
    @From(R.id.atom_flight_arr_city_floating_header)
    private TextView arrCityFloatingHeader; // 到达地floatingHeader
    /**
     * Start as "" and are replaced by the param values in onCreate; they feed the header, the
     * adapter and the follow-up list params.
     */
    private String depCity = "";
    private String arrCity = "";
    private String category = "";

    @From(R.id.atom_flight_see_more_list_view)
    private ListView seeMoreListView; // 列表
    @From(R.id.atom_flight_see_more_loading_container)
    private RelativeLayout seeMoreLoadingContainer; // 加载中
    @From(R.id.atom_flight_see_more_network_failed)
    private LinearLayout seeMoreNetworkFailed; // 网络加载失败
    @From(R.id.atom_flight_see_more_empty_view)
    private TextView seeMoreEmptyView; // 无结果

    private FlightSpecialSeeMoreListAdapter seeMoreAdapter;
    private BusinessStateHelper seeMoreStateHelper;
    private FlightDomesticSpecialParam mSpecialSeeMoreParam;
    private FlightSpecialListResult mSpecialSeeMoreListResult;
    /**
     * 1 means one-way and any other value means round trip; it picks the title, the request's
     * flightType and which result list is shown.
     */
    private int isOneWay;

    private Button retryButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_flight_activity_flight_special_see_more_list);

        Intent intent = this.getIntent();
        Bundle bundle = intent.getExtras();
        FlightDomesticSpecialParam param = (FlightDomesticSpecialParam) bundle
                .getSerializable("PARAM");

        // Copied straight from the request param. An arrCity of "-1" hides the departure/arrival
        // header; any other value shows both city names.
        depCity = param.city;
        arrCity = param.arrCity;
        category = param.category;
        // 出发地、目的地
        if (arrCity.equals("-1")) {
            depArrCity.setVisibility(View.GONE);
        } else {
            depArrCity.setVisibility(View.VISIBLE);
            depCityFloatingHeader.setText(depCity);
            arrCityFloatingHeader.setText(arrCity);
        }

        // 初始化title
        TitleBarCenterItem barCenterItem = new TitleBarCenterItem(this, 1);
        TextView textView = new TextView(this);
        // Bundle.getInt returns 0 when the key is absent, so a missing flag is treated as round
        // trip.
        isOneWay = bundle.getInt("IS_ONEWAY");
        textView.setText(isOneWay == 1 ? "单程推荐" : "往返推荐");
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        textView.setTextColor(0xffffffff);
        barCenterItem.setCustomView(textView);
        barCenterItem.requestRelayout();

        // The retry button lives inside the network-failure layout and simply repeats the same
        // request.
        retryButton = (Button) seeMoreNetworkFailed
                .findViewById(R.id.atom_flight_btn_retry);
        retryButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doRequestForDomesticSpecial();
            }
        });

        titleBar.setTitleBar(true, barCenterItem, new TitleBarItem[0]);
        titleBar.setVisibility(View.VISIBLE);
        // The helper gets the list, loading, failure and empty views, with null for the slots this
        // page does not use; the numeric codes passed to setViewShown select among them.
        seeMoreStateHelper = new BusinessStateHelper(this, seeMoreListView,
                seeMoreLoadingContainer, seeMoreNetworkFailed, null, null,
                null, null, seeMoreEmptyView);
        mSpecialSeeMoreParam = param;
        // The intent's param object itself is reused and marked "1" for one-way or "2" for round
        // trip, the same codes onItemClick reads from each row.
        mSpecialSeeMoreParam.flightType = isOneWay == 1 ? "1" : "2";
        doRequestForDomesticSpecial();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        super.onMsgSearchComplete(param);
        FlightSpecialListResult specialSeeMoreListResult = (FlightSpecialListResult) param.result;
        mSpecialSeeMoreListResult = specialSeeMoreListResult;

        if (mSpecialSeeMoreListResult.bstatus.code == 0) {
            // 1: 列表
            seeMoreStateHelper
                    .setViewShown(1);
            // The list to show is chosen by isOneWay alone. If that list is empty, the page shows
            // the empty view with a fixed message, even when the other list has items.
            if ((!ArrayUtils.isEmpty(mSpecialSeeMoreListResult.data.flights))
                    && (isOneWay == 1)) {
                seeMoreAdapter = new FlightSpecialSeeMoreListAdapter(
                        FlightSpecialSeeMoreListActivity.this,
                        specialSeeMoreListResult.data.flights, depCity,
                        arrCity, category);
                seeMoreListView.setAdapter(seeMoreAdapter);
            } else if ((!ArrayUtils.isEmpty(mSpecialSeeMoreListResult.data.roundWayFlights))
                    && (isOneWay != 1)) {
                seeMoreAdapter = new FlightSpecialSeeMoreListAdapter(
                        FlightSpecialSeeMoreListActivity.this,
                        specialSeeMoreListResult.data.roundWayFlights, depCity,
                        arrCity, category);
                seeMoreListView.setAdapter(seeMoreAdapter);
            } else {
                seeMoreAdapter = null;
                // 9: 无结果
                seeMoreStateHelper
                        .setViewShown(9);
                seeMoreEmptyView.setText("没有查询到符合条件的结果!");
            }

        } else {
            seeMoreAdapter = null;
            seeMoreEmptyView.setText(mSpecialSeeMoreListResult.bstatus.des);
            seeMoreStateHelper.setViewShown(9);
        }
        // Runs after every branch: it installs the new adapter, or null to clear old rows on empty
        // or error results, and routes row taps to onItemClick.
        seeMoreListView.setAdapter(seeMoreAdapter);
        seeMoreListView.setOnItemClickListener(this);
    }

    /**
     * Shows the failure view with its retry button before the base class handles the error.
     */
    @Override
    public void onNetError(NetworkParam param) {
        // 3: 网络加载失败
        seeMoreStateHelper.setViewShown(3);
        super.onNetError(param);
    }

    private void doRequestForDomesticSpecial() {
        // Drops the previous result and shows the loading view before the new request starts.
        mSpecialSeeMoreListResult = null;
        // 5: 加载中
        seeMoreStateHelper.setViewShown(5);
        Request.startRequest(taskCallback, mSpecialSeeMoreParam,
                FlightServiceMap.FLIGHT_SPECIAL, new RequestFeature[0]);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Only ListFlightSpecial rows react. Type "1" opens the one-way list from position 0,
        // using the row's name as the arrival city and its date; type "2" opens the round-trip
        // list and also passes backDate. Any other type does nothing.
        Object obj = parent.getItemAtPosition(position);
        if (obj != null && obj instanceof ListFlightSpecial) {
            ListFlightSpecial flightSpecial = (ListFlightSpecial) obj;
            if ("1".equals(flightSpecial.flightType)) {
                FlightMixwayListParam rParam = new FlightMixwayListParam();
                rParam.startNum = 0;
                rParam.depCity = TextUtils.isEmpty(depCity) ? "" : depCity;
                rParam.arrCity = flightSpecial.name;
                rParam.goDate = flightSpecial.date;
                Bundle bundle = new Bundle();
                bundle.putSerializable("flightListParam", rParam);
                qStartActivity(FlightMixwayListActivity.class, bundle);
            } else if ("2".equals(flightSpecial.flightType)) {
                FlightRoundwayListParam flightRoundwayListParam = new FlightRoundwayListParam();
                flightRoundwayListParam.depCity = TextUtils.isEmpty(depCity) ? ""
                        : depCity;
                flightRoundwayListParam.arrCity = flightSpecial.name;
                flightRoundwayListParam.goDate = flightSpecial.date;
                flightRoundwayListParam.backDate = flightSpecial.backDate;
                Bundle bundle = new Bundle();
                bundle.putSerializable("flightListParam",
                        flightRoundwayListParam);
                qStartActivity(FlightRoundwayListActivity.class, bundle);
            }
        }
    }
}
