package com.lantalio.atom.flight.portable.utils;

import android.app.Application;

import com.lantalio.atom.flight.portable.react.ReactUtils;

/**
 * Application start work that needs no hybrid id: registers the home page RN bridges.
 */
public class AppInitializer {

    public AppInitializer(Application application) {
    }

    public void start() {
        ReactUtils.registerHomePageBridge();
    }
}
