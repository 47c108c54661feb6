package com.lantalio.atom.flight.portable.utils;

import com.lantalio.tools.log.QLog;

/**
 * Reports the module's unexpected states and timing records to the log.
 */
public class ErrorReporter {

    public static void report(String key, String message) {
        QLog.e("ErrorReporter", key + ": " + message);
    }

    public static void record(String key, String value) {
        QLog.d("ErrorReporter", key + ": " + value);
    }
}
