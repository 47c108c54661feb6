/*
 * Robolectric tests of the international vendor-quote screens for one-way, code-share, transfer,
 * round-trip, connecting and multipass trips, covering both success and failure replies. Each
 * screen is opened in one of two ways: built directly from a detail param, or reached by tapping a
 * row in a list screen and launching the intent that the tap recorded. After every launch or click
 * the main looper is drained, so the replies from FlightServer are already applied when views are
 * read. shown() turns a screen's vendor rows into name+price strings, and expected() builds the
 * same strings from FlightData, so the two lists can be compared. FlightServer.networkDown is
 * static state that some tests switch on, and it is reset after every test.
 */
package com.lantalio.atom.flight.activity.internat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lantalio.atom.flight.R;
import com.lantalio.atom.flight.TestViews;
import com.lantalio.atom.flight.activity.inland.FlightMixwayListActivity;
import com.lantalio.atom.flight.activity.inland.FlightMultiwayListActivity;
import com.lantalio.atom.flight.activity.inland.FlightRoundwayListActivity;
import com.lantalio.atom.flight.adapter.internat.FlightInterPassengerListAdapter;
import com.lantalio.atom.flight.dlg.FlightOtaInfoDialog;
import com.lantalio.atom.flight.model.FSearchParam;
import com.lantalio.atom.flight.model.param.flight.FlightListParam;
import com.lantalio.atom.flight.model.param.flight.FlightMixwayListParam;
import com.lantalio.atom.flight.model.param.flight.FlightMpDetailParam;
import com.lantalio.atom.flight.model.param.flight.FlightMultiwayListParam;
import com.lantalio.atom.flight.model.param.flight.FlightMwDetailParam;
import com.lantalio.atom.flight.model.param.flight.FlightOwDetailParam;
import com.lantalio.atom.flight.model.param.flight.FlightRoundwayListParam;
import com.lantalio.atom.flight.model.param.flight.FlightRwDetailParam;
import com.lantalio.atom.flight.model.response.flight.Flight;
import com.lantalio.atom.flight.model.response.flight.FlightAgent;
import com.lantalio.atom.flight.model.response.flight.FlightDetail;
import com.lantalio.atom.flight.model.response.flight.FlightInterTTSAVResult;
import com.lantalio.atom.flight.model.response.flight.FlightOrderDetailResult;
import com.lantalio.atom.flight.view.TabCornerHost;
import com.lantalio.pay.outer.activity.CashierActivity;
import com.lantalio.server.FlightData;
import com.lantalio.server.FlightServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OtaInterTest {

    /**
     * Departure date ten days from today, shared by most tests so that the screens and expected()
     * read the same day of FlightData.
     */
    private static final String DATE = FlightData.date(10);

    /**
     * Runs after every test. A test that sets networkDown and then fails before switching it back
     * would otherwise leave every later test offline.
     */
    @After
    public void networkUp() {
        FlightServer.networkDown = false;
    }

    /**
     * Builds the activity through setup() (create, start, resume), then idles the main looper.
     * This lets work posted during startup, such as handling the server reply, finish before the
     * caller inspects views.
     */
    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Launches whatever activity `from` last asked to start, using the same intent. The class is
     * resolved from the component name, which needs the unchecked cast because Class.forName
     * yields Class<?>.
     */
    @SuppressWarnings("unchecked")
    private static Activity startNext(Activity from) {
        // Robolectric only records started intents. Nothing runs until the intent is built into an
        // activity here. If `from` started nothing, this is null and the next line throws.
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            return start((Class<Activity>) Class.forName(next.getComponent().getClassName()), next);
        } catch (ClassNotFoundException e) {
            // Rethrown as an AssertionError so callers need no throws clause and the test simply
            // fails.
            throw new AssertionError(e);
        }
    }

    /**
     * Opens a list screen with the param under "flightListParam", clicks the given row (passed as
     * both position and id) and returns the screen that click started.
     */
    private static Activity tapInList(Class<? extends Activity> listClass, FlightListParam p, int row) {
        Activity list = start(listClass, new Intent().putExtra("flightListParam", p));
        ListView lv = (ListView) list.findViewById(R.id.atom_flight_lv_flights);
        // The row view argument is null, so the list's item-click listener must rely only on
        // position and id.
        lv.performItemClick(null, row, row);
        return startNext(list);
    }

    /**
     * The vendor lists have header views, so ListView wraps their adapter in a
     * HeaderViewListAdapter. Unwrapping returns the screen's own adapter, whose index 0 is the
     * first vendor rather than the header.
     */
    private static ListAdapter rows(Activity a, int listId) {
        ListAdapter adapter = ((ListView) a.findViewById(listId)).getAdapter();
        return ((HeaderViewListAdapter) adapter).getWrappedAdapter();
    }

    /**
     * Reads every row in adapter order as name followed by price. For example, a vendor named A at
     * price 1200 becomes "A1200". Because the order is kept, equality with expected() also checks
     * the sort.
     */
    private static List<String> shown(Activity a, int listId) {
        ListAdapter adapter = rows(a, listId);
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Assumes every item of these adapters is a FlightAgent. Any other item type would
            // fail the cast.
            FlightAgent agent = (FlightAgent) adapter.getItem(i);
            list.add(agent.name + agent.price);
        }
        return list;
    }

    /** name + price of the vendors of one flight, cheapest first, as the data set computes them. */
    private static List<String> expected(String number, String date) {
        final FlightData.Flight f = FlightData.flight(number);
        // Copied into a new list so that sorting does not reorder the list FlightData returned.
        List<FlightData.Vendor> vendors = new ArrayList<FlightData.Vendor>(FlightData.vendors(f, date));
        // Ascending by offset: a vendor with offset 0 comes before one with offset 30. The
        // cheapest-first order described above relies on the vendor price rising with offset.
        java.util.Collections.sort(vendors, (x, y) -> x.offset - y.offset);
        List<String> list = new ArrayList<String>();
        for (FlightData.Vendor v : vendors) {
            list.add(v.name + FlightData.vendorPrice(v, f, date));
        }
        return list;
    }

    /**
     * Builds a fresh view for the row with no convertView and clicks one part of it (the left info
     * area or the right book area). Only listeners attached inside getView are exercised, not the
     * ListView's item click.
     */
    private static void click(Activity a, int listId, int row, int partId) {
        ListView lv = (ListView) a.findViewById(listId);
        rows(a, listId).getView(row, null, lv).findViewById(partId).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Switches tab by clicking the index-th child of the tab host. Each screen maps indexes to its
     * own lists (go/back, pass1/pass2, or leg1/leg2/package).
     */
    private static void tab(Activity a, int index) {
        ((TabCornerHost) a.findViewById(R.id.atom_flight_tbv)).getChildAt(index).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Defaults to an international trip from 北京 to 东京.
     */
    private static FlightInterOnewayOtaListActivity oneWay(String airCode, String transCity) {
        return oneWay(airCode, transCity, "东京", 1);
    }

    /**
     * Opens the one-way vendor screen directly from a Flight and a FlightOwDetailParam. A non-null
     * transCity with a slash-joined airCode such as "CA1501/NH920" describes a transfer, while a
     * null transCity is a direct flight.
     */
    private static FlightInterOnewayOtaListActivity oneWay(String airCode, String transCity, String arrCity, int isInter) {
        Flight flight = new Flight();
        flight.transCity = transCity;
        FlightOwDetailParam p = new FlightOwDetailParam();
        p.depCity = "北京";
        p.arrCity = arrCity;
        p.goDate = DATE;
        p.airCode = airCode;
        p.isInter = isInter;
        return start(FlightInterOnewayOtaListActivity.class,
                new Intent().putExtra("flight", flight).putExtra("flightOwDetailParam", p));
    }

    @Test
    public void oneWayListOpensTheTappedFlightsVendors() {
        FlightMixwayListParam p = new FlightMixwayListParam();
        p.depCity = "北京";
        p.arrCity = "东京";
        p.goDate = DATE;
        // 北京-东京 by departure: CA925, its code-share NH5925, NH964
        Activity first = tapInList(FlightMixwayListActivity.class, p, 0);
        // Row 2 is opened from a second list screen so that each vendor screen comes from its own
        // tap.
        Activity second = tapInList(FlightMixwayListActivity.class, p, 2);
        assertTrue(first instanceof FlightInterOnewayOtaListActivity);
        assertEquals(expected("CA925", DATE), shown(first, R.id.atom_flight_listview3));
        assertEquals(expected("NH964", DATE), shown(second, R.id.atom_flight_listview3));
        // Guards against both screens showing the same vendors, which would happen if the row
        // tapped were ignored.
        assertNotEquals(shown(first, R.id.atom_flight_listview3), shown(second, R.id.atom_flight_listview3));

        // Row 1 is the code-share NH5925, which must open the share screen instead of the one-way
        // one.
        Activity share = tapInList(FlightMixwayListActivity.class, p, 1);
        assertTrue(share instanceof FlightInterShareOtaListActivity);
        // The share screen's flight list is expected to have zero height after layout.
        assertEquals(0, share.findViewById(R.id.atom_flight_lvFlights).getHeight());
        // The first tab lists the code-share flight's own vendors. Tab 1 lists the operating
        // flight CA925's vendors.
        assertEquals(expected("NH5925", DATE), shown(share, R.id.atom_flight_lv_go));
        tab(share, 1);
        assertEquals(expected("CA925", DATE), shown(share, R.id.atom_flight_lv_back));
    }

    @Test
    public void oneWayScreenShowsTheDomesticDetailReply() {
        // A domestic route (isInter 0) still has to fill the one-way screen's package list.
        FlightInterOnewayOtaListActivity ota = oneWay("CA1501", null, "上海", 0);
        // Compared as sets, so only which vendors appear is checked, not their order or repeats.
        assertEquals(new HashSet<String>(expected("CA1501", DATE)), new HashSet<String>(shown(ota, R.id.atom_flight_listview3)));
    }

    @Test
    public void transferTabsSwitchBetweenLegsAndPackage() {
        // A transfer via 上海 shows the tab bar, with one tab per leg plus a package tab.
        FlightInterOnewayOtaListActivity ota = oneWay("CA1501/NH920", "上海");
        assertEquals(View.VISIBLE, ota.findViewById(R.id.atom_flight_tbv).getVisibility());
        tab(ota, 0);
        assertEquals(expected("CA1501", DATE), shown(ota, R.id.atom_flight_listview1));
        tab(ota, 1);
        // Each tab must also make its own list visible, not just fill it.
        assertEquals(View.VISIBLE, ota.findViewById(R.id.atom_flight_listview2).getVisibility());
        assertEquals(expected("NH920", DATE), shown(ota, R.id.atom_flight_listview2));
        tab(ota, 2);
        assertEquals(View.VISIBLE, ota.findViewById(R.id.atom_flight_listview3).getVisibility());
        // The package vendors are not tied to one FlightData flight, so only non-emptiness is
        // checked.
        assertFalse(shown(ota, R.id.atom_flight_listview3).isEmpty());
    }

    @Test
    public void roundTripAndConnectingListsOpenTheirScreens() {
        FlightRoundwayListParam rp = new FlightRoundwayListParam();
        rp.depCity = "北京";
        rp.arrCity = "东京";
        rp.goDate = DATE;
        // The return date (14 days from today) is later than the outbound date.
        rp.backDate = FlightData.date(14);
        Activity round = tapInList(FlightRoundwayListActivity.class, rp, 0);
        assertTrue(round instanceof FlightInterRoundwayOtaListActivity);
        // Row 0 of the round-trip list is taken to be the first FlightData flight for the route
        // and day, so its vendors are the expected go list.
        String go = FlightData.flights("北京", "东京", DATE).get(0).number;
        assertEquals(expected(go, DATE), shown(round, R.id.atom_flight_lv_go));
        tab(round, 1);
        assertFalse(shown(round, R.id.atom_flight_lv_back).isEmpty());

        FlightMultiwayListParam mp = new FlightMultiwayListParam();
        mp.depCity = "北京";
        mp.arrCity = "东京";
        mp.goDate = DATE;
        // The connecting list's first row opens the two-leg vendor screen. Tab 0 shows the first
        // leg and tab 1 the second.
        Activity connecting = tapInList(FlightMultiwayListActivity.class, mp, 0);
        assertTrue(connecting instanceof FlightInterMultiwayOtaListActivity);
        assertFalse(shown(connecting, R.id.atom_flight_listview1).isEmpty());
        tab(connecting, 1);
        assertFalse(shown(connecting, R.id.atom_flight_listview2).isEmpty());
    }

    @Test
    public void codeShareTabsShowEachFlightsVendors() {
        // A one-entry finfo with codeShare 1 and mainCarrier NH964 marks CA925 as a code-share of
        // NH964.
        Flight flight = new Flight();
        flight.finfo = new ArrayList<FlightDetail>();
        flight.finfo.add(new FlightDetail());
        flight.finfo.get(0).codeShare = 1;
        flight.finfo.get(0).mainCarrier = "NH964";
        FlightOwDetailParam p = new FlightOwDetailParam();
        p.depCity = "北京";
        p.arrCity = "东京";
        p.goDate = DATE;
        p.airCode = "CA925";
        p.isInter = 1;
        Activity ota = start(FlightInterShareOtaListActivity.class,
                new Intent().putExtra("flight", flight).putExtra("flightOwDetailParam", p));
        // The go tab quotes the code-share number from the param (airCode), and the back tab
        // quotes the mainCarrier.
        assertEquals(expected("CA925", DATE), shown(ota, R.id.atom_flight_lv_go));
        tab(ota, 1);
        assertEquals(expected("NH964", DATE), shown(ota, R.id.atom_flight_lv_back));
    }

    @Test
    public void multipassShowsLegsAndItsRetryAndInfoClickWork() {
        // Offline from the start, so the first request fails and the screen shows its
        // network-failure layout.
        FlightServer.networkDown = true;
        FlightMpDetailParam p = new FlightMpDetailParam();
        p.goDate = DATE;
        p.backDate = FlightData.date(16);
        p.firstAirCode = "CA925";
        p.secondAirCode = "MU524";
        Activity ota = start(FlightInterMultipassOtaListActivity.class, new Intent()
                .putExtra("flight", new Flight()).putExtra("flightMpDetailParam", p));
        assertEquals(View.VISIBLE, ota.findViewById(R.id.atom_flight_ll_network_failed).getVisibility());
        FlightServer.networkDown = false;
        // Retry after the network comes back must reload both passes.
        ota.findViewById(R.id.atom_flight_btn_retry).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(expected("CA925", DATE), shown(ota, R.id.atom_flight_lv_pass1));
        tab(ota, 1);
        // The second pass is priced on its own date (backDate, 16 days from today), not on goDate.
        assertEquals(expected("MU524", p.backDate), shown(ota, R.id.atom_flight_lv_pass2));
        int row = 0;
        // Scans for the first vendor with waptts 1. Clicking that row's left part must show the
        // info dialog and start no activity.
        while (((FlightAgent) rows(ota, R.id.atom_flight_lv_pass2).getItem(row)).waptts != 1) {
            row++;
        }
        click(ota, R.id.atom_flight_lv_pass2, row, R.id.atom_flight_ota_list_left);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(ota).getNextStartedActivity());

        // Edits the same row item in place into a phone-only vendor (waptts 0 with a phone number)
        // before the row is rebuilt by the next click.
        FlightAgent phoneOnly = (FlightAgent) rows(ota, R.id.atom_flight_lv_pass2).getItem(row);
        phoneOnly.waptts = 0;
        phoneOnly.phone = "4008123123";
        click(ota, R.id.atom_flight_lv_pass2, row, R.id.atom_flight_ota_list_left);
        // A phone-only vendor gets a confirm alert instead of the info dialog.
        assertFalse(ShadowDialog.getLatestDialog() instanceof FlightOtaInfoDialog);
        // Confirming the alert must start a dial intent whose data is the vendor's number with the
        // tel: scheme.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("tel:4008123123", shadowOf(ota).getNextStartedActivity().getDataString());
    }

    @Test
    public void rulesDialogShowsTheVendorsRules() {
        FlightInterOnewayOtaListActivity ota = oneWay("CA925", null);
        // Row 1 is used, so the check does not pass just because the dialog always shows the first
        // vendor.
        FlightAgent agent = (FlightAgent) rows(ota, R.id.atom_flight_listview3).getItem(1);
        click(ota, R.id.atom_flight_listview3, 1, R.id.atom_flight_ota_list_left);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String text = TestViews.texts(dialog.getWindow().getDecorView());
        // Checks the refund rule of each data-set vendor whose id equals the row's wrapperId. If
        // none match, only the name check below applies.
        for (FlightData.Vendor v : FlightData.VENDORS) {
            if (v.id.equals(agent.wrapperId)) {
                assertTrue(text, text.contains(v.refundRule()));
            }
        }
        assertTrue(text, text.contains(agent.name));
    }

    @Test
    public void bookingOpensInterOrderFillAndSubmitReachesCashier() {
        // Sets the search for the same route and date, which the order-fill flow reads.
        FSearchParam.setSearch("北京", "东京", DATE, null);
        FlightInterOnewayOtaListActivity ota = oneWay("CA925", null);
        FlightAgent agent = (FlightAgent) rows(ota, R.id.atom_flight_listview3).getItem(0);
        // The right part of a row is the book action. It opens the international order-fill screen
        // with the quote in the intent.
        click(ota, R.id.atom_flight_listview3, 0, R.id.atom_flight_ota_list_right);
        Activity fill = startNext(ota);
        assertTrue(fill instanceof FlightInterOrderFillActivity);
        FlightInterTTSAVResult result = (FlightInterTTSAVResult) fill.getIntent().getSerializableExtra("FlightInterTTSAVResult");
        // The quote's detailprice is the row's price string parsed as a double, compared within
        // 0.001 to allow for float rounding.
        assertEquals(Double.parseDouble(agent.price), result.data.detailprice, 0.001);
        // the order's price is the fare and the tax that the vendor row shows
        assertTrue(((TextView) fill.findViewById(R.id.atom_flight_tv_order_fill_price)).getText().toString().contains(agent.totalPrice));
        ((EditText) fill.findViewById(R.id.atom_flight_et_contact_name)).setText("张三");
        ((EditText) fill.findViewById(R.id.atom_flight_et_contact_phone)).setText("13800138000");
        ((EditText) fill.findViewById(R.id.atom_flight_et_passenger_name)).setText("ZHANG/SAN");
        // Submitting with a contact name, a phone number and one passenger name must go straight
        // to the cashier.
        fill.findViewById(R.id.atom_flight_btn_submit_order).performClick();
        ShadowLooper.idleMainLooper();
        Intent cashier = shadowOf(fill).getNextStartedActivity();
        assertEquals(CashierActivity.class.getName(), cashier.getComponent().getClassName());
        // The payment data handed to the cashier must carry the same total shown in the vendor
        // row.
        assertEquals(agent.totalPrice, ((FlightOrderDetailResult.FlightOrderDetailDataNew) cashier.getSerializableExtra("BasePayData")).orderPrice);
        ListView passengers = (ListView) fill.findViewById(R.id.atom_flight_lv_passengers);
        assertTrue(passengers.getAdapter() instanceof FlightInterPassengerListAdapter);
        // The passenger list's first row shows the typed name at its start. Anything may follow
        // it.
        assertTrue(((TextView) passengers.getAdapter().getView(0, null, passengers).findViewById(R.id.atom_flight_tv_passenger_name))
                .getText().toString().startsWith("ZHANG/SAN"));
    }

    @Test
    public void errorReplyShowsFailureAndRetryReloads() {
        // XX000 has no quotes in the data set, so the reply is an error and the screen shows the
        // no-quote message.
        FlightInterOnewayOtaListActivity ota = oneWay("XX000", null);
        TextView failed = (TextView) ota.findViewById(R.id.atom_flight_tx_filter_failed);
        assertEquals(View.VISIBLE, failed.getVisibility());
        assertEquals("抱歉，没有找到该航班的报价", failed.getText().toString());

        // This second screen is built while offline, so it shows the network-failure layout. Retry
        // then loads the normal vendor list.
        FlightServer.networkDown = true;
        FlightInterOnewayOtaListActivity down = oneWay("CA925", null);
        assertEquals(View.VISIBLE, down.findViewById(R.id.atom_flight_ll_network_failed).getVisibility());
        FlightServer.networkDown = false;
        down.findViewById(R.id.atom_flight_btn_retry).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(expected("CA925", DATE), shown(down, R.id.atom_flight_listview3));
    }

    @Test
    public void roundTripErrorReplyStillShowsAfterRecreate() {
        Flight flight = new Flight();
        // An empty ginfos list with unknown codes for both legs gives an error reply for the round
        // trip.
        flight.ginfos = new ArrayList<FlightDetail>();
        FlightRwDetailParam p = new FlightRwDetailParam();
        p.depCity = "北京";
        p.arrCity = "东京";
        p.goDate = DATE;
        p.backDate = FlightData.date(14);
        p.goAirCode = "XX000";
        p.backAirCode = "XX001";
        p.isInter = 1;
        ActivityController<FlightInterRoundwayOtaListActivity> controller = Robolectric.buildActivity(FlightInterRoundwayOtaListActivity.class,
                new Intent().putExtra("flight", flight).putExtra("flightRwDetailParam", p)).setup();
        // Recreating the activity rebuilds it from its saved state. The failure message must still
        // be visible afterwards, not an empty list.
        controller.recreate();
        ShadowLooper.idleMainLooper();
        TextView failed = (TextView) controller.get().findViewById(R.id.atom_flight_tx_filter_failed);
        assertEquals(View.VISIBLE, failed.getVisibility());
        assertEquals("抱歉，没有找到该航班的报价", failed.getText().toString());
    }

    @Test
    public void connectingErrorReplyKeepsFailureOnSecondLegTab() {
        Flight flight = new Flight();
        flight.transCity = "上海";
        FlightMwDetailParam p = new FlightMwDetailParam();
        p.depCity = "北京";
        p.arrCity = "东京";
        p.goDate = DATE;
        p.firstAirCode = "XX000";
        p.secondAirCode = "XX001";
        Activity ota = start(FlightInterMultiwayOtaListActivity.class,
                new Intent().putExtra("flight", flight).putExtra("flightMwDetailParam", p));
        // Switching to the second-leg tab must not hide the failure message shown for the error
        // reply.
        tab(ota, 1);
        TextView failed = (TextView) ota.findViewById(R.id.atom_flight_tx_filter_failed);
        assertEquals(View.VISIBLE, failed.getVisibility());
        assertEquals("抱歉，没有找到该航班的报价", failed.getText().toString());
    }
}
