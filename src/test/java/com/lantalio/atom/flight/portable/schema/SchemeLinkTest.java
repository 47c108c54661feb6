/*
 * Checks that flight deep links reach the right pages. Each link is built as a URI, sent with
 * SchemeRequestHelper, resolved through the package manager to SchemeProcessorActivity and
 * launched there, after which the test reads what the processor starts. Search links are followed
 * into their list activities, and the rendered rows are compared with FlightData; calendar links
 * are checked by the option object each calendar receives. grid and tap find a DayGrid in a view
 * tree and click date cells, so picks can be relayed back through the processor as its own result.
 * The last test checks the back route from an OTA page when the inland React flag is set.
 */
package com.lantalio.atom.flight.portable.schema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lantalio.atom.flight.R;
import com.lantalio.atom.flight.TestViews;
import com.lantalio.atom.flight.activity.inland.FlightCalendarActivity;
import com.lantalio.atom.flight.activity.inland.FlightMixwayListActivity;
import com.lantalio.atom.flight.activity.inland.FlightMultiwayListActivity;
import com.lantalio.atom.flight.activity.inland.FlightRoundwayListActivity;
import com.lantalio.atom.flight.activity.internat.FlightDoublePickCalendarActivity;
import com.lantalio.atom.flight.model.FlightDoublePickCalendarOption;
import com.lantalio.atom.flight.model.MultiCalendarOption;
import com.lantalio.atom.flight.model.param.flight.FlightCalendarOption;
import com.lantalio.atom.flight.model.param.flight.FlightMultiwayListParam;
import com.lantalio.atom.flight.model.param.flight.FlightOtaDetailParam;
import com.lantalio.atom.flight.model.param.flight.FlightRoundwayListParam;
import com.lantalio.atom.flight.portable.react.HybridIds;
import com.lantalio.atom.flight.portable.schema.utils.SchemeRequestHelper;
import com.lantalio.atom.flight.portable.utils.FlightPageNavigator;
import com.lantalio.atom.flight.portable.utils.calendar.DayGrid;
import com.lantalio.atom.flight.portable.utils.calendar.MultiWayCalendarFragment;
import com.lantalio.server.FlightData;
import com.lantalio.tools.DateTimeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class SchemeLinkTest {

    /**
     * Sends a link the program's way (SchemeRequestHelper) and delivers the ACTION_VIEW intent to the
     * activity the manifest declares for it, as the host does.
     */
    private static SchemeProcessorActivity open(String path, String... query) {
        // The path is appended directly to the scheme prefix.
        Uri.Builder b = Uri.parse(SchemeRequestHelper.SCHEME + path).buildUpon();
        // query holds key and value in turn: ("depCity", a, "goDate", d) adds two parameters, and
        // an odd count would index past the end of the array.
        for (int i = 0; i < query.length; i += 2) {
            b.appendQueryParameter(query[i], query[i + 1]);
        }
        // A plain activity sends the link, so the intent is captured in its started-activity
        // queue.
        Activity sender = Robolectric.buildActivity(Activity.class).setup().get();
        SchemeRequestHelper.getInstance().sendScheme(sender, b.build().toString());
        Intent intent = shadowOf(sender).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // Resolving through the package manager checks the manifest's intent filter, so a link the
        // processor does not declare fails here, before any launch.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertEquals(SchemeProcessorActivity.class.getName(), info.activityInfo.name);
        // setup() runs the processor's whole launch, so by the time it returns the processor has
        // already started its target or shown its own content.
        return Robolectric.buildActivity(SchemeProcessorActivity.class, intent).setup().get();
    }

    private static String listText(Class<? extends Activity> cls, Intent started) {
        assertEquals(cls.getName(), started.getComponent().getClassName());
        Activity list = Robolectric.buildActivity(cls, started).setup().get();
        // Lets work that the list posts to the main looper finish before the adapter is read.
        ShadowLooper.idleMainLooper();
        ListView lv = list.findViewById(R.id.atom_flight_lv_flights);
        StringBuilder sb = new StringBuilder();
        // One line per row, built from every text in the row view; the newline after each row lets
        // callers count rows with split.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            sb.append(TestViews.texts(lv.getAdapter().getView(i, null, lv))).append('\n');
        }
        return sb.toString();
    }

    private static String day(Calendar c) {
        // Dates are compared as yyyy-MM-dd strings, the same form the FlightData.date values take
        // in these assertions.
        return DateTimeUtils.printCalendarByPattern(c, "yyyy-MM-dd");
    }

    @Test
    public void oneWayLinkOpensTheRoutesFlights() {
        String date = FlightData.date(3);
        SchemeProcessorActivity p = open("SearchAirlines/Mixway", "depCity", "北京", "arrCity", "上海", "goDate", date);
        // The processor finishes itself once it has launched the list.
        assertTrue(p.isFinishing());
        String rows = listText(FlightMixwayListActivity.class, shadowOf(p).getNextStartedActivity());
        FlightData.Flight first = FlightData.flights("北京", "上海", date).get(0);
        // Each flight FlightData has for the route and date gives exactly one row, and the first
        // flight's row shows its number and price.
        assertEquals(FlightData.flights("北京", "上海", date).size(), rows.split("\n").length);
        assertTrue(rows, rows.contains(first.number) && rows.contains("¥" + FlightData.price(first, date)));

        String date2 = FlightData.date(10);
        // The $ form of the path reaches the same list, and a different date must change the
        // rendered rows.
        SchemeProcessorActivity p2 = open("SearchAirlines$Mixway", "depCity", "北京", "arrCity", "上海", "goDate", date2);
        assertNotEquals(rows, listText(FlightMixwayListActivity.class, shadowOf(p2).getNextStartedActivity()));
    }

    @Test
    public void roundTripAndMultiWayLinksOpenTheirLists() {
        String go = FlightData.date(5), back = FlightData.date(8);
        SchemeProcessorActivity p = open("SearchAirlines/Roundway", "depCity", "北京", "arrCity", "上海",
                "goDate", go, "backDate", back);
        Intent started = shadowOf(p).getNextStartedActivity();
        // The return date from the link is carried into the round-trip list param.
        assertEquals(back, ((FlightRoundwayListParam) started.getSerializableExtra("flightListParam")).backDate);
        assertFalse(listText(FlightRoundwayListActivity.class, started).isEmpty());

        // adultCount arrives as a string query value and must end up as the int 2.
        p = open("SearchAirlines/Multiway", "depCity", "北京", "arrCity", "广州", "goDate", go, "adultCount", "2");
        started = shadowOf(p).getNextStartedActivity();
        FlightMultiwayListParam param = (FlightMultiwayListParam) started.getSerializableExtra("flightListParam");
        assertEquals("广州", param.arrCity);
        assertEquals(2, param.adultCount);
        // Only needs to open and render without failing.
        listText(FlightMultiwayListActivity.class, started);
    }

    @Test
    public void eachCalendarTypeOpensItsCalendarWithItsDates() {
        String d1 = FlightData.date(2), d2 = FlightData.date(6), d3 = FlightData.date(9);
        String[] singleTypes = {"1", "2", "3", "4", "99"};
        // Types 1, 4 and 99 select d1 (both selDate and goDate are d1). Type 2 selects backDate d2
        // with start d1, and type 3 selects goDate3 d3 with start d2, the backDate.
        String[][] expected = {{d1, null}, {d2, d1}, {d3, d2}, {d1, null}, {d1, null}};
        for (int i = 0; i < singleTypes.length; i++) {
            SchemeProcessorActivity p = open("FCalendarVC", "type", singleTypes[i], "selDate", d1, "goDate", d1,
                    "backDate", d2, "goDate3", d3, "goCity", "北京", "goCity2", "上海", "goCity3", "广州", "arrCity", "上海");
            ShadowActivity.IntentForResult started = shadowOf(p).getNextStartedActivityForResult();
            // Every single-pick calendar is started for a result with request code 11002.
            assertEquals(11002, started.requestCode);
            assertEquals(FlightCalendarActivity.class.getName(), started.intent.getComponent().getClassName());
            FlightCalendarOption o = (FlightCalendarOption) started.intent.getSerializableExtra("FlightCalendarOption");
            assertEquals(singleTypes[i], expected[i][0], day(o.selectedDay.get(0)));
            if (expected[i][1] != null) {
                assertEquals(expected[i][1], day(o.startDate));
            }
        }
        // Type 99 with no other field still gets a fixed default title.
        assertEquals("选择日期", ((FlightCalendarOption) shadowOf(open("FCalendarVC", "type", "99"))
                .getNextStartedActivityForResult().intent.getSerializableExtra("FlightCalendarOption")).title);

        // Each row lists the type, the expected start and the expected end: types 5 and 10 use
        // goDate and backDate, while type 7 uses selDate and maxSelDate.
        String[][] doubleTypes = {{"5", d1, d2}, {"7", d2, d3}, {"10", d1, d2}};
        for (String[] t : doubleTypes) {
            SchemeProcessorActivity p = open("FCalendarVC", "type", t[0], "goDate", d1, "backDate", d2,
                    "selDate", d2, "maxSelDate", d3, "firstBackDay4City", d3);
            Intent started = shadowOf(p).getNextStartedActivityForResult().intent;
            assertEquals(FlightDoublePickCalendarActivity.class.getName(), started.getComponent().getClassName());
            FlightDoublePickCalendarOption o = (FlightDoublePickCalendarOption) started.getSerializableExtra("FlightDoublePickCalendarOption");
            assertEquals(t[0], t[1], day(o.startDate));
            assertEquals(t[0], t[2], day(o.endDate));
            // Only type 5 is checked for firstDate2, which it takes from firstBackDay4City.
            if ("5".equals(t[0])) {
                assertEquals(d3, day(o.firstDate2));
            }
        }

        // Type 6 lists its leg dates and cities comma-separated and is handled inside the
        // processor itself, which stays open and hosts the multi-way calendar fragment; the second
        // selected date is the second goDate.
        SchemeProcessorActivity p = open("FCalendarVC", "type", "6", "goDate", d1 + "," + d2, "depCity", "北京,上海");
        assertFalse(p.isFinishing());
        MultiWayCalendarFragment f = (MultiWayCalendarFragment) p.getSupportFragmentManager().findFragmentByTag("MultiCalendarOption");
        MultiCalendarOption o = (MultiCalendarOption) f.getArguments().getSerializable("MultiCalendarOption");
        assertEquals(d2, day(o.selectedDates.get(1)));
    }

    /**
     * Depth-first search of a view tree for the first DayGrid; returns null when there is none.
     */
    private static DayGrid grid(View v) {
        if (v instanceof DayGrid) {
            return (DayGrid) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                DayGrid g = grid(((ViewGroup) v).getChildAt(i));
                if (g != null) {
                    return g;
                }
            }
        }
        return null;
    }

    /**
     * Clicks the cell whose date matches. Null items (cells without a date) are skipped, and a
     * date with no cell fails the test.
     */
    private static void tap(DayGrid grid, String date) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Calendar c = (Calendar) grid.getAdapter().getItem(i);
            if (c != null && day(c).equals(date)) {
                // No view is passed; the position and the id are both the adapter index.
                grid.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no cell " + date);
    }

    @Test
    public void calendarPickReturnsToTheLinksSender() {
        String go = FlightData.date(3), back = FlightData.date(7);
        // The link's own dates (days 1 and 2) differ from the taps below, so the returned option
        // can only come from the picks.
        SchemeProcessorActivity p = open("FCalendarVC", "type", "5", "goDate", FlightData.date(1), "backDate", FlightData.date(2));
        Intent started = shadowOf(p).getNextStartedActivityForResult().intent;
        FlightDoublePickCalendarActivity calendar = Robolectric.buildActivity(FlightDoublePickCalendarActivity.class, started).setup().get();
        DayGrid g = grid(calendar.getWindow().getDecorView());
        // The first tap sets the start and the second sets the end; the second tap also closes the
        // calendar with RESULT_OK.
        tap(g, go);
        tap(g, back);
        assertTrue(calendar.isFinishing());
        Intent data = shadowOf(calendar).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(calendar).getResultCode());

        // Relaying the calendar's result to the processor makes it finish with the same option as
        // its own result, for the link's sender.
        shadowOf(p).receiveResult(started, Activity.RESULT_OK, data);
        assertTrue(p.isFinishing());
        FlightDoublePickCalendarOption o = (FlightDoublePickCalendarOption) shadowOf(p).getResultIntent()
                .getSerializableExtra("FlightDoublePickCalendarOption");
        assertNotNull(o);
        assertEquals(go, day(o.startDate));
        assertEquals(back, day(o.endDate));

        SchemeProcessorActivity multi = open("FCalendarVC", "type", "6", "goDate", go + "," + back, "depCity", "北京,上海");
        // The fragment's view holds the day grid, which is looked up again for each tap.
        View legs = multi.getSupportFragmentManager().findFragmentByTag("MultiCalendarOption").getView();
        // Two taps fill the two legs in order, and the processor finishes after the second,
        // returning both dates.
        tap(grid(legs), back);
        tap(grid(legs), FlightData.date(9));
        assertTrue(multi.isFinishing());
        MultiCalendarOption m = (MultiCalendarOption) shadowOf(multi).getResultIntent().getSerializableExtra("MultiCalendarOption");
        assertEquals(back, day(m.selectedDates.get(0)));
        assertEquals(FlightData.date(9), day(m.selectedDates.get(1)));
    }

    @Test
    public void backFromAnInlandRnOtaPageGoesToTheInlandBundle() {
        // This preference flag, committed before any navigation, selects the React search/OTA
        // pages for inland routes.
        RuntimeEnvironment.getApplication().getSharedPreferences("flight_city_cache", 0).edit()
                .putBoolean("is_rn_searchAndOta_for_inland", true).commit();
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        FlightOtaDetailParam param = new FlightOtaDetailParam();
        param.depCity = "北京";
        param.arrCity = "上海";
        Bundle bundle = new Bundle();
        bundle.putSerializable("flightOtaDetailParam", param);
        // Routing the OTA param in a Bundle must report success; its launch is then discarded, so
        // only the back navigation is read.
        assertTrue(FlightPageNavigator.routeOtaByType(a, bundle));
        shadowOf(a).getNextStartedActivity();
        FlightPageNavigator.backToOtaPage(a, null, false);
        // Going back starts a URI-based launch whose hybridId query names the inland search/OTA
        // bundle.
        Uri back = shadowOf(a).getNextStartedActivity().getData();
        assertEquals(HybridIds.FLIGHT_INLAND_SEARCH_OTA, back.getQueryParameter("hybridId"));
    }
}
