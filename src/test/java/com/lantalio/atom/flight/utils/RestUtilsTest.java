/*
 * Drives several flight utilities under Robolectric the way the app calls them. It reads a picked
 * contact through a fake contacts provider, saves and removes followed flights and SMS reminders,
 * and checks the insurance age rule over a whole trip. It also covers passenger name, birthday and
 * type checks, the filter checkbox panel, and the international order-fill screen. Each test
 * builds its model objects by hand and asserts on returned values or on views found by resource
 * id.
 */
package com.lantalio.atom.flight.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.atom.flight.R;
import com.lantalio.atom.flight.activity.internat.FlightInterOrderFillActivity;
import com.lantalio.atom.flight.model.response.flight.FlightDetail;
import com.lantalio.atom.flight.model.response.flight.FlightInterTTSAVResult;
import com.lantalio.atom.flight.model.response.flight.FlightStatusAttentionListResult;
import com.lantalio.atom.flight.model.response.flight.IFilterAtom;
import com.lantalio.atom.flight.view.FlightInternationalInfoItemView;
import com.lantalio.atom.flight.view.RailwayFilterCheckboxLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** The utilities of the rest area, called as the program calls them. */
@RunWith(RobolectricTestRunner.class)
public class RestUtilsTest {

    /** A contacts provider holding one contact with a home and a mobile number. */
    public static class Contacts extends ContentProvider {
        /**
         * Answers the contacts URI with one contact row; any other URI gets phone rows, filled
         * only when the selection is exactly the text contact_id = 7, so a phone query phrased any
         * other way sees an empty cursor.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
                MatrixCursor c = new MatrixCursor(new String[] {ContactsContract.Contacts._ID,
                        ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER});
                // Id 7 is the value the phone selection below must name; has-phone 1 marks the
                // contact as having numbers.
                c.addRow(new Object[] {7, "张三", 1});
                return c;
            }
            MatrixCursor c = new MatrixCursor(new String[] {Phone.CONTACT_ID, Phone.DATA, Phone.TYPE});
            if ((Phone.CONTACT_ID + " = 7").equals(selection)) {
                // The home number comes first, so the mobile number expected in the test is picked
                // by its type, not by its position.
                c.addRow(new Object[] {7, "01062345678", Phone.TYPE_HOME});
                c.addRow(new Object[] {7, "13800138000", Phone.TYPE_MOBILE});
            }
            return c;
        }

        /**
         * Only query is used here; the other operations do nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void contactIsReadByNameAndMobileNumber() {
        // Registers the provider under the contacts authority, so resolver queries on contact URIs
        // in this test reach it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        Context ctx = RuntimeEnvironment.getApplication();
        Cursor picked = ctx.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        // Puts the cursor on the single contact row before it is handed over.
        picked.moveToFirst();
        // The result lists the mobile number first and the name second.
        assertArrayEquals(new String[] {"13800138000", "张三"}, ContactHelper.getContactInfo(ctx, picked));
        picked.close();
        assertEquals(ContactsContract.Contacts.CONTENT_URI, ContactHelper.getIntent().getData());
    }

    @Test
    public void followedFlightsAndSmsRemindersAreKeptInPreferences() {
        FlightUtils utils = FlightUtils.getInstance();
        FlightStatusAttentionListResult.FlightStatusAttention ca = new FlightStatusAttentionListResult.FlightStatusAttention();
        ca.flightNo = "CA1501";
        ca.date = "2027-01-05";
        FlightStatusAttentionListResult list = new FlightStatusAttentionListResult();
        list.data = new FlightStatusAttentionListResult.FlightStatusAttentionListData();
        list.data.attentionList = new ArrayList<>(Arrays.asList(ca));
        utils.saveLocalFlightStatusAttentionList(list);
        FlightStatusAttentionListResult.FlightStatusAttention same = new FlightStatusAttentionListResult.FlightStatusAttention();
        same.flightNo = "CA1501";
        same.date = "2027-01-05";
        // A separate object with the same number and date is found, so the lookup compares those
        // fields, not object identity.
        assertTrue(FlightStatusAttentionListResult.isExistInFlightStatusAttentions(same));
        utils.cancleAttention(same);
        // Cancelling through the copy removes the saved original.
        assertFalse(utils.isExistInAttentionList(ca));

        utils.putFlightSttatusSMSLocal(sms("CA1501|2027-01-05", "13800138000"));
        utils.putFlightSttatusSMSLocal(sms("MU5102|2027-01-06", "13900139000"));
        // A second reminder with the first key replaces it: the count stays at 2 and the newest
        // phone number is the one read back.
        utils.putFlightSttatusSMSLocal(sms("CA1501|2027-01-05", "13700137000"));
        assertEquals(2, utils.getFlightStatusSMSLocalList().size());
        assertEquals("13700137000", utils.getFlightStatusSMSLocalByKey("CA1501|2027-01-05").items.get(0).phoneNo);
        utils.removeFlightStatusSMSLocalByKey("MU5102|2027-01-06");
        assertNull(utils.getFlightStatusSMSLocalByKey("MU5102|2027-01-06"));
    }

    /**
     * Builds a reminder for one flight key with a single recipient.
     */
    private static FlightStatusSMSLocal sms(String key, String phone) {
        FlightStatusSMSItem item = new FlightStatusSMSItem();
        item.phoneNo = phone;
        item.name = "张三";
        FlightStatusSMSLocal local = new FlightStatusSMSLocal();
        local.key = key;
        local.items = new ArrayList<>(Arrays.asList(item));
        return local;
    }

    @Test
    public void insuranceIsSoldOnlyWithinTheAgeRangeOfTheWholeTrip() {
        FlightInterTTSAVResult av = new FlightInterTTSAVResult();
        av.data = new FlightInterTTSAVResult.FlightInterTTSAVData();
        // Allowed ages run from 2 to 70 for every flight of the trip.
        av.data.insuranceMinAge = 2;
        av.data.insuranceMaxAge = 70;
        FlightDetail go = new FlightDetail();
        go.depDate = "2027-03-01";
        go.arrDate = "2027-03-01";
        FlightDetail back = new FlightDetail();
        back.depDate = "2027-03-10";
        back.arrDate = "2027-03-10";
        av.data.goFInfo = new ArrayList<>(Arrays.asList(go));
        av.data.backFInfo = new ArrayList<>(Arrays.asList(back));
        av.data.flightType = 2;
        FlightUtils utils = FlightUtils.getInstance();
        // Born 1980-06-01, the traveller is 46 from 2027-03-01 to 2027-03-10 and is sold
        // insurance; born 2026-01-01, they are 1 on departure, under the minimum of 2.
        assertTrue(utils.isSellInsuranceByAge(av, "1980-06-01"));
        assertFalse(utils.isSellInsuranceByAge(av, "2026-01-01"));
        // turns 70 on the way out and is over it by the return
        assertFalse(utils.isSellInsuranceByAge(av, "1957-03-05"));
    }

    @Test
    public void passengerNameBirthdayAndAgeChecks() {
        // 27 Latin letters give check result 1, a two-character Chinese name gives 0.
        assertEquals(1, FlightPassengerUtils.checkPassengerAndContactName("ABCDEFGHIJKLMNOPQRSTUVWXYZA"));
        assertEquals(0, FlightPassengerUtils.checkPassengerAndContactName("张三"));
        // Digits 7 to 14 of the 18-digit id card, 19900517, hold the birthday; the matching date
        // passes and the next day fails.
        assertTrue(FlightPassengerUtils.cpmpareBirthdayWithIdCard("1990-05-17", "110101199005170011"));
        assertFalse(FlightPassengerUtils.cpmpareBirthdayWithIdCard("1990-05-18", "110101199005170011"));
        // On 2027-03-01 a child born 2020-06-01 is 6 and gets type 2; one born 2026-06-01 is 9
        // months old and gets type 1.
        assertEquals(2, FlightPassengerUtils.checkPassengerTypeByBirthday("2020-06-01", "2027-03-01"));
        assertEquals(1, FlightPassengerUtils.checkPassengerTypeByBirthday("2026-06-01", "2027-03-01"));
    }

    /**
     * A filter atom whose name is also its expression, with a comma delimiter.
     */
    private static IFilterAtom atom(final String name) {
        return new IFilterAtom() {
            public String getName() { return name; }
            public String getDelimiter() { return ","; }
            public String getExpression() { return name; }
            public boolean equalsByExpression(String e) { return name.equals(e); }
        };
    }

    @Test
    public void filterGroupWithTwoCheckedRowsSummarisesBoth() {
        Context ctx = RuntimeEnvironment.getApplication();
        FilterGroup group = new FilterGroup("航空公司", false);
        FilterUtils.fillFilterGroup(group, Arrays.asList(atom("国航"), atom("东航"), atom("南航")));
        LinearLayout parent = new LinearLayout(ctx);
        // The panel is added to the parent as its first child.
        FilterUtils.initFilterCheckBoxes(ctx, group, 1, parent);
        RailwayFilterCheckboxLayout panel = (RailwayFilterCheckboxLayout) parent.getChildAt(0);
        TextView summary = (TextView) panel.findViewById(R.id.atom_flight_tv_railway_filter_content);
        // With nothing checked the summary reads 不限.
        assertEquals("不限", summary.getText().toString());

        LinearLayout rows = (LinearLayout) panel.findViewById(R.id.atom_flight_ll_railway_filter_container);
        // Rows are one ahead of the atoms: rows 1 and 3 are the first and third atoms, as the
        // expected summary shows.
        rows.getChildAt(1).performClick();
        rows.getChildAt(3).performClick();
        // The summary, its text view and the selected value all join the checked names with commas
        // in list order.
        assertEquals("国航,南航", group.getCheckedSummary());
        assertEquals("国航,南航", summary.getText().toString());
        assertEquals("国航,南航", group.getSelectedValueStr());
        assertFalse(group.getItem(0).isChecked());
    }

    @Test
    public void interOrderFillShowsTheInternationalFlightBlock() {
        FlightInterTTSAVResult av = new FlightInterTTSAVResult();
        av.data = new FlightInterTTSAVResult.FlightInterTTSAVData();
        FlightDetail go = new FlightDetail();
        go.depDate = "2027-03-01";
        go.depTime = "09:00";
        go.depAirport = "首都机场";
        go.arrTime = "13:20";
        go.arrAirport = "成田机场";
        go.airCode = "CA925";
        av.data.goFInfo = new ArrayList<>(Arrays.asList(go));
        av.data.interNotice = "请携带护照";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FlightInterOrderFillActivity.class)
                .putExtra("FlightInterTTSAVResult", av);
        // setup runs the activity through create, start and resume, so its views exist before they
        // are looked up.
        Activity fill = Robolectric.buildActivity(FlightInterOrderFillActivity.class, intent).setup().get();
        FlightInternationalInfoItemView goView = (FlightInternationalInfoItemView) fill.findViewById(R.id.atom_flight_flight_info_go);
        String text = ((TextView) ((ViewGroup) goView.getChildAt(1)).getChildAt(0)).getText().toString();
        assertTrue(text, text.contains("CA925") && text.contains("成田机场") && text.contains("请携带护照"));
        // No return flights are set, so the return block is hidden.
        assertEquals(View.GONE, fill.findViewById(R.id.atom_flight_flight_info_back).getVisibility());
    }
}
