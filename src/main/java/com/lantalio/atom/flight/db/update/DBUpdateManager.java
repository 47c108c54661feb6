/*
 * Runs database update jobs one at a time on background threads against a temporary database file,
 * flight_temp.db. addTask prepares that file through DBOpenUpdateHelper.initDB before the first
 * job is queued, and drops the job if the file still does not exist. checkTask starts a thread for
 * the head of the queue, and onTaskComplete removes it and calls checkTask again, so jobs run in
 * the order they were added. Once the queue is empty, a delayed check writes the NEED_DO_END_COPY
 * preference, and doEndCopy moves the temp file over flight_v11.db.
 */
package com.lantalio.atom.flight.db.update;

import com.lantalio.atom.flight.utils.FlightDataUtils;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.tools.ArrayUtils;

import java.io.File;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 更新管理（线程管理）
 */
public class DBUpdateManager {

    /**
     * Preference key set by checkEnd; true means the queue has drained and the temp database is
     * still waiting to be moved into place by doEndCopy.
     */
    public static final String NEED_DO_END_COPY="DBUpdateManager_NEED_DO_END_COPY";

    private static DBUpdateManager singleInstance = null;

    public static DBUpdateManager getInstance() {
        if (singleInstance == null) {
            synchronized (DBUpdateManager.class) {
                if (singleInstance == null) {
                    singleInstance = new DBUpdateManager();
                }
            }
        }

        return singleInstance;
    }

    private DBUpdateManager() {
    }

    /**
     * Static queue whose monitor guards adding, removing and starting tasks; the head element is
     * the task now running or the next one to run.
     */
    private static final LinkedList<TimerTask> tasks = new LinkedList<>();

    public void addTask(TimerTask timerTask) {
        synchronized (tasks) {
            File tempFile = QApplication.getContext().getDatabasePath("flight_temp.db");
            // The temp database is prepared only when the queue is empty and no temp file exists,
            // so jobs added while a run is in progress share the existing file.
            if (ArrayUtils.isEmpty(tasks) && !tempFile.exists()) {
                DBOpenUpdateHelper.initDB();
                if (!tempFile.exists()) {
                    // The copy failed: no update runs on an empty temp database.
                    return;
                }
            }
            tasks.add(timerTask);
        }
    }

    /**
     * Returns false when oldFile is null or missing, or when the rename fails; an existing
     * destination is deleted first.
     */
    public synchronized static boolean renameFile(File oldFile, File dstFile) {
        boolean result = false;
        if (oldFile != null && oldFile.exists()) {
            if (dstFile.exists()) {
                dstFile.delete();
            }
            result = oldFile.renameTo(dstFile);
        }
        return result;
    }

    private void checkEnd() {
        // 延迟1s去check，为了确保其他数据能正常写到数据库
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                // True only if no task was added during the delay and the temp file is still
                // present.
                FlightDataUtils.putPreferences(NEED_DO_END_COPY, ArrayUtils.isEmpty(tasks)&&QApplication.getContext().getDatabasePath("flight_temp.db").exists());
            }
        }, 1000);
    }

    public void doEndCopy(){
        File tempFile = QApplication.getContext().getDatabasePath("flight_temp.db");
        if (tempFile.exists()) {
            File tempOldFile = QApplication.getContext().getDatabasePath("flight_v11.db");
            renameFile(tempFile, tempOldFile);
            tempFile.delete();// 防止rename失败，删除掉temp.db
        }
    }


    /**
     * Runs on the worker thread after a task returns; removing the task and then re-checking under
     * the lock chains straight into the next task.
     */
    private void onTaskComplete(TimerTask timerTask) {
        synchronized (tasks) {
            tasks.remove(timerTask);
            checkTask();
        }
    }

    /**
     * 数据库数据更新管理
     */
    public void checkTask() {
        synchronized (tasks) {
            if (tasks.size() > 0) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        TimerTask timerTask = tasks.get(0);
                        // The task runs on this thread without holding the queue lock, so addTask
                        // can enqueue more work while it runs.
                        timerTask.run();
                        onTaskComplete(timerTask);
                    }
                }).start();
            } else {
                // Empty queue: the sequence is over, so the delayed end check is scheduled.
                checkEnd();
            }
        }
    }

}
