/*
 * Drives the domestic order-fill native module by name through QReactNative, the same path
 * JavaScript calls take, and checks what each call does to the hosting ReactPageActivity. Before
 * each test, openOrderFillPage registers the search/OTA bridge, opens the React page for that
 * hybrid id and looks the module up on it, so every test works on a fresh page and module.
 * Launches made by goToPay are captured from Robolectric's started-activity queues. Cashier
 * outcomes are fed back with receiveResult, so each action extra is checked against the page it
 * opens. Local order saving, location lookup, coupon maths and back navigation are checked against
 * answers from FlightServer and FlightData.
 */
package com.lantalio.atom.flight.portable.react;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.lantalio.atom.flight.FlightApplication;
import com.lantalio.atom.flight.R;
import com.lantalio.atom.flight.activity.FlightMainActivity2;
import com.lantalio.atom.flight.activity.FlightPaymentSuccessActivity;
import com.lantalio.atom.flight.activity.inland.FlightMixwayListActivity;
import com.lantalio.atom.flight.activity.inland.FlightMultiwayListActivity;
import com.lantalio.atom.flight.activity.inland.FlightPaymentProcessingActivity;
import com.lantalio.atom.flight.activity.inland.FlightRoundwayListActivity;
import com.lantalio.atom.flight.model.param.flight.FlightMixwayListParam;
import com.lantalio.atom.flight.model.param.flight.FlightOrderSubmitParam;
import com.lantalio.atom.flight.model.response.flight.FlightNewLocalOrderInfoList;
import com.lantalio.atom.flight.model.response.flight.FlightOrderDetailResult;
import com.lantalio.atom.flight.utils.FlightDataUtils;
import com.lantalio.atom.flight.utils.FlightLocalOrderListUtil;
import com.lantalio.pay.data.response.TTSPrePayResult;
import com.lantalio.pay.outer.activity.CashierActivity;
import com.lantalio.react.QReactNative;
import com.lantalio.react.ReactPageActivity;
import com.lantalio.server.FlightData;
import com.lantalio.server.FlightServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The RN order-fill module, called through the React Native host stand-in as JS calls it. */
@RunWith(RobolectricTestRunner.class)
public class RnOrderFillModuleTest {

    /**
     * Submit result template: the %s slot sits just before orderPrice inside the inner data
     * object, so any fragment passed in must end with a comma to keep the JSON valid, and an empty
     * string leaves the order with no payInfo at all. Order number F100 and price 1130 are what
     * the success and processing pages are later expected to show.
     */
    private static final String SUBMIT = "{\"data\":{\"orderNo\":\"F100\",\"vendorName\":\"Vendor\",\"data\":{%s\"orderPrice\":\"1130\","
            + "\"orderInfos\":[{\"orderNo\":\"F100\"}]}}}";
    /**
     * Booking result sent with every goToPay call; otaDataStr is an empty JSON object and
     * localFromSource is 1.
     */
    private static final String BOOKING = "{\"data\":{\"abtest\":\"b\",\"otaDataStr\":\"{}\",\"localFromSource\":1}}";

    /**
     * Hosting React page, rebuilt before each test; shadowOf(page) is where started activities and
     * delivered results are observed.
     */
    private Activity page;
    /**
     * Module instance found by name on that page; every module call in the tests goes through it.
     */
    private NativeModule module;

    /** What JS would get back from a promise. */
    static class JsPromise implements Promise {
        /**
         * Last value passed to resolve; stays null if the module rejected or has not answered yet.
         */
        Object value;
        /**
         * Only the rejection code is kept and the message is dropped; the tests compare this code
         * with "-1".
         */
        String code;

        @Override
        public void resolve(Object value) {
            this.value = value;
        }

        @Override
        public void reject(String code, String message) {
            this.code = code;
        }
    }

    @Before
    public void openOrderFillPage() {
        // Registration comes first; the page built below and the module lookup both use this same
        // hybrid id.
        ReactUtils.registerSearchOTABridge(HybridIds.FLIGHT_INLAND_SEARCH_OTA);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReactPageActivity.class)
                .putExtra(QReactNative.EXTRA_HYBRID_ID, HybridIds.FLIGHT_INLAND_SEARCH_OTA);
        // setup() runs the full create, start and resume sequence, so the page is live before the
        // module is asked for.
        page = Robolectric.buildActivity(ReactPageActivity.class, intent).setup().get();
        module = QReactNative.getNativeModule(page, HybridIds.FLIGHT_INLAND_SEARCH_OTA, "FRNDomesticOrderFillManager");
    }

    /**
     * Fills the payInfo slot of SUBMIT: CHANNEL gives one empty pay type, while an empty string
     * gives none.
     */
    private ShadowActivity.IntentForResult goToPay(String payInfo) {
        return pay(String.format(SUBMIT, payInfo));
    }

    /**
     * Calls goToPay as JS would and returns the launch made for a result, or null when the module
     * opened nothing that way.
     */
    private ShadowActivity.IntentForResult pay(String submitResult) {
        WritableNativeMap map = new WritableNativeMap();
        map.putString("submitResultStr", submitResult);
        map.putString("bookingResultStr", BOOKING);
        QReactNative.callNativeMethod(module, "goToPay", map, new JsPromise());
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        // Robolectric records a startActivityForResult call both in the for-result queue and in
        // the plain started queue; draining the plain one here means a later
        // getNextStartedActivity only sees what the result handling starts.
        shadowOf(page).getNextStartedActivity();
        return started;
    }

    /**
     * A payInfo holding a single empty pay type is enough for goToPay to open the cashier; without
     * it the module shows a notice dialog instead.
     */
    private static final String CHANNEL = "\"payInfo\":{\"payTypeList\":[{}]},";

    @Test
    public void goToPayOpensCashierWhichAnswersUnpaid() {
        ShadowActivity.IntentForResult cashier = goToPay(CHANNEL);
        assertEquals(CashierActivity.class.getName(), cashier.intent.getComponent().getClassName());
        // The cashier receives the order detail as BasePayData, flagged as coming from order
        // submission.
        assertTrue(((FlightOrderDetailResult.FlightOrderDetailDataNew) cashier.intent.getSerializableExtra("BasePayData")).is4Submit);
        // Builds the cashier from the very intent the module sent and hands its untouched result
        // back to the page: Robolectric's default code and no data. That must start nothing and
        // leave the page open.
        Activity billing = Robolectric.buildActivity(CashierActivity.class, cashier.intent).setup().get();
        shadowOf(page).receiveResult(cashier.intent, shadowOf(billing).getResultCode(), shadowOf(billing).getResultIntent());
        assertNull(shadowOf(page).getNextStartedActivity());
        assertTrue(!page.isFinishing());
    }

    @Test
    public void goToPayWithoutPayChannelShowsDialog() {
        // With no payInfo nothing is started for a result, and a dialog titled with
        // atom_flight_notice is shown instead.
        assertNull(goToPay(""));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(page.getString(R.string.atom_flight_notice), shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void paidCashierOpensPaymentSuccessWithTheOrder() {
        ShadowActivity.IntentForResult cashier = goToPay(CHANNEL);
        // Only a test can pay: it answers for the cashier.
        shadowOf(page).receiveResult(cashier.intent, Activity.RESULT_OK, new Intent().putExtra("action", 1));
        // Action 1 in a RESULT_OK answer opens the payment success page, whose text comes from
        // SUBMIT: order number F100 and price 1130 behind a currency sign.
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(FlightPaymentSuccessActivity.class.getName(), started.getComponent().getClassName());
        Activity success = Robolectric.buildActivity(FlightPaymentSuccessActivity.class, started).setup().get();
        assertEquals("订单号：F100", ((TextView) success.findViewById(R.id.atom_flight_tv_order_no)).getText().toString());
        assertEquals("¥1130", ((TextView) success.findViewById(R.id.atom_flight_tv_order_price)).getText().toString());
    }

    @Test
    public void orderAsTheServerAnswersItIsSavedAndPaidToItsSuccessPage() throws Exception {
        FlightOrderSubmitParam order = new FlightOrderSubmitParam();
        order.wrapperId = "v01";
        order.flightNos = "CA1501";
        order.depDates = FlightData.date(5);
        order.contactPhone = "13800138000";
        // FlightServer.answer turns the one-way submit request into the server's response object,
        // which is then serialised to the JSON text JS would hand over.
        String answer = JSON.toJSONString(FlightServer.answer("FLIGHT_TTS_SUBMIT", order));
        // The order number is whatever the server issued, so later checks read it from the answer
        // instead of using a fixed value.
        String orderNo = JSON.parseObject(answer).getJSONObject("data").getString("orderNo");
        QReactNative.callNativeMethod(module, "saveLocalOrder", answer, new JsPromise());
        // The newest saved order sits at index 0 of the local list.
        assertEquals(orderNo, FlightLocalOrderListUtil.getInstance().getLocalOrders().orders.get(0).orderNo);

        // The same server answer is reused as submitResultStr for goToPay, so paying it shows the
        // server's order number on the success page.
        shadowOf(page).receiveResult(pay(answer).intent, Activity.RESULT_OK, new Intent().putExtra("action", 1));
        Activity success = Robolectric.buildActivity(FlightPaymentSuccessActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        assertEquals("订单号：" + orderNo, ((TextView) success.findViewById(R.id.atom_flight_tv_order_no)).getText().toString());

        // a round trip, inland or international, reads back with its outbound and its return flight
        for (String[] trip : new String[][]{{"FLIGHT_TTS_SUBMIT", "CA1501", "CA1502"}, {"FLIGHT_INTER_TTS_SUBMIT", "CA925", "CA926"}}) {
            // Comma-joined flight numbers and dates make a two-leg request. The first leg is
            // stored as the outbound list and the second as the return list, with flightType 2.
            order.flightNos = trip[1] + "," + trip[2];
            order.depDates = FlightData.date(5) + "," + FlightData.date(8);
            String roundTrip = JSON.toJSONString(FlightServer.answer(trip[0], order));
            QReactNative.callNativeMethod(module, "saveLocalOrder", roundTrip, new JsPromise());
            FlightNewLocalOrderInfoList.NewLocalOrderInfo saved = FlightLocalOrderListUtil.getInstance()
                    .findById(JSON.parseObject(roundTrip).getJSONObject("data").getString("orderNo"));
            assertEquals(2, saved.flightType);
            assertEquals(trip[1], saved.goOrderDetailList.get(0).airCode);
            assertEquals(trip[2], saved.backOrderDetailList.get(0).airCode);
        }
    }

    @Test
    public void cashierOrderDetailOpensRnOrderDetail() {
        ShadowActivity.IntentForResult cashier = goToPay(CHANNEL);
        // Action 4 opens another React page for the order-detail hybrid id, passing the order JSON
        // in the param string of the native param bundle.
        shadowOf(page).receiveResult(cashier.intent, Activity.RESULT_OK, new Intent().putExtra("action", 4));
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(ReactPageActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("flight_orderdetail_rn", started.getStringExtra(QReactNative.EXTRA_HYBRID_ID));
        assertTrue(started.getBundleExtra(QReactNative.EXTRA_NATIVE_PARAM).getString("param").contains("\"orderNo\":\"F100\""));
    }

    @Test
    public void cashierPayingOpensPaymentProcessingWithTheOrder() {
        ShadowActivity.IntentForResult cashier = goToPay(CHANNEL);
        // The pre-pay result carries an empty data object. Passed back with action 5 and the
        // price, it lets the processing page open, stay open and show order F100.
        TTSPrePayResult prePay = new TTSPrePayResult();
        prePay.data = new TTSPrePayResult.TTSPrePayData();
        shadowOf(page).receiveResult(cashier.intent, Activity.RESULT_OK, new Intent().putExtra("action", 5)
                .putExtra("order_price", "1130").putExtra("BasePrePayResult", prePay));
        Intent started = shadowOf(page).getNextStartedActivity();
        Activity processing = Robolectric.buildActivity(FlightPaymentProcessingActivity.class, started).setup().get();
        assertFalse(processing.isFinishing());
        assertEquals("F100", ((TextView) processing.findViewById(R.id.atom_flight_tv_order_no)).getText().toString());
    }

    @Test
    public void saveLocalOrderTwiceStoresBoth() {
        // Two saves in a row: both orders are kept, with the later one first.
        QReactNative.callNativeMethod(module, "saveLocalOrder", "{\"data\":{\"orderNo\":\"A1\",\"flightType\":\"1\"}}", new JsPromise());
        QReactNative.callNativeMethod(module, "saveLocalOrder", "{\"data\":{\"orderNo\":\"B2\",\"flightType\":\"2\"}}", new JsPromise());
        FlightNewLocalOrderInfoList stored = FlightLocalOrderListUtil.getInstance().getLocalOrders();
        assertEquals(2, stored.orders.size());
        assertEquals("B2", stored.orders.get(0).orderNo);
        assertEquals("A1", stored.orders.get(1).orderNo);
        // Reads the raw preference text behind the local order list.
        String kept = FlightDataUtils.getPreferences(FlightLocalOrderListUtil.TAG_NEW_LOCAL_ORDERS, "");
        assertFalse(kept.isEmpty());
        // The stored text must neither show order number A1 nor start as a plain JSON object, even
        // though the in-memory list still returns both orders.
        assertFalse(kept.contains("A1"));
        assertFalse(kept.trim().startsWith("{"));
    }

    @Test
    public void getLocationInfoResolvesCityAndRunsAgainAfterFailure() {
        JsPromise failed = new JsPromise();
        // With the GPS provider not yet enabled, this request is expected to reject with -1, but
        // only after ten seconds of main-looper time have run.
        QReactNative.callNativeMethod(module, "getLocationInfo", failed);
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals("-1", failed.code);

        LocationManager lm = (LocationManager) page.getSystemService(Context.LOCATION_SERVICE);
        // Enabling GPS and pushing a fix at 31.2, 121.5 lets a second call on the same module
        // resolve; running the pending main-looper work is enough this time.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location shanghai = new Location(LocationManager.GPS_PROVIDER);
        shanghai.setLatitude(31.2);
        shanghai.setLongitude(121.5);
        shadowOf(lm).simulateLocation(shanghai);
        JsPromise found = new JsPromise();
        QReactNative.callNativeMethod(module, "getLocationInfo", found);
        ShadowLooper.idleMainLooper();
        // The resolved value is a ReadableMap whose city field holds the code SHA.
        assertEquals("SHA", ((ReadableMap) found.value).getString("city"));
    }

    @Test
    public void runLuaCodeResolvesCouponAndRejectsServerError() {
        String date = FlightData.date(5);
        JsPromise coupon = new JsPromise();
        // Parameters go in as a JSON string; childCount multiplies the per-child coupon.
        QReactNative.callNativeMethod(module, "runLuaCode", "lua",
                "{\"flightNo\":\"CA1501\",\"depDate\":\"" + date + "\",\"childCount\":2}", coupon);
        JsPromise unknown = new JsPromise();
        // An unknown flight number makes the call reject with -1 instead of resolving.
        QReactNative.callNativeMethod(module, "runLuaCode", "lua", "{\"flightNo\":\"XX0000\",\"depDate\":\"" + date + "\"}", unknown);
        // Both promises are answered through the main looper, so neither is checked before it
        // idles.
        ShadowLooper.idleMainLooper();
        // Ten per 200 of fare, rounded, with a floor of 10: a fare of 1130 gives round(5.65)=6, so
        // 60 per child and 120 for two children; a fare of 50 gives round(0.25)=0, which is raised
        // to 10.
        int perChild = Math.max(10, Math.round(FlightData.price(FlightData.flight("CA1501"), date) / 200f) * 10);
        assertEquals("儿童立减¥" + 2 * perChild, ((ReadableMap) coupon.value).getString("cashCoupon"));
        assertEquals("-1", unknown.code);
    }

    /**
     * Calls backToFromPage with the given source code and returns the activity it starts, or null.
     */
    private Intent backToFromPage(int localFromSource) {
        WritableNativeMap map = new WritableNativeMap();
        // otaDataStr nests a second JSON document as an escaped string in jsonStr, and that
        // document carries the departure and arrival cities.
        map.putString("otaDataStr", "{\"jsonStr\":\"{\\\"depCity\\\":\\\"北京\\\",\\\"arrCity\\\":\\\"上海\\\"}\"}");
        map.putInt("localFromSource", localFromSource);
        map.putBoolean("isRefresh", true);
        QReactNative.callNativeMethod(module, "backToFromPage", map, new JsPromise());
        return shadowOf(page).getNextStartedActivity();
    }

    @Test
    public void backToFromPageReachesEachPage() {
        FlightMixwayListParam listParam = new FlightMixwayListParam();
        listParam.depCity = "北京";
        listParam.arrCity = "上海";
        // A one-way list activity for the same route is created, but never started, before any
        // back call.
        Robolectric.buildActivity(FlightMixwayListActivity.class, new Intent().putExtra("flightListParam", listParam)).create();
        // Source codes map to pages: 1 opens the one-way list, 2 the round-trip list with its list
        // param, 3 the multi-way list and 7 the flight main page. -1 starts nothing and finishes
        // the React page.
        assertEquals(FlightMixwayListActivity.class.getName(), backToFromPage(1).getComponent().getClassName());
        Intent roundway = backToFromPage(2);
        assertEquals(FlightRoundwayListActivity.class.getName(), roundway.getComponent().getClassName());
        assertTrue(roundway.getExtras().getSerializable("flightListParam") != null);
        assertEquals(FlightMultiwayListActivity.class.getName(), backToFromPage(3).getComponent().getClassName());
        assertEquals(FlightMainActivity2.class.getName(), backToFromPage(7).getComponent().getClassName());
        assertNull(backToFromPage(-1));
        assertTrue(page.isFinishing());
        // This static field outlives the test, so it is reset here for the tests that follow.
        FlightApplication.flightListTypeInStack = "";
    }
}
