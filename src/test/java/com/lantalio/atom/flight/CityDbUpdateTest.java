/*
 * A Robolectric test of the city database update across three simulated process starts. endProcess
 * closes and clears the singleton database helpers through reflection to stand for a process exit,
 * and FlightInitTask.run then acts as the next start. The first start must keep the shipped tables
 * while the queued updates fill a copy; the second must swap the copy in and show the new data in
 * the calendar and city picker; the third, with nothing newer, must leave no temp database.
 */
package com.lantalio.atom.flight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lantalio.atom.flight.activity.inland.FlightCalendarActivity;
import com.lantalio.atom.flight.activity.inland.FlightSpecialListActivity;
import com.lantalio.atom.flight.core.startup.FlightInitTask;
import com.lantalio.atom.flight.db.DBOpenHelper;
import com.lantalio.atom.flight.db.FlightCityDBDao;
import com.lantalio.atom.flight.db.HolidaysDBDao;
import com.lantalio.atom.flight.db.HotCitysDBDao;
import com.lantalio.atom.flight.db.update.DBOpenUpdateHelper;
import com.lantalio.atom.flight.db.update.DBUpdateManager;
import com.lantalio.atom.flight.db.update.DbtUpdateDBDao;
import com.lantalio.atom.flight.dlg.FlightDbtTipDialog;
import com.lantalio.atom.flight.model.SimpleCity;
import com.lantalio.atom.flight.model.param.flight.FlightCalendarOption;
import com.lantalio.atom.flight.model.response.DbtResult;
import com.lantalio.atom.flight.utils.FlightDataUtils;
import com.lantalio.tools.DateTimeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class CityDbUpdateTest {

    /** Closes both databases and forgets their helpers, as the end of the process does. */
    private static void endProcess() throws Exception {
        // Both helpers keep a static field named instance; closing it and then nulling it makes
        // the next DAO call open the database anew.
        for (Class<?> c : new Class<?>[]{DBOpenHelper.class, DBOpenUpdateHelper.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            if (f.get(null) != null) {
                ((android.database.sqlite.SQLiteOpenHelper) f.get(null)).close();
            }
            f.set(null, null);
        }
    }

    /**
     * Types the search word, lets pending work settle, then scans the result list's SimpleCity
     * rows for an exact city name.
     */
    private static boolean pickerFinds(FlightSpecialListActivity a, String word, String city) throws Exception {
        ((EditText) a.findViewById(R.id.atom_flight_et_search_input)).setText(word);
        SpecialListTest.settle();
        for (SimpleCity c : SpecialListTest.rows((ListView) a.findViewById(R.id.atom_flight_alv_result), SimpleCity.class)) {
            if (city.equals(c.cityName)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void startTaskUpdatesTheCityDatabaseForTheNextStart() throws Exception {
        Thread.sleep(300); // the application's own start task has asked for the updates
        endProcess();
        // first start: the shipped cities and versions
        assertEquals(1, FlightCityDBDao.getTableVersion());
        assertEquals(1, HotCitysDBDao.getInstance().getTableVersion());
        assertEquals(-1, HolidaysDBDao.getInstance().getTableVersion());
        // its answers queue the updates, which fill the copy of the database
        for (int i = 0; i < 100 && !FlightDataUtils.getPreferences(DBUpdateManager.NEED_DO_END_COPY, false); i++) {
            // Polls up to 100 times, 50 ms apart, about 5 seconds in all, running main-looper
            // tasks each round until the end-copy flag is set.
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(FlightDataUtils.getPreferences(DBUpdateManager.NEED_DO_END_COPY, false));
        // The flight tip is read once the copy is filled, then shown in a dialog to check its
        // content text.
        DbtResult.Dbt tip = DbtUpdateDBDao.getInstance().getDbt("flight", true);
        assertEquals(1, FlightCityDBDao.getTableVersion()); // not swapped in while running
        // The open activity supplies the context the tip dialog needs.
        FlightSpecialListActivity a = SpecialListTest.open("北京");
        FlightDbtTipDialog dialog = new FlightDbtTipDialog(a, FlightDbtTipDialog.TYPE_FLIGHT, tip, null);
        dialog.show();
        assertEquals(tip.content, ((TextView) dialog.findViewById(R.id.atom_flight_content)).getText().toString());

        // next start: the copy replaces the database before it is opened
        endProcess();
        // Running the init task directly stands for the application's next start.
        new FlightInitTask().run();
        ShadowLooper.idleMainLooper();
        // Every table is now one version higher, so the copied database replaced the old file.
        assertEquals(2, FlightCityDBDao.getTableVersion());
        assertEquals(2, HotCitysDBDao.getInstance().getTableVersion());
        assertEquals(1, HolidaysDBDao.getInstance().getTableVersion());
        assertEquals("春节", HolidaysDBDao.getInstance().getHolidayMap().get("2027-02-06"));
        // A 10-day range starting five days before the new holiday covers that day.
        FlightCalendarOption days = new FlightCalendarOption();
        days.startDate = DateTimeUtils.getCalendar("2027-02-01");
        days.dateRange = 10;
        FlightCalendarActivity calendar = Robolectric.buildActivity(FlightCalendarActivity.class,
                new Intent().putExtra(FlightCalendarActivity.KEY, days)).setup().get();
        assertTrue(TestViews.texts(calendar.getWindow().getDecorView()).contains("6\n春节")); // the calendar names it
        a = SpecialListTest.open("北京");
        a.findViewById(R.id.atom_flight_fsb_domestic_depcity).performClick();
        SpecialListTest.settle();
        // The new city is found and a name absent from the replaced table is not, so the picker
        // reads the new data.
        assertTrue(pickerFinds(a, "dalian", "大连"));
        assertFalse(pickerFinds(a, "nanyuan", "南苑"));

        // a start with nothing newer queues nothing
        endProcess();
        new FlightInitTask().run();
        ShadowLooper.idleMainLooper();
        // No temp database file means this start queued no update.
        assertFalse(RuntimeEnvironment.getApplication().getDatabasePath("flight_temp.db").exists());
        assertEquals(2, FlightCityDBDao.getTableVersion());
    }
}
