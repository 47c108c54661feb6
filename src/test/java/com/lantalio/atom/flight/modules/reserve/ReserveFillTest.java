/*
 * Robolectric tests of the price-reminder fill screen, an activity that hosts one
 * FlightReserveFillFragment. The tests drive the fragment's views and check that the reference
 * price matches the lowest FlightData fare over the chosen day window and time slot. They cover
 * re-querying after a city, date or slot change, phone verification with codes from
 * ReserveService, and submitting, which either opens the detail directly or goes through a scheme
 * link. Further cases are edit mode, round-trip travel days, the window at the last bookable day,
 * state across recreation, the contact picker chain and network-failure retry. Each test starts
 * with the database helper singleton cleared, and settle() is called after every action that talks
 * to the server.
 */
package com.lantalio.atom.flight.modules.reserve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lantalio.atom.flight.R;
import com.lantalio.atom.flight.activity.inland.FlightContactListActivity;
import com.lantalio.atom.flight.activity.inland.FlightReserveDetailActivity;
import com.lantalio.atom.flight.activity.internat.FlightDoublePickCalendarActivity;
import com.lantalio.atom.flight.db.DBOpenHelper;
import com.lantalio.atom.flight.model.FSearchParam;
import com.lantalio.atom.flight.model.FlightDoublePickCalendarOption;
import com.lantalio.atom.flight.model.param.flight.FlightReserveDetailParam;
import com.lantalio.atom.flight.model.param.flight.FlightReserveEditUIParam;
import com.lantalio.atom.flight.model.response.flight.FlightReserveDetailResult;
import com.lantalio.atom.flight.portable.schema.SchemeProcessorActivity;
import com.lantalio.atom.flight.portable.utils.CityOption;
import com.lantalio.server.FlightData;
import com.lantalio.server.FlightServer;
import com.lantalio.server.ReserveService;
import com.lantalio.tools.DateTimeUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ReserveFillTest {

    /**
     * The phone that verifyPhone enters and that later tests expect to see back, for example from
     * the contact picker.
     */
    private static final String PHONE = "13800138000";

    /**
     * Clears DBOpenHelper's private static instance through reflection. Static fields outlive a
     * single test, so without this a helper from an earlier test, with the reminders it saved,
     * could be reused.
     */
    @Before
    public void freshDatabase() throws Exception {
        Field f = DBOpenHelper.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    /**
     * Five rounds of running the main looper with the clock advanced by 100 ms, 500 ms in all.
     * This covers delayed posts and replies that trigger a further request before assertions run.
     */
    static void settle() {
        for (int i = 0; i < 5; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Returns the controller rather than the activity, so tests can recreate it later.
     */
    static ActivityController<FlightReserveFillActivity> start(Bundle extras) {
        ActivityController<FlightReserveFillActivity> c = Robolectric.buildActivity(FlightReserveFillActivity.class,
                new Intent().putExtras(extras)).setup();
        settle();
        return c;
    }

    static FlightReserveFillFragment fragment(FlightReserveFillActivity a) {
        // Takes the first fragment in the manager to be the fill fragment.
        return (FlightReserveFillFragment) a.getSupportFragmentManager().getFragments().get(0);
    }

    /**
     * Departure date is goDays from today. Callers add arrDate or interTripType for round trips.
     */
    static Bundle route(String dep, String arr, int goDays) {
        Bundle b = new Bundle();
        b.putString("depCity", dep);
        b.putString("arrCity", arr);
        b.putString("depDate", FlightData.date(goDays));
        return b;
    }

    /** Lowest one-way fare from the data set over the days (from today) from..to. */
    static int lowest(String dep, String arr, int from, int to) {
        return lowest(dep, arr, from, to, 0, 24);
    }

    /**
     * Scans each day from `from` to `to` inclusive and keeps flights whose hour, taken from the
     * first two characters of depTime, is at least fromHour and below toHour. For example, "14:35"
     * gives 14, which falls inside the afternoon window 12–18, while "18:00" does not. It returns
     * the cheapest price found, or Integer.MAX_VALUE if no flight qualifies. The overload without
     * hours uses 0–24, which keeps all flights.
     */
    static int lowest(String dep, String arr, int from, int to, int fromHour, int toHour) {
        int best = Integer.MAX_VALUE;
        for (int n = from; n <= to; n++) {
            for (FlightData.Flight f : FlightData.flights(dep, arr, FlightData.date(n))) {
                int hour = Integer.parseInt(f.depTime.substring(0, 2));
                if (hour >= fromHour && hour < toHour) {
                    best = Math.min(best, FlightData.price(f, FlightData.date(n)));
                }
            }
        }
        return best;
    }

    /** Ticks the phone reminder and verifies the number with the given code (null: the one sent). */
    static Dialog verifyPhone(FlightReserveFillFragment f, String code) {
        // Ticking the reminder opens the verification dialog, which becomes the latest dialog.
        f.phoneRemindView.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.atom_flight_vcode_phone)).setText(PHONE);
        d.findViewById(R.id.atom_flight_vcode_get).performClick();
        // Settling lets the send-code request finish, so the service has recorded a code for PHONE
        // before it is read.
        settle();
        String sent = ReserveService.sentCode(PHONE);
        assertNotNull(sent);
        ((EditText) d.findViewById(R.id.atom_flight_vcode_code)).setText(code == null ? sent : code);
        d.findViewById(R.id.atom_flight_vcode_sure).performClick();
        // The dialog is returned so callers can read its error text or cancel it.
        settle();
        return d;
    }

    @Test
    public void oneWayShowsReferencePriceFromFares() {
        FlightReserveFillFragment f = fragment(start(route("北京", "上海", 10)).get());
        assertEquals("北京", f.depCityTv.getText().toString());
        // One-way trips hide the travel-days row.
        assertEquals(View.GONE, f.travelDaysLayout.getVisibility());
        // window: the day before to the day after the departure date
        assertTrue(f.successDescTv.getText().toString().contains("¥" + lowest("北京", "上海", 9, 11)));
    }

    @Test
    public void changingCityOrSlotsAsksAgainAndTheDetailKeepsTheSlots() {
        FlightReserveFillActivity a = start(route("北京", "上海", 10)).get();
        FlightReserveFillFragment f = fragment(a);
        // Picking the arrival city goes through startActivityForResult. receiveResult then feeds
        // back 广州 as the picker's answer, and the reference price must follow the new route.
        f.arrCityTv.performClick();
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        assertTrue(picker.getComponent().getClassName().endsWith("FlightCityActivity"));
        shadowOf(a).receiveResult(picker, android.app.Activity.RESULT_OK,
                new Intent().putExtra(CityOption.RESULT, "广州"));
        settle();
        assertEquals("广州", f.arrCityTv.getText().toString());
        String cantonPrice = "¥" + lowest("北京", "广州", 9, 11);
        assertTrue(f.successDescTv.getText().toString().contains(cantonPrice));

        // dates: days 20 to 22, through the double-pick calendar the host hands the answer on from
        f.getView().findViewById(R.id.atom_flight_rfill_depart_date).performClick();
        Intent calendar = shadowOf(a).getNextStartedActivityForResult().intent;
        // The calendar option sent to the picker is edited to days 20 to 22 and returned under the
        // same key, as the picker would return it.
        FlightDoublePickCalendarOption option = (FlightDoublePickCalendarOption) calendar.getSerializableExtra(FlightDoublePickCalendarActivity.KEY);
        option.startDate = DateTimeUtils.getCalendar(FlightData.date(20));
        option.endDate = DateTimeUtils.getCalendar(FlightData.date(22));
        shadowOf(a).receiveResult(calendar, android.app.Activity.RESULT_OK,
                new Intent().putExtra(FlightDoublePickCalendarActivity.KEY, option));
        settle();
        assertTrue(f.successDescTv.getText().toString().contains("¥" + lowest("北京", "广州", 20, 22)));

        // afternoon departures only
        f.unfoldMoreOptionsTv.performClick();
        f.getView().findViewById(R.id.atom_flight_time_quantum_layout).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ListView go = (ListView) d.findViewById(R.id.atom_flight_takeoff_go_list);
        // Item 3 of the takeoff list is the afternoon slot, which the hour filter treats as 12:00
        // up to 18:00.
        shadowOf(go).performItemClick(3);
        d.findViewById(R.id.atom_flight_takeoff_confirm).performClick();
        settle();
        assertEquals("下午", ((TextView) f.getView().findViewById(R.id.atom_flight_time_quantum_tv)).getText().toString());
        // The reference price now has to respect both the new date window and the afternoon slot.
        assertTrue(f.successDescTv.getText().toString().contains("¥" + lowest("北京", "广州", 20, 22, 12, 18)));

        // the reminder's detail lists afternoon departures only
        f.hopePriceEt.setText("900");
        f.submitButton.performClick();
        settle();
        FlightReserveDetailActivity detail = Robolectric.buildActivity(FlightReserveDetailActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        settle();
        ListView rows = (ListView) detail.findViewById(R.id.atom_flight_reserve_detail_lv);
        assertTrue(rows.getAdapter().getCount() > 0);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            String depTime = ((FlightReserveDetailResult.FlightReserveDetailList) rows.getAdapter().getItem(i)).depTime;
            // Zero-padded HH:mm strings sort like times, so a string comparison checks 12:00 ≤
            // depTime < 18:00.
            assertTrue(depTime, depTime.compareTo("12:00") >= 0 && depTime.compareTo("18:00") < 0);
        }
    }

    @Test
    public void reAskTakesFocusOffThePrice() {
        FlightReserveFillFragment f = fragment(start(route("北京", "上海", 10)).get());
        // Focus is placed on the price field first, so the test can show that re-asking after the
        // swap takes it away.
        f.hopePriceEt.requestFocus();
        f.getView().findViewById(R.id.atom_flight_btn_swap).performClick();
        settle();
        assertFalse(f.hopePriceEt.hasFocus());
        f.hopePriceEt.requestFocus();
        // After the swap the route is 上海→北京, and the hint must show that route's reference price
        // with no ¥ sign.
        assertEquals("参考价" + lowest("上海", "北京", 9, 11), f.hopePriceHintTv.getText().toString());
    }

    @Test
    public void createWithVerifiedPhoneOpensDetail() {
        FlightReserveFillActivity a = start(route("北京", "上海", 10)).get();
        FlightReserveFillFragment f = fragment(a);
        verifyPhone(f, null);
        // A verified phone replaces the unticked reminder with the number shown as text.
        assertEquals(View.VISIBLE, f.phoneNumTv.getVisibility());
        assertEquals(PHONE, f.phoneNumTv.getText().toString());
        f.hopePriceEt.setText("900");
        f.submitButton.performClick();
        settle();

        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(FlightReserveDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Creating opens the detail and finishes the fill screen.
        assertTrue(a.isFinishing());
        FlightReserveDetailActivity d = Robolectric.buildActivity(FlightReserveDetailActivity.class, detail).setup().get();
        settle();
        String header = ((TextView) d.findViewById(R.id.atom_flight_reserve_detail_header)).getText().toString();
        assertTrue(header, header.contains("北京 → 上海") && header.contains("900"));
        assertTrue(((ListView) d.findViewById(R.id.atom_flight_reserve_detail_lv)).getAdapter().getCount() > 0);
    }

    @Test
    public void withTheDetailSwitchOnTheDetailOpensByLink() {
        FlightReserveFillActivity a = start(route("北京", "上海", 10)).get();
        // Written after the screen has started, so the switch only matters if the screen reads it
        // when submitting. With the switch on, submitting starts a link instead of the detail.
        a.getSharedPreferences("flight_city_cache", 0).edit().putBoolean("flight_reserve_detail_switch", true).commit();
        FlightReserveFillFragment f = fragment(a);
        f.hopePriceEt.setText("900");
        f.submitButton.performClick();
        settle();

        Intent link = shadowOf(a).getNextStartedActivity();
        // The link is handled by the scheme processor, which must then start the detail screen.
        SchemeProcessorActivity p = Robolectric.buildActivity(SchemeProcessorActivity.class, link).setup().get();
        Intent detail = shadowOf(p).getNextStartedActivity();
        assertEquals(FlightReserveDetailActivity.class.getName(), detail.getComponent().getClassName());
        FlightReserveDetailActivity d = Robolectric.buildActivity(FlightReserveDetailActivity.class, detail).setup().get();
        settle();
        String header = ((TextView) d.findViewById(R.id.atom_flight_reserve_detail_header)).getText().toString();
        assertTrue(header, header.contains("北京 → 上海") && header.contains("900"));
    }

    @Test
    public void wrongCodeShowsTheMessage() {
        FlightReserveFillFragment f = fragment(start(route("北京", "上海", 10)).get());
        // A wrong code must show the error in the dialog and leave the number unverified.
        Dialog d = verifyPhone(f, "x");
        TextView error = (TextView) d.findViewById(R.id.atom_flight_vcode_error);
        assertEquals("验证码不正确", error.getText().toString());
        assertEquals(View.GONE, f.phoneNumTv.getVisibility());
        d.findViewById(R.id.atom_flight_vcode_cancel).performClick();
        settle();
        // Cancelling the dialog after a failed check must untick the phone reminder.
        assertFalse(f.phoneRemindView.isSelected());
    }

    @Test
    public void editModeShowsReminderAndSubmitsTheEdit() {
        FlightReserveFillActivity a = start(route("北京", "广州", 12)).get();
        FlightReserveFillFragment f = fragment(a);
        // A reminder is created first so that its id can be taken from the detail screen's param.
        f.hopePriceEt.setText("1200");
        f.submitButton.performClick();
        settle();
        Intent detail = shadowOf(a).getNextStartedActivity();
        String id = ((FlightReserveDetailParam) detail.getSerializableExtra("FlightReserveDetailParam")).id;

        Bundle extras = new Bundle();
        FlightReserveEditUIParam edit = new FlightReserveEditUIParam();
        edit.id = id;
        extras.putSerializable("FlightReserveEditUIParam", edit);
        // An edit launch carries only the id. The screen must load the saved reminder's route and
        // price from it.
        FlightReserveFillActivity e = start(extras).get();
        FlightReserveFillFragment ef = fragment(e);
        assertEquals("广州", ef.arrCityTv.getText().toString());
        assertEquals("1200", ef.hopePriceEt.getText().toString());
        ef.hopePriceEt.setText("1000");
        ef.submitButton.performClick();
        settle();
        // In edit mode, submitting finishes the screen with RESULT_OK instead of opening a detail.
        assertTrue(e.isFinishing());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(e).getResultCode());
    }

    @Test
    public void roundTripShowsTravelDays() {
        Bundle b = route("北京", "上海", 10);
        b.putString("arrDate", FlightData.date(15));
        // interTripType 2 with an arrDate marks a round trip. The return date is day 15 and
        // departure day 10, so the screen shows 15 − 10 = 5 as "5天".
        b.putInt("interTripType", 2);
        FlightReserveFillFragment f = fragment(start(b).get());
        assertTrue(f.roundTripRadio.isChecked());
        assertEquals(View.VISIBLE, f.travelDaysLayout.getVisibility());
        assertEquals("5天", f.travelDaysEt.getText().toString());
        assertNotEquals("", f.earliestReturnTv.getText().toString());
    }

    @Test
    public void windowNearTheLastBookableDayEndsThere() {
        // The departure is on the last bookable day and the return two days past it.
        Bundle b = route("北京", "上海", FSearchParam.DATE_RANGE);
        b.putString("arrDate", FlightData.date(FSearchParam.DATE_RANGE + 2));
        FlightReserveFillActivity a = start(b).get();
        fragment(a).getView().findViewById(R.id.atom_flight_rfill_depart_date).performClick();
        FlightDoublePickCalendarOption window = (FlightDoublePickCalendarOption) shadowOf(a).getNextStartedActivityForResult()
                .intent.getSerializableExtra(FlightDoublePickCalendarActivity.KEY);
        // The window starts the day before departure, but it ends on the last bookable day itself
        // instead of the day after.
        assertEquals(FlightData.date(FSearchParam.DATE_RANGE - 1), DateTimeUtils.printCalendarByPattern(window.startDate, "yyyy-MM-dd"));
        assertEquals(FlightData.date(FSearchParam.DATE_RANGE), DateTimeUtils.printCalendarByPattern(window.endDate, "yyyy-MM-dd"));
    }

    @Test
    public void savedStateKeepsTheWindow() {
        ActivityController<FlightReserveFillActivity> c = start(route("北京", "上海", 10));
        TextView date = (TextView) fragment(c.get()).getView().findViewById(R.id.atom_flight_depart_date_tv);
        String before = date.getText().toString();
        // Recreation goes through saved state, and the departure-date text must come back
        // unchanged.
        c.recreate();
        settle();
        TextView after = (TextView) fragment(c.get()).getView().findViewById(R.id.atom_flight_depart_date_tv);
        assertEquals(before, after.getText().toString());
    }

    @Test
    public void contactPickerAnswersWithSelectedTraveler() {
        FlightReserveFillActivity a = start(route("北京", "上海", 10)).get();
        FlightReserveFillFragment f = fragment(a);
        // A number is verified first, and the picked contact's phone is expected to be this same
        // number.
        verifyPhone(f, null);
        f.getView().findViewById(R.id.atom_flight_phone_contact_sel).performClick();
        ShadowActivity.IntentForResult scheme = shadowOf(a).getNextStartedActivityForResult();
        // The contact picker is requested as a scheme intent whose last path segment is
        // "contacter".
        assertEquals("contacter", scheme.intent.getData().getLastPathSegment());

        ActivityController<SchemeProcessorActivity> processor = Robolectric.buildActivity(SchemeProcessorActivity.class,
                new Intent(scheme.intent).setClass(a, SchemeProcessorActivity.class)).setup();
        ShadowActivity.IntentForResult pick = shadowOf(processor.get()).getNextStartedActivityForResult();
        FlightContactListActivity list = Robolectric.buildActivity(FlightContactListActivity.class, pick.intent).setup().get();
        settle();
        ListView lv = (ListView) list.findViewById(R.id.atom_flight_contact_lv);
        shadowOf(lv).performItemClick(0);
        // Robolectric does not pass results between activities, so the list's result goes to the
        // processor by hand, and the processor's result then goes to the fill screen.
        shadowOf(processor.get()).receiveResult(pick.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        shadowOf(a).receiveResult(scheme.intent, shadowOf(processor.get()).getResultCode(),
                shadowOf(processor.get()).getResultIntent());
        assertEquals(PHONE, f.phoneFillEt.getText().toString());
    }

    @Test
    public void networkFailureRetriesWithThePlatformRetryButton() {
        // Reset in finally, because this class has no @After that restores the flag if start
        // throws.
        FlightServer.networkDown = true;
        FlightReserveFillFragment f;
        try {
            f = fragment(start(route("北京", "上海", 10)).get());
        } finally {
            FlightServer.networkDown = false;
        }
        assertEquals(View.VISIBLE, f.getView().findViewById(R.id.atom_flight_ll_network_failed).getVisibility());
        f.getView().findViewById(1946550349).performClick();
        settle();
        // After retry the failure layout must be gone, and the time slot must show its default
        // "不限".
        assertEquals(View.GONE, f.getView().findViewById(R.id.atom_flight_ll_network_failed).getVisibility());
        assertEquals("不限", ((TextView) f.getView().findViewById(R.id.atom_flight_time_quantum_tv)).getText().toString());
    }
}
