/*
 * Tests the special-fares screens under Robolectric. Each test opens an activity with an intent,
 * lets queued work finish through settle, and then reads the adapters behind the list views to
 * check the rows shown. The domestic tab is opened with a "keyword" extra and checked through
 * route strings built from ListFlightSpecial rows. The international tab, the see-more list and
 * the choices screen are checked through their own row types. Tests that start another screen read
 * the next started intent from the shadow activity, and calendar steps are played out by building
 * the calendar from that intent and handing its result back.
 */
package com.lantalio.atom.flight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lantalio.atom.flight.activity.inland.FlightMixwayListActivity;
import com.lantalio.atom.flight.activity.inland.FlightReserveCalendarActivity;
import com.lantalio.atom.flight.activity.inland.FlightRoundwayListActivity;
import com.lantalio.atom.flight.activity.inland.FlightSpecialChoicenessActivity;
import com.lantalio.atom.flight.activity.inland.FlightSpecialListActivity;
import com.lantalio.atom.flight.activity.inland.FlightSpecialSeeMoreListActivity;
import com.lantalio.atom.flight.db.DBOpenHelper;
import com.lantalio.atom.flight.model.SimpleCity;
import com.lantalio.atom.flight.model.param.HotelCalendarParam;
import com.lantalio.atom.flight.model.param.flight.FlightDomesticSpecialParam;
import com.lantalio.atom.flight.model.param.flight.FlightMixwayListParam;
import com.lantalio.atom.flight.model.param.flight.FlightRoundwayListParam;
import com.lantalio.atom.flight.model.param.flight.FlightSpecialChoicenessParam;
import com.lantalio.atom.flight.model.response.flight.FlightSpecialChoicenessResult;
import com.lantalio.atom.flight.model.response.flight.FlightInterSpecialListResult;
import com.lantalio.atom.flight.model.response.flight.ListFlightSpecial;
import com.lantalio.atom.flight.portable.utils.calendar.DayGrid;
import com.lantalio.atom.flight.utils.FlightDataUtils;
import com.lantalio.atom.flight.view.FlightSpecialBtn;
import com.lantalio.server.FlightData;
import com.lantalio.tools.DateTimeUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SpecialListTest {

    /**
     * Runs before every test, so no helper opened against an earlier test's files is reused.
     */
    @Before
    public void freshDatabase() throws Exception {
        resetDb();
    }

    /** Each test has its own files, so the city database helper is opened anew. */
    static void resetDb() throws Exception {
        // The field is private, so it is reached by reflection; setting the static to null makes
        // the next caller build a new helper. If the field is renamed, this throws
        // NoSuchFieldException and every test fails in setup.
        Field f = DBOpenHelper.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Lets the main looper, animations and worker threads run. */
    static void settle() throws InterruptedException {
        // Each round runs 150 ms of looper time and then sleeps 30 ms of real time, so worker
        // threads can post results that the next round runs. The final idle drains whatever the
        // last sleep let them post.
        for (int i = 0; i < 8; i++) {
            ShadowLooper.idleMainLooper(150, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(30);
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * setup takes the activity through create, start and resume, and settle then lets the list
     * load before the caller reads it.
     */
    static FlightSpecialListActivity open(String keyword) throws InterruptedException {
        Intent intent = new Intent().putExtra("keyword", keyword);
        FlightSpecialListActivity a = Robolectric.buildActivity(FlightSpecialListActivity.class, intent).setup().get();
        settle();
        return a;
    }

    /**
     * Keeps only items of the given type, so headers or labels mixed into the adapter are skipped
     * and positions in the result do not match adapter positions.
     */
    static <T> List<T> rows(ListView list, Class<T> type) {
        List<T> out = new ArrayList<T>();
        ListAdapter ad = list.getAdapter();
        // Checking the adapter for null in the loop condition makes a list with no adapter yield
        // an empty result rather than an exception.
        for (int i = 0; ad != null && i < ad.getCount(); i++) {
            if (type.isInstance(ad.getItem(i))) {
                out.add(type.cast(ad.getItem(i)));
            }
        }
        return out;
    }

    private static List<String> routes(FlightSpecialListActivity a) {
        List<String> out = new ArrayList<String>();
        for (ListFlightSpecial s : rows((ListView) a.findViewById(R.id.atom_flight_domestic_list_view), ListFlightSpecial.class)) {
            // For dep 北京 and name 上海 this gives "北京-上海 " followed by the date and the price. The
            // tests check that prefix or split on spaces, taking characters 5 to 7 of the second
            // token as the month.
            out.add(s.dep + "-" + s.name + " " + s.date + " " + s.getPrice());
        }
        return out;
    }

    @Test
    public void domesticListShowsLowestFaresFromKeywordCity() throws Exception {
        // The keyword becomes the departure city, so every row must begin with it.
        List<String> shanghai = routes(open("上海"));
        assertFalse(shanghai.isEmpty());
        for (String r : shanghai) {
            assertTrue(r, r.startsWith("上海-"));
        }
    }

    @Test
    public void departurePickerListsDatabaseCitiesAndSearches() throws Exception {
        FlightSpecialListActivity a = open("北京");
        // The tap opens the departure city picker, and settle lets its city list fill before it is
        // read.
        a.findViewById(R.id.atom_flight_fsb_domestic_depcity).performClick();
        settle();
        ListView domestic = (ListView) a.findViewById(R.id.atom_flight_alv_tag1);
        List<SimpleCity> cities = rows(domestic, SimpleCity.class);
        assertEquals("北京", cities.get(0).cityName); // hot cities first
        assertTrue(cities.size() > 10);
        EditText search = (EditText) a.findViewById(R.id.atom_flight_et_search_input);
        ListView result = (ListView) a.findViewById(R.id.atom_flight_alv_result);
        // The result list fills only after queued work runs, so every search text is followed by
        // settle before rows are read.
        search.setText("xiamen");
        settle();
        assertEquals("厦门", rows(result, SimpleCity.class).get(0).cityName);
        search.setText("chengdou"); // nothing local: the server's near names
        settle();
        assertEquals("成都", rows(result, SimpleCity.class).get(0).cityName);
        // A text that matches nothing still leaves one row, named 无结果, so get(0) does not throw
        // here.
        search.setText("qqqqq");
        settle();
        assertEquals("无结果", rows(result, SimpleCity.class).get(0).cityName);
        // picking a city searches from it
        search.setText("chengdu");
        settle();
        // A null view is enough because only the position reaches the click listener; position 0
        // is the first match for "chengdu".
        result.performItemClick(null, 0, 0);
        settle();
        // Choosing a city both relabels the departure button and reloads the list from that city.
        assertEquals("成都", ((FlightSpecialBtn) a.findViewById(R.id.atom_flight_fsb_domestic_depcity)).getText());
        assertTrue(routes(a).get(0).startsWith("成都-"));
    }

    @Test
    public void departurePickerTicksChosenCityAndArrivalPickerListsArrivalHotCities() throws Exception {
        FlightSpecialListActivity a = open("北京");
        a.findViewById(R.id.atom_flight_fsb_domestic_depcity).performClick();
        settle();
        // The departure and arrival pickers use the same tag-list id, so the lookup is scoped to
        // each panel's content view to get the right one.
        ListView dep = (ListView) a.findViewById(R.id.atom_flight_domestic_content_depcity).findViewById(R.id.atom_flight_alv_tag1);
        // Header views take the first list positions, so the first city sits at
        // getHeaderViewsCount() rather than at 0.
        int pos = dep.getHeaderViewsCount();
        assertEquals("北京", ((SimpleCity) dep.getItemAtPosition(pos)).cityName);
        // The row is built straight from the adapter so the tick on the chosen city can be checked
        // without the list being laid out.
        View row = dep.getAdapter().getView(pos, null, dep);
        assertEquals(View.VISIBLE, row.findViewById(R.id.atom_flight_city_ivIcon).getVisibility());
        a.findViewById(R.id.atom_flight_fsb_domestic_target).performClick();
        settle();
        ListView arr = (ListView) a.findViewById(R.id.atom_flight_domestic_content_target).findViewById(R.id.atom_flight_alv_tag1);
        assertEquals("三亚", rows(arr, SimpleCity.class).get(0).cityName); // the arrival hot list
    }

    @Test
    public void destinationMonthAndCategoryRefineTheList() throws Exception {
        FlightSpecialListActivity a = open("北京");
        // Calls the activity's change callback directly instead of going through the arrival
        // picker.
        a.onArrCityChanged("上海", false);
        settle();
        for (String r : routes(a)) {
            assertTrue(r, r.startsWith("北京-上海"));
        }
        // The month check that follows reads the first row's month from whatever list this call
        // produces.
        a.onArrCityChanged("目的地", false);
        settle();
        // For a date token whose characters 5 to 7 are "03", month is 3. month % 12 + 1 then gives
        // 4, and 12 wraps to 1, so the chosen month always differs from the first row's month.
        int month = Integer.parseInt(routes(a).get(0).split(" ")[1].substring(5, 7));
        String other = String.valueOf(month % 12 + 1);
        // The first argument is the label and the second the month value; every remaining row must
        // fall in that month.
        a.onDomesticFilterChanged(other + "月", other);
        settle();
        for (String r : routes(a)) {
            assertEquals(r, Integer.parseInt(other), Integer.parseInt(r.split(" ")[1].substring(5, 7)));
        }
        // Passed before the category tap so that the month choice from above is replaced while
        // categories are tested.
        a.onDomesticFilterChanged("出发时间", "-1");
        settle();
        android.widget.AdapterView<?> strip = (android.widget.AdapterView<?>) a.findViewById(R.id.atom_flight_hl_domestic_list);
        strip.performItemClick(null, 1, 0); // 海滨
        settle();
        for (ListFlightSpecial s : rows((ListView) a.findViewById(R.id.atom_flight_domestic_list_view), ListFlightSpecial.class)) {
            // Every row left must list the tapped category among its categories.
            assertTrue(s.name, s.category.contains("海滨"));
        }
    }

    @Test
    public void seeMoreListsOneWayRows() throws Exception {
        FlightDomesticSpecialParam p = new FlightDomesticSpecialParam();
        p.city = "北京";
        // IS_ONEWAY 1 asks for one-way rows, and each row must carry flightType "1".
        Intent intent = new Intent().putExtra("PARAM", p).putExtra("IS_ONEWAY", 1);
        FlightSpecialSeeMoreListActivity a = Robolectric.buildActivity(FlightSpecialSeeMoreListActivity.class, intent).setup().get();
        settle();
        List<ListFlightSpecial> rows = rows((ListView) a.findViewById(R.id.atom_flight_see_more_list_view), ListFlightSpecial.class);
        assertTrue(rows.size() > 5);
        for (ListFlightSpecial s : rows) {
            assertEquals("1", s.flightType);
        }
    }

    @Test
    public void interTabListsFaresByCountryAndRowOpensFlightList() throws Exception {
        // With an empty keyword, the departure for the international list comes out as 北京 in the
        // started flight list below. The fix near that city and the enabled provider must be in
        // place before the activity opens.
        Location here = new Location(LocationManager.GPS_PROVIDER); // near Beijing
        here.setLatitude(39.9);
        here.setLongitude(116.3);
        ShadowLocationManager lm = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        lm.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        FlightSpecialListActivity a = open("");
        // rb2 switches the screen to the international tab.
        a.findViewById(R.id.atom_flight_rb2).performClick();
        settle();
        ListView inter = (ListView) a.findViewById(R.id.atom_flight_inter_list_view);
        List<FlightInterSpecialListResult.FlightInfo> all = rows(inter, FlightInterSpecialListResult.FlightInfo.class);
        assertFalse(all.isEmpty());
        a.findViewById(R.id.atom_flight_fsb_inter_target).performClick();
        settle();
        ListView continents = (ListView) a.findViewById(R.id.atom_flight_lv_continents);
        ListView countries = (ListView) a.findViewById(R.id.atom_flight_lv_countries);
        // Position 1 holds the first continent, 亚洲.
        assertEquals("亚洲", ((FlightInterSpecialListResult.Continent) continents.getItemAtPosition(1)).continentName);
        countries.performItemClick(null, 0, 0); // 日本
        settle();
        List<FlightInterSpecialListResult.FlightInfo> japan = rows(inter, FlightInterSpecialListResult.FlightInfo.class);
        assertFalse(japan.isEmpty());
        // After the country tap, every remaining row must arrive at 东京.
        for (FlightInterSpecialListResult.FlightInfo f : japan) {
            assertEquals("东京", f.arrCity);
        }
        // a one-way row opens the flight list of its route and date
        int pos = 0;
        // Skips adapter items that are not FlightInfo rows and rows whose type is not 1, stopping
        // at the first one-way row.
        while (!(inter.getItemAtPosition(pos) instanceof FlightInterSpecialListResult.FlightInfo)
                || ((FlightInterSpecialListResult.FlightInfo) inter.getItemAtPosition(pos)).type != 1) {
            pos++;
        }
        FlightInterSpecialListResult.FlightInfo row = (FlightInterSpecialListResult.FlightInfo) inter.getItemAtPosition(pos);
        inter.performItemClick(null, pos, 0);
        // The shadow records the started intent instead of launching the screen, so the route and
        // date it carries can be read.
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(FlightMixwayListActivity.class.getName(), started.getComponent().getClassName());
        FlightMixwayListParam lp = (FlightMixwayListParam) started.getSerializableExtra("flightListParam");
        assertEquals("北京", lp.depCity);
        assertEquals("东京", lp.arrCity);
        // The go date is carried over unchanged from the tapped row.
        assertEquals(row.goDate, lp.goDate);
    }

    @Test
    public void featuredCityOpensChoicesBetweenTheTwoCities() throws Exception {
        FlightSpecialChoicenessParam p = new FlightSpecialChoicenessParam();
        p.depCity = "北京";
        p.arrCity = "东京";
        Intent intent = new Intent().putExtra("FlightSpecialChoicenessParam", p);
        FlightSpecialChoicenessActivity a = Robolectric.buildActivity(FlightSpecialChoicenessActivity.class, intent).setup().get();
        settle();
        ListView list = (ListView) a.findViewById(R.id.atom_flight_choice_list_view);
        List<FlightSpecialChoicenessResult.FlightInfo> rows = rows(list, FlightSpecialChoicenessResult.FlightInfo.class);
        assertFalse(rows.isEmpty());
        assertTrue(rows.get(0).backDate != null); // round trips first

        // a section's calendar link: the picked dates open the route's flight list
        list.getAdapter().getView(0, null, list).findViewById(R.id.atom_flight_llHeader).performClick();
        // Days 3 and 7 from today become the go and back dates, matching FlightData.date(3) and
        // FlightData.date(7) in the expected string.
        Intent round = pick(a, 3, 7);
        assertEquals(FlightRoundwayListActivity.class.getName(), round.getComponent().getClassName());
        FlightRoundwayListParam rp = (FlightRoundwayListParam) round.getSerializableExtra("flightListParam");
        assertEquals("北京 东京 " + FlightData.date(3) + " " + FlightData.date(7), rp.depCity + " " + rp.arrCity + " " + rp.goDate + " " + rp.backDate);
        int oneWay = 0;
        // Round-trip rows come first, so the index advances past every row that has a back date.
        while (rows.get(oneWay).backDate != null) {
            oneWay++;
        }
        list.getAdapter().getView(oneWay, null, list).findViewById(R.id.atom_flight_llHeader).performClick();
        // A one-way section takes a single tapped day, and that day becomes the list's go date.
        Intent single = pick(a, 5);
        assertEquals(FlightMixwayListActivity.class.getName(), single.getComponent().getClassName());
        assertEquals(FlightData.date(5), ((FlightMixwayListParam) single.getSerializableExtra("flightListParam")).goDate);
    }

    /** Opens the calendar that a started for a result, taps the days (from today) there and hands the pick back. */
    @SuppressWarnings("unchecked")
    private static Intent pick(Activity a, int... days) throws Exception {
        // The caller's click must already have started the calendar for a result. The same request
        // intent both builds the calendar and routes the result back through receiveResult.
        Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
        // The class is taken from the request's component, so the helper works for any calendar
        // screen.
        Activity calendar = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(request.getComponent().getClassName()),
                request).setup().get();
        DayGrid grid = grid(calendar.getWindow().getDecorView());
        // Cells before the first day hold null items, so the first non-null cell is taken as
        // today. If three blank cells lead, day 3 is position 6.
        int today = 0;
        while (grid.getAdapter().getItem(today) == null) {
            today++;
        }
        for (int d : days) {
            grid.performItemClick(null, today + d, 0);
        }
        // Handing the calendar's result code and intent to the caller runs its result handling,
        // which starts the list screen returned next.
        shadowOf(a).receiveResult(request, shadowOf(calendar).getResultCode(), shadowOf(calendar).getResultIntent());
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Depth-first search that returns the first DayGrid in the tree, or null when there is none.
     */
    private static DayGrid grid(View v) {
        if (v instanceof DayGrid) {
            return (DayGrid) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            DayGrid g = grid(((ViewGroup) v).getChildAt(i));
            if (g != null) {
                return g;
            }
        }
        return null;
    }

    @Test
    public void interLocationTimeoutShowsBeijingOnTheDepartureButton() throws Exception {
        // The keyword is 上海, yet the international departure button is expected to read 北京.
        FlightSpecialListActivity a = open("上海");
        a.findViewById(R.id.atom_flight_rb2).performClick();
        // Moves the main looper's clock 15 seconds ahead with no location fix set, so the wait
        // named in the test runs out.
        ShadowLooper.idleMainLooper(15, java.util.concurrent.TimeUnit.SECONDS);
        settle();
        assertEquals("北京", ((FlightSpecialBtn) a.findViewById(R.id.atom_flight_fsb_inter_depcity)).getText());
        List<FlightInterSpecialListResult.FlightInfo> rows = rows((ListView) a.findViewById(R.id.atom_flight_inter_list_view),
                FlightInterSpecialListResult.FlightInfo.class);
        assertFalse(rows.isEmpty());
        assertEquals("北京", rows.get(0).depCity);
    }

    @Test
    public void dateRangeRowPicksDatesOnTheCalendarScreen() throws Exception {
        // Saves 北京 as the stored international city before the activity opens.
        FlightDataUtils.putPreferences("key_for_inter_special_city", "北京");
        FlightSpecialListActivity a = open("北京");
        a.findViewById(R.id.atom_flight_rb2).performClick();
        settle();
        a.findViewById(R.id.atom_flight_fsb_inter_depTime).performClick();
        settle();
        View panel = a.findViewById(R.id.atom_flight_inter_content_deptime);
        // Tapping the panel's filter row starts the calendar for a result, which is read right
        // after.
        panel.findViewById(R.id.atom_flight_ll_filter).performClick();
        Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
        FlightReserveCalendarActivity calendar = Robolectric.buildActivity(FlightReserveCalendarActivity.class, request).setup().get();
        // The confirm button is found by its text, and the tap leaves the chosen range under
        // "FlightDatepickerParam" in the calendar's result intent.
        button((ViewGroup) calendar.getWindow().getDecorView(), "确定").performClick();
        Intent picked = shadowOf(calendar).getResultIntent();
        HotelCalendarParam range = (HotelCalendarParam) picked.getSerializableExtra("FlightDatepickerParam");
        // RESULT_OK is passed directly, and the panel's confirm button then applies the range.
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, picked);
        panel.findViewById(R.id.atom_flight_btn_filter_sure).performClick();
        settle();
        // Both ends are formatted as yyyy-MM-dd so that the string comparison with goDate orders
        // the same way as the dates.
        String from = DateTimeUtils.printCalendarByPattern(range.checkInDate, "yyyy-MM-dd");
        String to = DateTimeUtils.printCalendarByPattern(range.checkOutDate, "yyyy-MM-dd");
        List<FlightInterSpecialListResult.FlightInfo> rows = rows((ListView) a.findViewById(R.id.atom_flight_inter_list_view),
                FlightInterSpecialListResult.FlightInfo.class);
        assertFalse(rows.isEmpty());
        for (FlightInterSpecialListResult.FlightInfo f : rows) {
            assertTrue(f.goDate, f.goDate.compareTo(from) >= 0 && f.goDate.compareTo(to) <= 0);
        }
    }

    /**
     * Depth-first search for the first Button whose text equals the given one exactly, or null
     * when none matches.
     */
    private static View button(ViewGroup root, String text) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View v = root.getChildAt(i);
            if (v instanceof Button && text.equals(((Button) v).getText().toString())) {
                return v;
            }
            View found = v instanceof ViewGroup ? button((ViewGroup) v, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
