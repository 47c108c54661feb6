/*
 * Robolectric tests of the check-in agreement screen and the journey screen it leads to. open()
 * builds an agreement reply whose extra field is a JSON string holding the flight number, date and
 * passenger. It hands the reply to the screen's static starter on a host activity, then builds the
 * screen from the intent the host recorded. The tests check three cases: going on without consent
 * shows a toast, going on with consent opens the journey, and an unknown flight shows the server's
 * error text in an alert.
 */
package com.lantalio.atom.flight.checkin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.flight.R;
import com.lantalio.atom.flight.TestViews;
import com.lantalio.atom.flight.checkin.activity.CheckInAgreementActivity2;
import com.lantalio.atom.flight.checkin.activity.JourneyActivity2;
import com.lantalio.atom.flight.checkin.res.AgreementResult2;
import com.lantalio.patch.BaseActivity;
import com.lantalio.server.FlightData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CheckInAgreementTest {

    /** Opens the agreement screen the way a host does, for a passenger's flight. */
    private static CheckInAgreementActivity2 open(String flightNo) {
        AgreementResult2 result = new AgreementResult2();
        result.data = new AgreementResult2.AgreementData();
        result.data.agreement = new AgreementResult2.Agreement();
        result.data.agreement.agreementTitle = "选座服务协议";
        result.data.agreement.agreement = "选座成功后座位以登机牌为准。";
        // btnRequest names the request that the go button sends.
        result.data.btnRequest = "seat_agreement";
        JSONObject extra = new JSONObject();
        extra.put("flightNo", flightNo);
        extra.put("depDate", FlightData.date(2));
        extra.put("passengerName", "张三");
        result.data.extra = extra.toJSONString();
        // A real host activity is needed because startActivity starts from an activity.
        // Robolectric only records the intent, so the next lines build the target by hand.
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        CheckInAgreementActivity2.startActivity(host, "home", result);
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(CheckInAgreementActivity2.class, intent).setup().get();
    }

    @Test
    public void showsAgreementAndAsksForConsent() {
        CheckInAgreementActivity2 act = open("CA1501");
        assertEquals("选座服务协议", ((TextView) act.findViewById(R.id.atom_flight_tv_title)).getText().toString());
        assertEquals("选座成功后座位以登机牌为准。", ((TextView) act.findViewById(R.id.atom_flight_tv_content)).getText().toString());
        act.findViewById(R.id.atom_flight_btn_go).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("请同意并接受此协议", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(act).getNextStartedActivity());
    }

    @Test
    public void acceptedAgreementOpensJourney() {
        CheckInAgreementActivity2 act = open("CA1501");
        ((CheckBox) act.findViewById(R.id.atom_flight_cb_argee)).setChecked(true);
        act.findViewById(R.id.atom_flight_btn_go).performClick();
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(JourneyActivity2.class.getName(), next.getComponent().getClassName());
        Activity journey = Robolectric.buildActivity(JourneyActivity2.class, next).setup().get();
        String shown = TestViews.texts(journey.getWindow().getDecorView());
        // The name, flight number and date come from open(). The cities and the 08:00 time are not
        // set there, so the journey screen must get them from its reply for CA1501.
        assertTrue(shown, shown.contains("张三") && shown.contains("CA1501") && shown.contains(FlightData.date(2))
                && shown.contains("北京") && shown.contains("上海") && shown.contains("08:00"));
    }

    @Test
    public void serverErrorShowsItsMessage() {
        CheckInAgreementActivity2 act = open("XX0000");
        ((CheckBox) act.findViewById(R.id.atom_flight_cb_argee)).setChecked(true);
        act.findViewById(R.id.atom_flight_btn_go).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("未找到该航班的行程", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(act).getNextStartedActivity());
    }
}
