package com.lantalio.atom.flight.portable.push;

/**
 * Push events of the flight module; initialised once per process.
 */
public enum PushEventManager {
    INSTANCE;

    private boolean initialized;

    public void initPushEvent() {
        if (initialized) {
            return;
        }
        initialized = true;
    }
}
