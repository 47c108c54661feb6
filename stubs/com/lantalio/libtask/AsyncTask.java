// Stand-in for the platform task library's AsyncTask: its shared background executor is Android's.
package com.lantalio.libtask;

import java.util.concurrent.Executor;

public class AsyncTask {

    public static final Executor THREAD_POOL_EXECUTOR = android.os.AsyncTask.THREAD_POOL_EXECUTOR;
}
