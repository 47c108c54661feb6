// Stand-in for the platform's user-behaviour log (QAV): records events in memory and uploads nothing.
package com.lantalio.qav;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class QAV {

    private static final QAV INSTANCE = new QAV();

    /** Recorded events, oldest first. */
    public final List<String> events = new ArrayList<String>();

    private String pid;
    private String vid;

    public static QAV make(Context context) {
        return INSTANCE;
    }

    public void setPid(String pid, String vid) {
        this.pid = pid;
        this.vid = vid;
    }

    public synchronized void record(String event) {
        events.add(event);
    }

    /** Nothing leaves the device: the recorded events stay where they are. */
    public void upload(boolean force) {
        record("upload:" + force);
    }
}
