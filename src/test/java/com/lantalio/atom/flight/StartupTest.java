/*
 * Tests the home search flow under Robolectric. Each test fills the form, taps search, takes the
 * intent the home screen starts and builds the matching list activity from it. Rows are checked
 * against what FlightData returns for the same route and date: counts, times, prices and flight
 * numbers. Other tests cover the messages for an unknown city and a network failure, the
 * pre-search result being dropped on a critical memory trim, and the toast for an empty arrival
 * city.
 */
package com.lantalio.atom.flight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lantalio.atom.flight.activity.FlightMainActivity2;
import com.lantalio.atom.flight.activity.inland.FlightMixwayListActivity;
import com.lantalio.atom.flight.activity.FlightOtaListActivity;
import com.lantalio.atom.flight.activity.inland.FlightRoundwayListActivity;
import com.lantalio.atom.flight.model.param.flight.FlightMixwayListParam;
import com.lantalio.atom.flight.model.param.flight.FlightOwDetailParam;
import com.lantalio.atom.flight.model.param.flight.FlightRoundwayListParam;
import com.lantalio.atom.flight.modules.search.searchforward.entity.PSearchParams;
import com.lantalio.atom.flight.presearch.PreSearchManager;
import com.lantalio.atom.flight.utils.FlightServiceMap;
import com.lantalio.server.FlightData;
import com.lantalio.server.FlightServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    private FlightMainActivity2 home() {
        return Robolectric.buildActivity(FlightMainActivity2.class).setup().get();
    }

    /** Fills the form, taps Search and returns the list screen that was started (null when none). */
    private Activity search(FlightMainActivity2 home, String dep, String arr, String goDate, String backDate) {
        ((EditText) home.findViewById(R.id.atom_flight_home_et_dep_city)).setText(dep);
        ((EditText) home.findViewById(R.id.atom_flight_home_et_arr_city)).setText(arr);
        ((EditText) home.findViewById(R.id.atom_flight_home_et_go_date)).setText(goDate);
        // The round-trip button must be tapped before the back date is typed, since that field
        // starts out GONE.
        if (backDate != null) {
            home.findViewById(R.id.atom_flight_home_rb_roundway).performClick();
            ((EditText) home.findViewById(R.id.atom_flight_home_et_back_date)).setText(backDate);
        }
        home.findViewById(R.id.atom_flight_home_btn_search).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        if (started == null) {
            return null;
        }
        // Any started screen other than the round-trip list is built as the mixway list.
        Activity list = started.getComponent().getClassName().equals(FlightRoundwayListActivity.class.getName())
                ? Robolectric.buildActivity(FlightRoundwayListActivity.class, started).setup().get()
                : Robolectric.buildActivity(FlightMixwayListActivity.class, started).setup().get();
        // Runs work the list posted while loading, so its rows or state text are set before the
        // caller reads them.
        ShadowLooper.idleMainLooper();
        return list;
    }

    private static String rowText(ListView lv, int position) {
        // A fresh row view is built from the adapter so its text can be read without the list
        // being laid out.
        return TestViews.texts(lv.getAdapter().getView(position, null, lv));
    }

    @Test
    public void startShowsHome() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof FlightApplication);
        FlightMainActivity2 home = home();
        assertEquals("搜索", ((TextView) home.findViewById(R.id.atom_flight_home_btn_search)).getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.atom_flight_home_et_dep_city).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.atom_flight_home_et_back_date).getVisibility());
    }

    @Test
    public void oneWaySearchShowsTheRoutesFlights() {
        String date = FlightData.date(3);
        Activity list = search(home(), "北京", "上海", date, null);
        ListView lv = list.findViewById(R.id.atom_flight_lv_flights);
        List<FlightData.Flight> expected = FlightData.flights("北京", "上海", date);
        assertEquals(expected.size(), lv.getAdapter().getCount());
        String first = rowText(lv, 0);
        assertTrue(first, first.contains(expected.get(0).depTime + " - " + expected.get(0).arrTime));
        assertTrue(first, first.contains("¥" + FlightData.price(expected.get(0), date)));
        assertTrue(first, first.contains(expected.get(0).number));
        // Tapping a row opens the OTA list and passes the row's flight number as airCode.
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        Intent ota = shadowOf(list).getNextStartedActivity();
        assertEquals(FlightOtaListActivity.class.getName(), ota.getComponent().getClassName());
        assertEquals(expected.get(0).number, ((FlightOwDetailParam) ota.getSerializableExtra("flightOwDetailParam")).airCode);

        Activity other = search(home(), "北京", "广州", date, null);
        ListView lv2 = other.findViewById(R.id.atom_flight_lv_flights);
        List<FlightData.Flight> expected2 = FlightData.flights("北京", "广州", date);
        assertEquals(expected2.size(), lv2.getAdapter().getCount());
        // A different route must show a different first row, so the list follows the searched
        // cities.
        assertNotEquals(first, rowText(lv2, 0));
        assertTrue(rowText(lv2, 0).contains(expected2.get(0).number));
    }

    @Test
    public void roundTripShowsRoundTripRows() {
        // the return ~100 days ahead: inside the range that the calendars offer
        String go = FlightData.date(5), back = FlightData.date(100);
        Activity list = search(home(), "北京", "上海", go, back);
        assertTrue(list instanceof FlightRoundwayListActivity);
        FlightRoundwayListParam param = (FlightRoundwayListParam) list.getIntent().getSerializableExtra("flightListParam");
        assertEquals(back, param.backDate);
        ListView lv = list.findViewById(R.id.atom_flight_lv_flights);
        int goCount = FlightData.flights("北京", "上海", go).size();
        int backCount = FlightData.flights("上海", "北京", back).size();
        // Every pairing of a go flight with a back flight is one row, so 4 go flights and 5 back
        // flights give 20 rows.
        assertEquals(goCount * backCount, lv.getAdapter().getCount());
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals(View.VISIBLE, row.findViewById(R.id.atom_flight_domestic_flight_list_item1).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.atom_flight_domestic_flight_list_item2).getVisibility());
        String text = rowText(lv, 0);
        assertTrue(text, text.contains(go) && text.contains(back));
    }

    @Test
    public void listShowsUnknownCityAndNetworkFailure() {
        Activity unknown = search(home(), "火星", "上海", FlightData.date(3), null);
        assertEquals("暂不支持该城市的航班查询",
                ((TextView) unknown.findViewById(R.id.atom_flight_tv_list_state)).getText().toString());
        // The flag is static, and finally resets it so later tests do not see the network as down.
        FlightServer.networkDown = true;
        try {
            Activity down = search(home(), "北京", "上海", FlightData.date(3), null);
            assertEquals("网络连接失败，请稍后重试",
                    ((TextView) down.findViewById(R.id.atom_flight_tv_list_state)).getText().toString());
        } finally {
            FlightServer.networkDown = false;
        }
    }

    @Test
    public void criticalMemoryClearsPreSearchRepository() throws Exception {
        FlightMixwayListParam listParam = new FlightMixwayListParam();
        listParam.depCity = "北京";
        listParam.arrCity = "上海";
        listParam.goDate = FlightData.date(3);
        PSearchParams<FlightMixwayListParam> params = new PSearchParams<>();
        params.param = listParam;
        params.serviceMap = FlightServiceMap.FLIGHT_MIXWAY_LIST;
        params.isMixway = true;
        PreSearchManager.getInstance().startCertaintySearch(params);
        // Polls up to 50 times at 50 ms, about 2.5 seconds, idling the main looper each round so a
        // result posted back to it gets stored.
        for (int i = 0; i < 50 && PreSearchManager.getInstance().getPreSearchResult(params) == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(PreSearchManager.getInstance().getPreSearchResult(params).jsonResult.contains(listParam.goDate));
        // A critical memory trim sent to the application must empty the stored pre-search result.
        RuntimeEnvironment.getApplication().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
        assertNull(PreSearchManager.getInstance().getPreSearchResult(params));
    }

    @Test
    public void emptyArrivalCityShowsMessage() {
        FlightMainActivity2 home = home();
        // Search returns null here because the home screen starts nothing, and the home screen
        // stays open.
        assertNull(search(home, "北京", "", FlightData.date(3), null));
        assertEquals("请选择出发城市和到达城市", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
    }
}
