package com.lantalio.atom.flight.portable.utils;

import com.lantalio.atom.flight.portable.react.HybridIds;

/**
 * A React Native feature is on when the installed bundle has at least the given version.
 */
public class FeatureGate {

    public static boolean isEnabled(String hybridId, int minVersion) {
        return isRnVersionAtLeast(hybridId, minVersion);
    }

    public static boolean isRnVersionAtLeast(String hybridId, int minVersion) {
        return HybridIds.getRNVersion(hybridId) >= minVersion;
    }
}
