package com.lantalio.atom.flight.portable.utils;

/**
 * Switches between native and React Native pages, kept in CityCacheHelper (off by default).
 */
public class RnSwitch {

    public static boolean isInterBookingRn() {
        return CityCacheHelper.getBoolean("is_rn_inter_booking", false);
    }
}
