/*
 * Holds two distinct public int constants, 1 and 2, for callers to use as flags.
 */
package com.lantalio.atom.flight.utils;

public class DayUtils {

    public static final int EDGE_TEXT_FLIGHT = 1;
    public static final int EDGE_TEXT_F_RESERVE = 2;
}
