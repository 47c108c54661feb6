/*
 * Shows one price-drop reminder. onCreate reads the FlightReserveDetailParam from the start
 * bundle, closes at once when it is missing, and otherwise sends it as a FLIGHT_RESERVE_DETAIL
 * request. onMsgSearchComplete fills the header with the route, the date span and the budget, then
 * hands the monitored flights to a list adapter; a non-zero status code or absent data shows only
 * the server's message. Back press reports RESULT_OK only when the bundle flag isFromeReserveList
 * is set.
 */
package com.lantalio.atom.flight.activity.inland;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.lantalio.atom.flight.R;
import com.lantalio.atom.flight.adapter.inland.FlightReserverDetailListAdapter;
import com.lantalio.atom.flight.model.param.flight.FlightReserveDetailParam;
import com.lantalio.atom.flight.model.response.flight.FlightReserveDetailResult;
import com.lantalio.atom.flight.utils.FlightServiceMap;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.patch.BaseActivity;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;

/**
 * 降价提醒详情：提醒条件与当前监控到的航班价格
 */
public class FlightReserveDetailActivity extends BaseActivity {

    @From(R.id.atom_flight_reserve_detail_header)
    private TextView headerTv;

    @From(R.id.atom_flight_reserve_detail_lv)
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_flight_reserve_detail);
        setTitleBar("降价提醒详情", true);
        FlightReserveDetailParam param = (FlightReserveDetailParam) myBundle.getSerializable("FlightReserveDetailParam");
        if (param == null) {
            finish();
            return;
        }
        Request.startRequest(taskCallback, param, FlightServiceMap.FLIGHT_RESERVE_DETAIL);
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        // Other requests completing on the shared callback are ignored here.
        if (param.key != FlightServiceMap.FLIGHT_RESERVE_DETAIL) {
            return;
        }
        FlightReserveDetailResult result = (FlightReserveDetailResult) param.result;
        if (result.bstatus.code != 0 || result.data == null) {
            headerTv.setText(result.bstatus.des);
            return;
        }
        FlightReserveDetailResult.FlightReserveDetailData data = result.data;
        // tripType 2 shows a two-way arrow and any other value a one-way arrow; the budget follows
        // the currency string resource, so the second line reads begin ～ end then the expected
        // price.
        headerTv.setText(data.depCity + (data.tripType == 2 ? " ⇌ " : " → ") + data.arrCity + "\n"
                + data.beginDate + " ～ " + data.endDate + "    期望价 " + getString(R.string.atom_flight_rmb) + data.budget);
        // Without a flight list no adapter is set and only the header shows.
        if (data.flightList != null) {
            listView.setAdapter(new FlightReserverDetailListAdapter(this, result, data.flightList));
        }
    }

    @Override
    public void onBackPressed() {
        // the reminder list that opened this page for a result refreshes on RESULT_OK
        if (myBundle.getBoolean("isFromeReserveList", false)) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }
}
