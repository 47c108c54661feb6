/*
 * Robolectric tests for the domestic vendor (OTA) screens, reached from one-way, round-trip and
 * connecting flight lists, and for the order fill, cashier hand-off and payment processing screens
 * after them. Screens run against FlightServer and the FlightData data set, and the tests compare
 * what each screen shows with what FlightData computes. tapInList follows the real path from a
 * list tap to the next screen. startIntent turns a captured intent into a running activity. agents
 * and prices read vendor rows out of a list adapter, and rowPart builds a row so its left half
 * (rules) or right half (booking) can be clicked. FlightServer.networkDown is static state shared
 * by all tests, so it must be restored after use.
 */
package com.lantalio.atom.flight.activity.inland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lantalio.atom.flight.R;
import com.lantalio.atom.flight.activity.FlightOtaListActivity;
import com.lantalio.atom.flight.adapter.inland.FlightPassengerListAdapter;
import com.lantalio.atom.flight.dlg.FlightOtaInfoDialog;
import com.lantalio.atom.flight.dlg.FlightPriceChangeDialog;
import com.lantalio.atom.flight.model.param.flight.FlightListParam;
import com.lantalio.atom.flight.model.param.flight.FlightMixwayListParam;
import com.lantalio.atom.flight.model.param.flight.FlightMultiwayListParam;
import com.lantalio.atom.flight.model.param.flight.FlightMwDetailParam;
import com.lantalio.atom.flight.model.param.flight.FlightOwDetailParam;
import com.lantalio.atom.flight.model.param.flight.FlightRoundwayListParam;
import com.lantalio.atom.flight.model.param.flight.FlightRwDetailParam;
import com.lantalio.atom.flight.model.response.flight.Flight;
import com.lantalio.atom.flight.model.response.flight.FlightAgent;
import com.lantalio.atom.flight.model.response.flight.FlightInfo;
import com.lantalio.atom.flight.model.response.flight.FlightInterTTSAVResult;
import com.lantalio.atom.flight.model.response.flight.FlightOrderDetailResult;
import com.lantalio.atom.flight.view.TabCornerHost;
import com.lantalio.pay.data.response.TTSPrePayResult;
import com.lantalio.pay.outer.activity.CashierActivity;
import com.lantalio.server.FlightData;
import com.lantalio.server.FlightServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OtaInlandTest {

    /**
     * One go date shared by every helper and test, so the vendor lists the screens load and those
     * expected() computes are for the same day.
     */
    private static final String DATE = FlightData.date(12);

    /**
     * Idling after setup runs work posted during create and resume, such as server replies, before
     * the caller reads any view.
     */
    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Opens a flight list and taps the row; returns the screen the tap starts. */
    private static Activity tapInList(Class<? extends Activity> listClass, FlightListParam p, int row) {
        // The list screen reads its search from the "flightListParam" extra.
        Activity list = start(listClass, new Intent().putExtra("flightListParam", p));
        ListView lv = (ListView) list.findViewById(R.id.atom_flight_lv_flights);
        // The click passes no view and uses the row index as both position and id.
        lv.performItemClick(null, row, row);
        // The tap only records the started intent; startIntent launches it so the next screen
        // really runs.
        Activity next = startIntent(shadowOf(list).getNextStartedActivity());
        // the tap goes through the program's OTA route, which hands it on to the screen of the flight's kind
        return next instanceof FlightOtaListActivity ? startIntent(shadowOf(next).getNextStartedActivity()) : next;
    }

    @SuppressWarnings("unchecked")
    private static Activity startIntent(Intent intent) {
        try {
            return start((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Header and footer views wrap the adapter, so it is unwrapped first; this keeps their rows
     * out of the count and makes every item a FlightAgent.
     */
    private static List<FlightAgent> agents(ListView lv) {
        ListAdapter a = lv.getAdapter();
        if (a instanceof HeaderViewListAdapter) {
            a = ((HeaderViewListAdapter) a).getWrappedAdapter();
        }
        List<FlightAgent> list = new ArrayList<FlightAgent>();
        for (int i = 0; i < a.getCount(); i++) {
            list.add((FlightAgent) a.getItem(i));
        }
        return list;
    }

    /**
     * Name and price are joined with no separator, e.g. name "A" and price 1130 give "A1130"; list
     * order is kept, so comparisons check order as well.
     */
    private static List<String> prices(List<FlightAgent> agents) {
        List<String> prices = new ArrayList<String>();
        for (FlightAgent agent : agents) {
            prices.add(agent.name + agent.price);
        }
        return prices;
    }

    /** name + price of each economy vendor of a flight, as the data set computes them. */
    private static List<String> expected(String number, String date) {
        FlightData.Flight f = FlightData.flight(number);
        List<String> list = new ArrayList<String>();
        for (FlightData.Vendor v : FlightData.vendors(f, date)) {
            list.add(v.name + FlightData.vendorPrice(v, f, date));
        }
        return list;
    }

    private static FlightMixwayListParam oneWay() {
        FlightMixwayListParam p = new FlightMixwayListParam();
        p.depCity = "北京";
        p.arrCity = "上海";
        p.goDate = DATE;
        return p;
    }

    private static FlightRoundwayListParam roundTrip() {
        FlightRoundwayListParam p = new FlightRoundwayListParam();
        p.depCity = "北京";
        p.arrCity = "上海";
        p.goDate = DATE;
        p.backDate = FlightData.date(15);
        return p;
    }

    private static FlightMultiwayListParam connecting() {
        FlightMultiwayListParam p = new FlightMultiwayListParam();
        p.depCity = "北京";
        p.arrCity = "广州";
        p.goDate = DATE;
        return p;
    }

    /** The detail screen's extras: the code-share flight ZH1501 (run by CA1501) and a one-way detail param. */
    private static Intent oneWayDetail(String airCode) {
        Flight flight = new Flight();
        flight.binfo = new FlightInfo();
        flight.binfo.airCode = "ZH1501";
        flight.binfo.codeShare = 1;
        flight.binfo.mainCarrier = "CA1501";
        FlightOwDetailParam p = new FlightOwDetailParam();
        p.depCity = "北京";
        p.arrCity = "上海";
        p.goDate = DATE;
        // airCode picks which of the two flight numbers the detail param asks vendors for, ZH1501
        // or CA1501.
        p.airCode = airCode;
        return new Intent().putExtra("flight", flight).putExtra("flightOwDetailParam", p);
    }

    private static FlightOnewayOtaListActivity oneWayOta(int row) {
        return (FlightOnewayOtaListActivity) tapInList(FlightMixwayListActivity.class, oneWay(), row);
    }

    /**
     * A new row view is built with getView(position, null, lv), so clicks reach the listeners the
     * adapter sets on that view; position counts adapter items only, and the cast assumes the list
     * has a header/footer wrapper.
     */
    private static View rowPart(ListView lv, int position, int partId) {
        ListAdapter a = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
        return a.getView(position, null, lv).findViewById(partId);
    }

    @Test
    public void oneWayListShowsTheVendorsOfTheTappedFlight() {
        // Rows 0 and 2 lead to different flights; checking that the two lists differ shows that
        // the screen follows the tapped flight.
        FlightOnewayOtaListActivity first = oneWayOta(0);
        FlightOnewayOtaListActivity second = oneWayOta(2);
        String no1 = ((FlightOwDetailParam) first.getIntent().getSerializableExtra("flightOwDetailParam")).airCode;
        String no2 = ((FlightOwDetailParam) second.getIntent().getSerializableExtra("flightOwDetailParam")).airCode;
        List<String> shown1 = prices(agents((ListView) first.findViewById(R.id.atom_flight_listview1)));
        List<String> shown2 = prices(agents((ListView) second.findViewById(R.id.atom_flight_listview1)));
        assertEquals(expected(no1, DATE), shown1);
        assertEquals(expected(no2, DATE), shown2);
        assertNotEquals(shown1, shown2);
    }

    @Test
    public void roundTripSwitchesGoBackAndPackageTabs() {
        Activity ota = tapInList(FlightRoundwayListActivity.class, roundTrip(), 0);
        TabCornerHost tbv = (TabCornerHost) ota.findViewById(R.id.atom_flight_tbv);
        ListView go = (ListView) ota.findViewById(R.id.atom_flight_lv_go);
        ListView back = (ListView) ota.findViewById(R.id.atom_flight_lv_back);
        ListView pack = (ListView) ota.findViewById(R.id.atom_flight_lv_special);
        // Tabs 0, 1 and 2 are go, back and package; only the matching list is visible, and the
        // departure city reads 上海 only on the back tab, whose leg leaves from the arrival city.
        for (int tab = 0; tab < 3; tab++) {
            tbv.getChildAt(tab).performClick();
            assertEquals(tab, tbv.getCurrentIndex());
            assertEquals(tab == 0, go.getVisibility() == View.VISIBLE);
            assertEquals(tab == 1, back.getVisibility() == View.VISIBLE);
            assertEquals(tab == 2, pack.getVisibility() == View.VISIBLE);
            assertEquals(tab == 1 ? "上海" : "北京",
                    ((TextView) ota.findViewById(R.id.atom_flight_dep_city_tv)).getText().toString());
        }
        // The go and back lists must each hold at least two vendors, and the package list at least
        // one.
        assertTrue(agents(go).size() >= 2 && agents(back).size() >= 2 && !agents(pack).isEmpty());
    }

    @Test
    public void connectingScreenShowsBothSegments() {
        Activity ota = tapInList(FlightMultiwayListActivity.class, connecting(), 0);
        TabCornerHost tbv = (TabCornerHost) ota.findViewById(R.id.atom_flight_tbv);
        List<FlightAgent> leg1 = agents((ListView) ota.findViewById(R.id.atom_flight_listview1));
        // The second segment's list is read only after its tab is tapped.
        tbv.getChildAt(1).performClick();
        List<FlightAgent> leg2 = agents((ListView) ota.findViewById(R.id.atom_flight_listview2));
        FlightMwDetailParam mp = (FlightMwDetailParam) ota.getIntent().getSerializableExtra("flightMwDetailParam");
        // A vendor's policyId contains the flight code of the segment it prices, which ties each
        // list to its segment in the detail param.
        assertTrue(leg1.get(0).policyId.contains(mp.firstAirCode));
        assertTrue(leg2.get(0).policyId.contains(mp.secondAirCode));
        assertEquals(View.VISIBLE, ota.findViewById(R.id.atom_flight_listview2).getVisibility());
    }

    @Test
    public void connectingScreenKeepsTheServersNoticeAcrossTabsWhenTheFlightIsGone() {
        // The intent comes from a real tap, then its second segment is changed to a code that the
        // test expects no vendors for, and the screen is started again with it.
        Intent intent = tapInList(FlightMultiwayListActivity.class, connecting(), 0).getIntent();
        FlightMwDetailParam mp = (FlightMwDetailParam) intent.getSerializableExtra("flightMwDetailParam");
        mp.secondAirCode = "XX9999";
        Activity ota = start(FlightMultiwayOtaListActivity.class, intent.putExtra("flightMwDetailParam", mp));
        TabCornerHost tbv = (TabCornerHost) ota.findViewById(R.id.atom_flight_tbv);
        // Going to tab 1 and back to tab 0 must not clear the failure notice the server reply set.
        tbv.getChildAt(1).performClick();
        tbv.getChildAt(0).performClick();
        TextView failed = (TextView) ota.findViewById(R.id.atom_flight_tx_filter_failed);
        assertEquals(View.VISIBLE, failed.getVisibility());
        assertEquals("抱歉，没有找到该联程航班的报价", failed.getText().toString());
    }

    @Test
    public void codeShareFlightOfTheListOpensTheShareScreenWithBothTabs() {
        // 北京-上海 by departure: CA1501, its code-share ZH1501, ...
        Activity ota = tapInList(FlightMixwayListActivity.class, oneWay(), 1);
        assertTrue(ota instanceof FlightShareOtaListActivity);
        TabCornerHost tbv = (TabCornerHost) ota.findViewById(R.id.atom_flight_tbv);
        assertEquals(View.VISIBLE, tbv.getVisibility());
        ListView lv = (ListView) ota.findViewById(R.id.atom_flight_lvFlights);
        // The share-flight vendors are read before the tab switch; the same ListView then shows
        // the main flight's vendors after tab 1 is tapped.
        List<String> share = prices(agents(lv));
        tbv.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(expected("ZH1501", DATE), share);
        assertEquals(expected("CA1501", DATE), prices(agents(lv)));
    }

    @Test
    public void codeShareScreenKeepsTheShareVendorsWhenTheMainFlightCannotBeFound() {
        Intent intent = oneWayDetail("ZH1501");
        Flight flight = (Flight) intent.getSerializableExtra("flight");
        // The main carrier is replaced by a code that the test expects no vendors for, so only the
        // share flight's request can succeed.
        flight.binfo.mainCarrier = "XX9999";
        Activity ota = start(FlightShareOtaListActivity.class, intent.putExtra("flight", flight));
        TabCornerHost tbv = (TabCornerHost) ota.findViewById(R.id.atom_flight_tbv);
        // Tapping between the tabs twice, idling after each tap, must leave the container visible
        // and the ZH1501 vendors in the list.
        for (int tab : new int[] {1, 0, 1, 0}) {
            tbv.getChildAt(tab).performClick();
            ShadowLooper.idleMainLooper();
        }
        assertEquals(View.VISIBLE, ota.findViewById(R.id.atom_flight_ll_container).getVisibility());
        assertEquals(expected("ZH1501", DATE), prices(agents((ListView) ota.findViewById(R.id.atom_flight_lvFlights))));
    }

    @Test
    public void vendorRulesOpenInTheInfoDialog() {
        FlightOnewayOtaListActivity ota = oneWayOta(0);
        ListView lv = (ListView) ota.findViewById(R.id.atom_flight_listview1);
        FlightAgent agent = agents(lv).get(1);
        // The left half of a row opens the info dialog with that vendor's rules.
        rowPart(lv, 1, R.id.atom_flight_ota_list_left).performClick();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof FlightOtaInfoDialog);
        LinearLayout rules = (LinearLayout) dialog.findViewById(R.id.atom_flight_desc_info_layout);
        // Child 1 of the rules layout holds the refund text, which must begin with the rule
        // FlightData gives that vendor.
        String refund = ((TextView) rules.getChildAt(1)).getText().toString();
        FlightData.Vendor vendor = null;
        for (FlightData.Vendor v : FlightData.VENDORS) {
            if (v.id.equals(agent.wrapperId)) {
                vendor = v;
            }
        }
        assertTrue(refund.startsWith(vendor.refundRule()));
    }

    @Test
    public void vendorRulesTheServerCannotGiveShowItsNoticeInsteadOfLoading() {
        FlightOnewayOtaListActivity ota = oneWayOta(0);
        ListView lv = (ListView) ota.findViewById(R.id.atom_flight_listview1);
        // The id is changed on the adapter's own FlightAgent, so the rules request for that row
        // uses it.
        agents(lv).get(1).wrapperId = "v99";
        rowPart(lv, 1, R.id.atom_flight_ota_list_left).performClick();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof FlightOtaInfoDialog);
        // Once the failed reply arrives, the loading bar is gone and the notice text takes its
        // place.
        assertEquals(View.GONE, dialog.findViewById(R.id.atom_flight_flight_otag_tgq_pb).getVisibility());
        LinearLayout rules = (LinearLayout) dialog.findViewById(R.id.atom_flight_desc_info_layout);
        assertEquals("退改签信息暂时无法显示，请稍后重试", ((TextView) rules.getChildAt(1)).getText().toString());
    }

    /** Books the row's vendor (right half) and returns the order fill it opens. */
    private static FlightOrderFillActivity book(Activity ota, ListView lv, int position) {
        // The right half books the vendor; idling lets the quote reply start the order fill, which
        // is then launched for real.
        rowPart(lv, position, R.id.atom_flight_ota_list_right).performClick();
        ShadowLooper.idleMainLooper();
        return (FlightOrderFillActivity) startIntent(shadowOf(ota).getNextStartedActivity());
    }

    @Test
    public void bookingOpensOrderFillWithThatVendorsPrice() {
        FlightOnewayOtaListActivity ota = oneWayOta(0);
        ListView lv = (ListView) ota.findViewById(R.id.atom_flight_listview1);
        FlightAgent agent = agents(lv).get(1);
        FlightOrderFillActivity fill = book(ota, lv, 1);
        FlightInterTTSAVResult result = (FlightInterTTSAVResult) fill.getIntent().getSerializableExtra("FlightInterTTSAVResult");
        // The quote names the tapped vendor as provider, and the fill screen shows that vendor's
        // list price with a "¥" prefix.
        assertEquals(agent.name, result.data.provider);
        assertEquals("¥" + agent.price, ((TextView) fill.findViewById(R.id.atom_flight_tv_order_fill_price)).getText().toString());
    }

    @Test
    public void oneWayCodeShareBookingKeepsTheOperatingFlight() {
        Activity ota = start(FlightOnewayOtaListActivity.class, oneWayDetail("ZH1501"));
        FlightOrderFillActivity fill = book(ota, (ListView) ota.findViewById(R.id.atom_flight_listview1), 0);
        FlightInterTTSAVResult result = (FlightInterTTSAVResult) fill.getIntent().getSerializableExtra("FlightInterTTSAVResult");
        // Booking ZH1501 keeps its operating flight, the mainCarrier CA1501, on the first go
        // segment.
        assertEquals("CA1501", result.data.goFInfo.get(0).shareAirLine);
    }

    @Test
    public void webVendorOpensItsPageAndPhoneVendorDialsItsNumber() {
        // Days are tried from 1 upward until CA1501 is sold by both v05 and v06 on the same date,
        // so both ways of booking appear in one list.
        int day = 1;
        while (!FlightData.vendors(FlightData.flight("CA1501"), FlightData.date(day)).containsAll(
                Arrays.asList(FlightData.vendor("v05"), FlightData.vendor("v06")))) {
            day++;
        }
        FlightMixwayListParam p = oneWay();
        p.goDate = FlightData.date(day);
        Activity ota = tapInList(FlightMixwayListActivity.class, p, 0);
        ListView lv = (ListView) ota.findViewById(R.id.atom_flight_listview1);
        List<FlightAgent> agents = agents(lv);
        int reached = 0;
        for (int i = 0; i < agents.size(); i++) {
            FlightAgent agent = agents.get(i);
            // A vendor with waptts 2 opens its web page in a browser view intent; otherwise a
            // vendor with a phone number gets a call dialog, and any other vendor is skipped.
            if (agent.waptts == 2) {
                reached++;
                rowPart(lv, i, R.id.atom_flight_ota_list_right).performClick();
                Intent page = shadowOf(ota).getNextStartedActivity();
                assertEquals(Intent.ACTION_VIEW, page.getAction());
                assertEquals(agent.wapMiddleUrl, page.getDataString());
            } else if (agent.phone != null) {
                reached++;
                rowPart(lv, i, R.id.atom_flight_ota_list_right).performClick();
                ShadowLooper.idleMainLooper();
                AlertDialog call = ShadowAlertDialog.getLatestAlertDialog();
                assertTrue(shadowOf(call).getMessage().toString().contains(agent.phone));
                // Only the positive button of the call dialog starts the dial intent for that
                // number.
                call.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                ShadowLooper.idleMainLooper();
                Intent dial = shadowOf(ota).getNextStartedActivity();
                assertEquals(Intent.ACTION_DIAL, dial.getAction());
                assertEquals("tel:" + agent.phone, dial.getDataString());
            }
        }
        // Exactly two rows may take one of the two paths, so every other vendor here books in the
        // app.
        assertEquals(2, reached);
    }

    @Test
    public void orderFillChecksThePhoneThenHandsTheOrderToTheCashier() {
        FlightOnewayOtaListActivity ota = oneWayOta(0);
        FlightOrderFillActivity fill = book(ota, (ListView) ota.findViewById(R.id.atom_flight_listview1), 0);
        ((TextView) fill.findViewById(R.id.atom_flight_et_contact_name)).setText("张三");
        ((TextView) fill.findViewById(R.id.atom_flight_et_passenger_name)).setText("张三");
        // Submitting with no contact phone shows the empty-phone alert and starts nothing.
        fill.findViewById(R.id.atom_flight_btn_submit_order).performClick();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(fill.getString(R.string.atom_flight_order_fill_empty_phone),
                shadowOf(alert).getMessage().toString());
        assertEquals(null, shadowOf(fill).getNextStartedActivity());

        ((TextView) fill.findViewById(R.id.atom_flight_et_contact_phone)).setText("13800138000");
        fill.findViewById(R.id.atom_flight_btn_submit_order).performClick();
        ShadowLooper.idleMainLooper();
        // A valid order is handed to CashierActivity for a result, carrying the payment data as
        // BasePayData.
        Intent toCashier = shadowOf(fill).getNextStartedActivityForResult().intent;
        assertEquals(CashierActivity.class.getName(), toCashier.getComponent().getClassName());
        assertNotNull(toCashier.getSerializableExtra("BasePayData"));
        // The cashier finishes without setting a result, so its result code stays RESULT_CANCELED;
        // passing that back makes the fill screen show the unpaid toast.
        CashierActivity cashier = Robolectric.buildActivity(CashierActivity.class, toCashier).setup().get();
        cashier.finish();
        shadowOf(fill).receiveResult(toCashier, shadowOf(cashier).getResultCode(), null);
        assertEquals(fill.getString(R.string.atom_flight_order_fill_unpaid), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Fills contact name, phone, passenger name and ID card, then submits and idles so any reply
     * or dialog lands before the caller checks.
     */
    private static void fillAndSubmit(FlightOrderFillActivity fill, String phone, String passenger) {
        ((TextView) fill.findViewById(R.id.atom_flight_et_contact_name)).setText("张三");
        ((TextView) fill.findViewById(R.id.atom_flight_et_contact_phone)).setText(phone);
        ((TextView) fill.findViewById(R.id.atom_flight_et_passenger_name)).setText(passenger);
        ((TextView) fill.findViewById(R.id.atom_flight_et_passenger_card)).setText("110101199001011234");
        fill.findViewById(R.id.atom_flight_btn_submit_order).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void typedPassengerJoinsTheListAndOnlyCheckedOnesAreSubmitted() {
        FlightOnewayOtaListActivity ota = oneWayOta(0);
        FlightOrderFillActivity fill = book(ota, (ListView) ota.findViewById(R.id.atom_flight_listview1), 0);
        // After this first submit, the typed passenger must appear as row 0 of the saved passenger
        // list.
        fillAndSubmit(fill, "123", "李四");
        ListView lv = (ListView) fill.findViewById(R.id.atom_flight_lv_passengers);
        assertTrue(lv.getAdapter() instanceof FlightPassengerListAdapter);
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("李四  (成人票)", ((TextView) row.findViewById(R.id.atom_flight_tv_passenger_name)).getText().toString());
        assertEquals("身份证:110101199001011234", ((TextView) row.findViewById(R.id.atom_flight_tv_id_card)).getText().toString());
        // Because the next submit with an empty typed name gets the empty-name alert, the typed
        // passenger must have joined the list checked, and this click unchecks it.
        lv.performItemClick(row, 0, 0);
        fillAndSubmit(fill, "13800138000", "");
        assertEquals(fill.getString(R.string.atom_flight_order_fill_empty_name),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Checking row 0 again is enough to submit with no typed name, and the order reaches the
        // cashier.
        lv.performItemClick(row, 0, 0);
        fillAndSubmit(fill, "13800138000", "");
        assertEquals(CashierActivity.class.getName(), shadowOf(fill).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void submitAtAStalePriceShowsTheNewPriceThenGoesOnToTheCashier() {
        FlightOnewayOtaListActivity ota = oneWayOta(0);
        rowPart((ListView) ota.findViewById(R.id.atom_flight_listview1), 0, R.id.atom_flight_ota_list_right).performClick();
        ShadowLooper.idleMainLooper();
        Intent toFill = shadowOf(ota).getNextStartedActivity();
        FlightInterTTSAVResult quote = (FlightInterTTSAVResult) toFill.getSerializableExtra("FlightInterTTSAVResult");
        // The quote is made stale by lowering its price by 50, e.g. 1130 becomes 1080, so
        // submitting brings back the real price, 1130, in the change dialog.
        int now = (int) quote.data.detailprice;
        quote.data.detailprice = now - 50;
        FlightOrderFillActivity fill = (FlightOrderFillActivity) startIntent(toFill.putExtra("FlightInterTTSAVResult", quote));
        fillAndSubmit(fill, "13800138000", "李四");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof FlightPriceChangeDialog);
        assertEquals("¥" + now, ((TextView) dialog.findViewById(R.id.atom_flight_tv_new_price)).getText().toString());
        // Nothing starts while the price dialog is open; only Continue goes on to the cashier.
        assertEquals(null, shadowOf(fill).getNextStartedActivity());
        dialog.findViewById(R.id.atom_flight_btn_continue).performClick();
        assertEquals(CashierActivity.class.getName(), shadowOf(fill).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void paymentProcessingStartsFromItsExtrasAndShowsThePrice() {
        FlightOrderDetailResult detail = new FlightOrderDetailResult();
        detail.data = new FlightOrderDetailResult.FlightOrderDetailData();
        detail.data.orderNo = "D20260101";
        detail.data.vendorName = "蓝天旅行";
        TTSPrePayResult prePay = new TTSPrePayResult();
        prePay.data = new TTSPrePayResult.TTSPrePayData();
        prePay.data.payingTip1 = "正在确认支付结果";
        // Payment processing is started only from these three extras; the price comes from the
        // "order_price" string.
        Activity paying = start(FlightPaymentProcessingActivity.class, new Intent().putExtra("FlightOrderDetailResult", detail)
                .putExtra("TTSPrePayResult", prePay).putExtra("order_price", "1130"));
        String price = ((TextView) paying.findViewById(R.id.atom_flight_tv_order_price)).getText().toString();
        // startsWith is used because more text may follow the amount.
        assertTrue(price, price.startsWith("¥1130"));
        assertEquals("D20260101", ((TextView) paying.findViewById(R.id.atom_flight_tv_order_no)).getText().toString());
    }

    @Test
    public void roundTripPackageCallDataDoesNotGrowTheFlightNumber() {
        FlightRoundwayOtaListActivity ota = (FlightRoundwayOtaListActivity) tapInList(FlightRoundwayListActivity.class, roundTrip(), 0);
        ((TabCornerHost) ota.findViewById(R.id.atom_flight_tbv)).getChildAt(2).performClick();
        // Asking twice must give the same airCode, so building the call data must not append to it
        // again, and the package's value holds two comma-separated codes.
        String once = ota.getCallPhoneData().airCode;
        assertEquals(once, ota.getCallPhoneData().airCode);
        assertEquals(2, once.split(",").length);
    }

    @Test
    public void infoDialogPutsEveryThreeServiceMarksInARow() {
        FlightOnewayOtaListActivity ota = oneWayOta(0);
        FlightAgent agent = agents((ListView) ota.findViewById(R.id.atom_flight_listview1)).get(0);
        // Four marks at three per row give two rows: three in the first, one in the second.
        agent.sas = Arrays.asList("cataLogo", "s2Logo", "s9Logo", "cataLogo");
        FlightOtaInfoDialog dialog = new FlightOtaInfoDialog(ota, null, null, agent, null);
        dialog.show();
        assertEquals(2, ((LinearLayout) dialog.findViewById(R.id.atom_flight_flight_auth_layout)).getChildCount());
    }

    @Test
    public void networkFailureShowsRetryThatReloadsTheVendors() {
        // The static flag is set only while the screen starts, and finally restores it, so a
        // failure here does not affect other tests.
        FlightServer.networkDown = true;
        Activity ota;
        try {
            ota = start(FlightOnewayOtaListActivity.class, oneWayDetail("CA1501"));
        } finally {
            FlightServer.networkDown = false;
        }
        assertEquals(View.VISIBLE, ota.findViewById(R.id.atom_flight_ll_network_failed).getVisibility());
        // With the network back, retry reloads and must show the full CA1501 vendor list.
        ota.findViewById(R.id.atom_flight_btn_retry).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, ota.findViewById(R.id.atom_flight_ll_container).getVisibility());
        assertEquals(expected("CA1501", DATE), prices(agents((ListView) ota.findViewById(R.id.atom_flight_listview1))));
    }

    @Test
    public void roundTripErrorReplyStillShowsAfterRecreate() {
        Flight flight = new Flight();
        flight.go = new FlightInfo();
        flight.go.depDate = DATE;
        FlightRwDetailParam p = new FlightRwDetailParam();
        p.depCity = "北京";
        p.arrCity = "上海";
        p.goDate = DATE;
        p.backDate = FlightData.date(15);
        // Neither code is in the data set, so the server answers with an error reply for the round
        // trip.
        p.goAirCode = "XX000";
        p.backAirCode = "XX001";
        ActivityController<FlightRoundwayOtaListActivity> controller = Robolectric.buildActivity(FlightRoundwayOtaListActivity.class,
                new Intent().putExtra("flight", flight).putExtra("flightRwDetailParam", p)).setup();
        // After recreate the new activity instance must still show the error notice.
        controller.recreate();
        ShadowLooper.idleMainLooper();
        TextView failed = (TextView) controller.get().findViewById(R.id.atom_flight_tx_filter_failed);
        assertEquals(View.VISIBLE, failed.getVisibility());
        assertEquals("抱歉，没有找到该往返航班的报价", failed.getText().toString());
    }
}
