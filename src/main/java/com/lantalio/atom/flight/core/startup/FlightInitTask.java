/*
 * Brings the module's local city, hot-city, holiday and dbt tables up to date at start-up. execute
 * runs run on the shared thread pool, and run first finishes a pending copy. It then sends four
 * version-check requests, each carrying the locally stored version. Every reply, whether success,
 * error or cancel, is counted, and newer data becomes a deferred task. At the fourth reply the
 * collected tasks go to DBUpdateManager and are started. The task list and reply count are
 * instance state, so one instance serves one run.
 */
package com.lantalio.atom.flight.core.startup;

import com.lantalio.atom.flight.db.FlightCityDBDao;
import com.lantalio.atom.flight.db.HolidaysDBDao;
import com.lantalio.atom.flight.db.HotCitysDBDao;
import com.lantalio.atom.flight.db.update.DBUpdateManager;
import com.lantalio.atom.flight.db.update.DbtUpdateDBDao;
import com.lantalio.atom.flight.db.update.FlightCityUpdateDBDao;
import com.lantalio.atom.flight.db.update.HolidaysUpdateDBDao;
import com.lantalio.atom.flight.db.update.HotCitysUpdateDBDao;
import com.lantalio.atom.flight.model.HolidaysResult;
import com.lantalio.atom.flight.model.param.flight.FlightDBUpdateParam;
import com.lantalio.atom.flight.model.response.DbtResult;
import com.lantalio.atom.flight.model.response.HotCitysResult;
import com.lantalio.atom.flight.model.response.flight.FlightCitysUpdateResult;
import com.lantalio.atom.flight.utils.FlightDataUtils;
import com.lantalio.atom.flight.utils.FlightServiceMap;
import com.lantalio.libtask.AsyncTask;
import com.lantalio.patch.task.NetworkCallback;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;
import com.lantalio.tools.ArrayUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

/**
 * Start-up work of the flight module, run once off the main thread after the application starts:
 * brings the city database up to date.
 */
public class FlightInitTask implements Runnable, NetworkCallback {
    private static final String DBT_MODEL = "flight";
    private static final String DBT_VER = "flight_dbt_ver";
    /**
     * This must equal the number of requests run sends, because replies are counted against it;
     * with another value the tasks would go out early or never.
     */
    private static final int UPDATE_KINDS = 4;
    /**
     * Filled by the reply callbacks and handed over once all have arrived; nothing clears it.
     */
    private final List<TimerTask> updates = new ArrayList<TimerTask>();
    private int replies;

    public void execute() {
        // run does database and network work, so it goes to the thread pool rather than the
        // caller's thread.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(this);
    }

    @Override
    public void run() {
        // A copy updated by an earlier run replaces the city database before it is opened.
        if (FlightDataUtils.getPreferences(DBUpdateManager.NEED_DO_END_COPY, false)) {
            DBUpdateManager.getInstance().doEndCopy();
        }
        PatchTaskCallback callback = new PatchTaskCallback(this);
        // Each request carries the local table version; the reply handler reads it back from
        // param.param to compare with the server's version.
        Request.startRequest(callback, updateParam(FlightCityDBDao.getTableVersion()), FlightServiceMap.FLIGHT_CITY_UPDATE);
        Request.startRequest(callback, updateParam(HotCitysDBDao.getInstance().getTableVersion()), FlightServiceMap.FLIGHT_HOT_CITY_UPDATE);
        Request.startRequest(callback, updateParam(HolidaysDBDao.getInstance().getTableVersion()), FlightServiceMap.FLIGHT_HOLIDAY_UPDATE);
        // The dbt version is kept in preferences as a string, "0" when never stored, so a first
        // run asks from version 0.
        FlightDBUpdateParam tip = updateParam(Integer.parseInt(FlightDataUtils.getPreferences(DBT_VER, "0")));
        tip.model = DBT_MODEL;
        Request.startRequest(callback, tip, FlightServiceMap.FLIGHT_DBT);
    }

    private static FlightDBUpdateParam updateParam(int ver) {
        FlightDBUpdateParam param = new FlightDBUpdateParam();
        param.ver = ver;
        return param;
    }

    /**
     * Each newer answer becomes one update task on the copy of the database; once all kinds have
     * answered the tasks run one after another.
     */
    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        // The version comes back out of the request, so the comparison uses exactly the number
        // that was sent.
        final int ver = ((FlightDBUpdateParam) param.param).ver;
        if (param.result.bstatus.code == 0) {
            if (param.key == FlightServiceMap.FLIGHT_CITY_UPDATE) {
                final FlightCitysUpdateResult.FlightCitysUpdateData data = ((FlightCitysUpdateResult) param.result).data;
                // City data also needs a non-empty list. For example, with version 5 sent, server
                // version 7 with cities gives a task, while 7 with no cities or 5 itself gives
                // none.
                if (data.ver > ver && !ArrayUtils.isEmpty(data.citys)) {
                    updates.add(new TimerTask() {
                        @Override
                        public void run() {
                            // The task is only queued here; it runs after all four replies are in.
                            FlightCityUpdateDBDao.getInstance().batchDealUpdateData(data.citys, data.ver);
                        }
                    });
                }
            } else if (param.key == FlightServiceMap.FLIGHT_HOT_CITY_UPDATE) {
                final HotCitysResult.HotCitysData data = ((HotCitysResult) param.result).data;
                if (data.ver > ver) {
                    updates.add(new TimerTask() {
                        @Override
                        public void run() {
                            HotCitysUpdateDBDao.getInstance().insertAll(data);
                        }
                    });
                }
            } else if (param.key == FlightServiceMap.FLIGHT_HOLIDAY_UPDATE) {
                final HolidaysResult.HolidayData data = ((HolidaysResult) param.result).data;
                if (data.ver > ver) {
                    updates.add(new TimerTask() {
                        @Override
                        public void run() {
                            HolidaysUpdateDBDao.getInstance().insertAll(data);
                        }
                    });
                }
            } else if (param.key == FlightServiceMap.FLIGHT_DBT) {
                final DbtResult.DbtData data = ((DbtResult) param.result).data;
                // The dbt answer nests its version under data.dbt rather than on data itself.
                if (data.dbt.ver > ver) {
                    updates.add(new TimerTask() {
                        @Override
                        public void run() {
                            // The stored version moves forward only when the insert reports
                            // success, so a failed insert is asked for again from the old version
                            // on the next start.
                            if (DbtUpdateDBDao.getInstance().insert(data.dbt, data.model)) {
                                FlightDataUtils.putPreferences(DBT_VER, String.valueOf(data.dbt.ver));
                            }
                        }
                    });
                }
            }
        }
        // Reached for every reply, whatever its key or status, so a failed or up-to-date kind
        // still counts toward the four.
        onReply();
    }

    @Override
    public void onMsgSearchError(NetworkParam param) {
        // Errors count as replies, so the other kinds' updates still run.
        onReply();
    }

    @Override
    public void onMsgSearchCancelled(NetworkParam param) {
        // Cancelled requests count too, for the same reason.
        onReply();
    }

    private void onReply() {
        // The count rises even when nothing is queued. If no kind brought newer data, nothing is
        // handed over and checkTask is not called. With three newer kinds and one error, the three
        // tasks are queued in reply order at the fourth reply.
        if (++replies == UPDATE_KINDS && !updates.isEmpty()) {
            for (TimerTask task : updates) {
                DBUpdateManager.getInstance().addTask(task);
            }
            // checkTask is called once, after every task is queued.
            DBUpdateManager.getInstance().checkTask();
        }
    }
}
