/*
 * Robolectric tests of three separate views, all using a plain Activity as context. Two adapters
 * must reset each row's parts when a view is recycled for a different kind of item. The child
 * special-fare rules dialog must not stack its rules when it is shown twice. The departure/arrival
 * title must shrink long city names when it is measured narrow.
 */
package com.lantalio.atom.flight.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.atom.flight.R;
import com.lantalio.atom.flight.adapter.inland.FlightNearArilineAdapter;
import com.lantalio.atom.flight.adapter.inland.FlightOrderListAdapter;
import com.lantalio.atom.flight.dlg.FlightChildSpecialTGQDialog;
import com.lantalio.atom.flight.model.response.flight.FlightDetail;
import com.lantalio.atom.flight.model.response.flight.FlightInterTTSAVResult;
import com.lantalio.atom.flight.model.response.flight.FlightNewLocalOrderInfoList;
import com.lantalio.atom.flight.model.response.flight.OrderFlightInfo;
import com.lantalio.atom.flight.model.response.flight.Passenger;
import com.lantalio.atom.flight.model.response.flight.RecommendAirlineResult;
import com.lantalio.atom.flight.model.response.flight.SpecialChild;
import com.lantalio.atom.flight.view.AutoScaleDepArrCityView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RestAdaptersTest {

    /**
     * JUnit makes a new instance of the class for each test, so every test gets its own freshly
     * set-up activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void reusedRowsShowTheirOwnViews() {
        // The first item has no train description and the second has one. Row 0's view is reused
        // for row 1 below, so any hiding done for row 0 must be undone.
        RecommendAirlineResult.RecommendAirlineData.AirLine bare = new RecommendAirlineResult.RecommendAirlineData.AirLine();
        RecommendAirlineResult.RecommendAirlineData.AirLine train = new RecommendAirlineResult.RecommendAirlineData.AirLine();
        train.trainDesc = "高铁 4小时48分";
        FlightNearArilineAdapter near = new FlightNearArilineAdapter(activity, Arrays.asList(bare, train));
        FrameLayout parent = new FrameLayout(activity);
        // Passing row 0's view as convertView makes the adapter recycle it for row 1, the same way
        // a scrolling ListView would.
        View row = near.getView(1, near.getView(0, null, parent), parent);
        assertEquals(View.VISIBLE, row.findViewById(R.id.atom_flight_tv_traindesc).getVisibility());

        // flightType 5 uses the multipass layout and flightType 1 uses the single-trip go layout.
        // Recycling the multipass row for the single one must hide the first layout and show the
        // second.
        FlightNewLocalOrderInfoList.NewLocalOrderInfo multi = localOrder(5);
        FlightNewLocalOrderInfoList.NewLocalOrderInfo single = localOrder(1);
        FlightOrderListAdapter orders = new FlightOrderListAdapter(activity);
        orders.setLocalOrdersData(new ArrayList<>(Arrays.asList(multi, single)));
        row = orders.getView(1, orders.getView(0, null, parent), parent);
        assertEquals(View.GONE, row.findViewById(R.id.atom_flight_multipass_layout).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.atom_flight_go_layout).getVisibility());
    }

    @Test
    public void childSpecialRulesShowOnceAfterTwoShows() {
        FlightInterTTSAVResult.FlightInterTTSAVData data = new FlightInterTTSAVResult.FlightInterTTSAVData();
        data.goFInfo = new ArrayList<>(Arrays.asList(new FlightDetail()));
        data.specialChild = new SpecialChild();
        data.specialChild.sellPrice = "500";
        data.specialChild.tip = new SpecialChild.Tip();
        data.specialChild.tip.title = "退改签规定";
        data.specialChild.tip.text = "起飞前2小时外退票收取20%";
        // The fare data has one go leg and a special child fare whose tip holds a title and a
        // text.
        FlightChildSpecialTGQDialog dialog = new FlightChildSpecialTGQDialog(activity, data, new Passenger());
        dialog.show();
        dialog.dismiss();
        // Show, dismiss and show again. If each show added the rules, the layout would hold four
        // children instead of two.
        dialog.show();
        LinearLayout rules = (LinearLayout) dialog.findViewById(R.id.atom_flight_tgq_info_layout);
        assertEquals(2, rules.getChildCount());
        // The title is added first, ahead of the rule text.
        assertEquals("退改签规定", ((TextView) rules.getChildAt(0)).getText().toString());
    }

    @Test
    public void depArrTitleShrinksLongNamesToItsWidth() {
        // Both names are far wider than 200 px at the starting size. Measuring at exactly 200×100
        // must make the view reduce the departure text size.
        AutoScaleDepArrCityView title = new AutoScaleDepArrCityView(activity);
        TextView dep = (TextView) title.findViewById(R.id.atom_flight_tv_dep_city);
        dep.setText("乌鲁木齐地窝堡");
        ((TextView) title.findViewById(R.id.atom_flight_tv_arr_city)).setText("布宜诺斯艾利斯");
        float before = dep.getTextSize();
        title.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        assertTrue(dep.getTextSize() < before);
    }

    /**
     * Builds a stored order with one 北京→上海 leg and the given flightType, which selects which row
     * layout the order list uses.
     */
    private static FlightNewLocalOrderInfoList.NewLocalOrderInfo localOrder(int flightType) {
        OrderFlightInfo leg = new OrderFlightInfo();
        leg.depCity = "北京";
        leg.arrCity = "上海";
        leg.depDate = "2027-01-10";
        FlightNewLocalOrderInfoList.NewLocalOrderInfo order = new FlightNewLocalOrderInfoList.NewLocalOrderInfo();
        order.flightType = flightType;
        order.goOrderDetailList = new ArrayList<>(Arrays.asList(leg));
        return order;
    }
}
