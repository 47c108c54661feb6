package com.lantalio.atom.flight.core.startup;

import com.lantalio.libtask.AsyncTask;

/**
 * Start-up work of the flight module, run once off the main thread after the application starts.
 */
public class FlightInitTask implements Runnable {

    public void execute() {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(this);
    }

    @Override
    public void run() {
    }
}
