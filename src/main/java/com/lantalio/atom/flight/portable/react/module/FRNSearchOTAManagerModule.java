package com.lantalio.atom.flight.portable.react.module;

/**
 * RN module of the search/OTA bundle; holds the start time of the last real list search.
 */
public class FRNSearchOTAManagerModule {
    public static String presearchStartTime;
}
