package com.lantalio.atom.flight.portable.utils;

import com.lantalio.atom.flight.portable.react.HybridIds;
import com.lantalio.hy.res.model.HybridInfo;

/**
 * Which React Native packages the host has installed.
 */
public class CompatUtil {

    /**
     * Package info of an installed RN package, null when the package is not installed.
     */
    public static HybridInfo getQpInfo(String hybridId) {
        int version = HybridIds.getRNVersion(hybridId);
        if (version <= 0) {
            return null;
        }
        HybridInfo info = new HybridInfo();
        info.version = version;
        return info;
    }

    /**
     * The home-only RN package is installed.
     */
    public static boolean isSupported() {
        return getQpInfo(HybridIds.HOME_PAGE_APP) != null;
    }

    /**
     * The home-only RN page is kept in the RN cache only while its package is installed, and is
     * then released with the cache.
     */
    public static boolean needReleaseHomeRn() {
        return isSupported();
    }
}
