/*
 * Loads low fares for the route in the start param with one FLIGHT_SPECIAL_CHOICENESS request and
 * shows them in a sectioned list, a round-trip section before a one-way section, each added only
 * when non-empty. Every path to a flight list goes through openList: a row click passes the row's
 * own dates, while a section header click opens a calendar whose result returns in
 * onActivityResult, is formatted as yyyy-MM-dd and then passed on. openList picks the one-way
 * mixway list when the return date is empty and the round-trip list otherwise. The param field is
 * set in onCreate and read by every later step.
 */
package com.lantalio.atom.flight.activity.inland;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lantalio.atom.flight.R;
import com.lantalio.atom.flight.activity.internat.FlightDoublePickCalendarActivity;
import com.lantalio.atom.flight.adapter.inland.FlightSpecialChoicenessAdapter;
import com.lantalio.atom.flight.model.FSearchParam;
import com.lantalio.atom.flight.model.FlightDoublePickCalendarOption;
import com.lantalio.atom.flight.model.param.flight.FlightCalendarOption;
import com.lantalio.atom.flight.model.param.flight.FlightMixwayListParam;
import com.lantalio.atom.flight.model.param.flight.FlightRoundwayListParam;
import com.lantalio.atom.flight.model.param.flight.FlightSpecialChoicenessParam;
import com.lantalio.atom.flight.model.response.flight.FlightSpecialChoicenessResult;
import com.lantalio.atom.flight.utils.FlightServiceMap;
import com.lantalio.framework.suggestion.AmazingListView;
import com.lantalio.framework.suggestion.Pair;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.patch.BaseActivity;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.DateTimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Low fares between the two cities of "FlightSpecialChoicenessParam"; a row opens its flight list,
 * a section's calendar link opens the route's calendar and the picked dates open their flight list.
 */
public class FlightSpecialChoicenessActivity extends BaseActivity implements FlightSpecialChoicenessAdapter.OnSectionHeaderItemClickListener {
    /**
     * These codes tell the two calendar results apart in onActivityResult.
     */
    private static final int REQUEST_CODE_ROUND_CALENDAR = 1;
    private static final int REQUEST_CODE_ONEWAY_CALENDAR = 2;
    @From(R.id.atom_flight_choice_list_view)
    private AmazingListView listView;
    @From(R.id.atom_flight_choice_empty_view)
    private TextView emptyView;
    private FlightSpecialChoicenessParam param;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_flight_activity_flight_special_choiceness);
        param = (FlightSpecialChoicenessParam) myBundle.getSerializable("FlightSpecialChoicenessParam");
        // The param must be present; its cities title the page and fill every later list or
        // calendar request.
        setTitleBar(param.depCity + " - " + param.arrCity, true);
        // Clicks arrive in onItemClick, which ignores any item that is not a FlightInfo.
        listView.setOnItemClickListener(this);
        Request.startRequest(taskCallback, param, FlightServiceMap.FLIGHT_SPECIAL_CHOICENESS);
    }

    @Override
    public void onMsgSearchComplete(NetworkParam np) {
        super.onMsgSearchComplete(np);
        if (np.key == FlightServiceMap.FLIGHT_SPECIAL_CHOICENESS) {
            FlightSpecialChoicenessResult result = (FlightSpecialChoicenessResult) np.result;
            List<Pair<String, List<FlightSpecialChoicenessResult.FlightInfo>>> data = new ArrayList<>();
            // On a non-zero code both sections are skipped and data stays empty, so the empty view
            // shows the server's description instead.
            if (result.bstatus.code == 0) {
                if (!ArrayUtils.isEmpty(result.data.roundWayFlights)) {
                    data.add(new Pair<>("往返低价", result.data.roundWayFlights));
                }
                if (!ArrayUtils.isEmpty(result.data.oneWayFlights)) {
                    data.add(new Pair<>("单程低价", result.data.oneWayFlights));
                }
            }
            // The text is set on every completion but visible only when data is empty; with code 0
            // and no flights the fixed no-result text shows.
            emptyView.setText(result.bstatus.code == 0 ? "没有查询到符合条件的结果!" : result.bstatus.des);
            emptyView.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
            // A new adapter is built on each completion, even for empty data, so an earlier list
            // is replaced.
            FlightSpecialChoicenessAdapter adapter = new FlightSpecialChoicenessAdapter(this, data);
            adapter.setOnSectionHeaderItemClickListener(this);
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void onNetError(NetworkParam np) {
        // Any network error, whatever its key, shows the failure text; the list keeps whatever
        // adapter it had.
        emptyView.setText("网络连接失败");
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object obj = parent.getItemAtPosition(position);
        if (obj instanceof FlightSpecialChoicenessResult.FlightInfo) {
            FlightSpecialChoicenessResult.FlightInfo info = (FlightSpecialChoicenessResult.FlightInfo) obj;
            openList(info.goDate, info.backDate);
        }
    }

    private void openList(String goDate, String backDate) {
        Bundle bundle = new Bundle();
        // Null and empty both count as one way: a go date with null back date opens
        // FlightMixwayListActivity, both dates open FlightRoundwayListActivity, and each list gets
        // its param under the same "flightListParam" key.
        if (TextUtils.isEmpty(backDate)) {
            FlightMixwayListParam p = new FlightMixwayListParam();
            p.depCity = param.depCity;
            p.arrCity = param.arrCity;
            p.goDate = goDate;
            bundle.putSerializable("flightListParam", p);
            qStartActivity(FlightMixwayListActivity.class, bundle);
        } else {
            FlightRoundwayListParam p = new FlightRoundwayListParam();
            p.depCity = param.depCity;
            p.arrCity = param.arrCity;
            p.goDate = goDate;
            p.backDate = backDate;
            bundle.putSerializable("flightListParam", p);
            qStartActivity(FlightRoundwayListActivity.class, bundle);
        }
    }

    /** The link of the round-trip section opens the double-pick calendar, the one-way section's the single pick. */
    @Override
    public void OnSectionHeaderItemClick(View v, int position, String sectionHeaderTitle) {
        // Only the exact round-trip title opens the double-pick calendar; every other title, the
        // one-way one included, opens the single-day calendar with the default FSearchParam range.
        if ("往返低价".equals(sectionHeaderTitle)) {
            FlightDoublePickCalendarOption option = new FlightDoublePickCalendarOption();
            option.depCity = param.depCity;
            option.arrCity = param.arrCity;
            option.title = "往返日历";
            FlightDoublePickCalendarActivity.startForResult(this, option, REQUEST_CODE_ROUND_CALENDAR);
        } else {
            FlightCalendarOption option = new FlightCalendarOption();
            option.title = "日历";
            option.dateRange = FSearchParam.DATE_RANGE;
            FlightCalendarActivity.startForResult(this, option, REQUEST_CODE_ONEWAY_CALENDAR);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled calendar, or one returning no data, leaves the page as it was.
        if (data == null || resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CODE_ROUND_CALENDAR) {
            FlightDoublePickCalendarOption option = (FlightDoublePickCalendarOption) data.getSerializableExtra(FlightDoublePickCalendarActivity.KEY);
            // Start and end become the go and back dates; a non-null end makes openList choose the
            // round-trip list.
            openList(DateTimeUtils.printCalendarByPattern(option.startDate, "yyyy-MM-dd"),
                    DateTimeUtils.printCalendarByPattern(option.endDate, "yyyy-MM-dd"));
        } else if (requestCode == REQUEST_CODE_ONEWAY_CALENDAR) {
            FlightCalendarOption option = (FlightCalendarOption) data.getSerializableExtra(FlightCalendarActivity.KEY);
            // Only the first selected day is used, and the null return date routes to the one-way
            // list.
            openList(DateTimeUtils.printCalendarByPattern(option.selectedDay.get(0), "yyyy-MM-dd"), null);
        }
    }
}
