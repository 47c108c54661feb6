// Stand-in for the platform's build environment: a release build, not a development one.
package com.lantalio.atomenv;

import java.util.UUID;

public class GlobalEnv {

    private static final GlobalEnv INSTANCE = new GlobalEnv();

    private final String gid = UUID.randomUUID().toString();

    public static GlobalEnv getInstance() {
        return INSTANCE;
    }

    public boolean isDev() {
        return false;
    }

    public boolean isRelease() {
        return true;
    }

    /** The id of this installation (one per process here). */
    public String getGid() {
        return gid;
    }
}
