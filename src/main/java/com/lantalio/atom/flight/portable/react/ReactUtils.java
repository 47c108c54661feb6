/*
 * Registers FRNReactPackage with React Native bundles so those pages can use the flight bridge.
 * Separate methods register the ids a single screen needs, while registerAllBridge registers the
 * full set. Each registration gets its own new package instance. Some ids are registered only when
 * CompatUtil.isSupported() is true, and the practise bundle only outside release builds.
 */
package com.lantalio.atom.flight.portable.react;

import com.lantalio.atom.flight.portable.utils.CompatUtil;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.react.QReactNative;

public class ReactUtils {

    public static void registerOrderDetailBridge() {
        QReactNative.registerReactPackage(HybridIds.ORDER_DETAIL, new FRNReactPackage());
        QReactNative.registerReactPackage(HybridIds.MALL_REFUND, new FRNReactPackage());

    }

    public static void registerSearchOTABridge(String bundleId) {
        // The international search also registers the booking bundle. A domestic search registers
        // only its own id, and any other id registers nothing.
        if (HybridIds.FLIGHT_INTER_SEARCH_OTA.equals(bundleId)){
            QReactNative.registerReactPackage(HybridIds.FLIGHT_INTER_SEARCH_OTA, new FRNReactPackage());
            QReactNative.registerReactPackage(HybridIds.INTER_ORDER_FILL, new FRNReactPackage());
        } else if (HybridIds.FLIGHT_INLAND_SEARCH_OTA.equals(bundleId)) {
            QReactNative.registerReactPackage(HybridIds.FLIGHT_INLAND_SEARCH_OTA, new FRNReactPackage());
        }
    }

    public static void registerHomePageBridge() {
        // HOME_PAGE_APP needs CompatUtil support, while HOME_PAGE below is always registered.
        if (CompatUtil.isSupported()) {
            QReactNative.registerReactPackage(HybridIds.HOME_PAGE_APP, new FRNReactPackage());
        }
        QReactNative.registerReactPackage(HybridIds.HOME_PAGE, new FRNReactPackage());
    }

    public static void registerReserveListPageBridge() {
        QReactNative.registerReactPackage(HybridIds.FLIGHT_ReactBundle_Additional,new FRNReactPackage());
    }
    /**
     * 所有的需要Bridge 注册的
     */
    public static void registerAllBridge() {
        QReactNative.registerReactPackage(HybridIds.ORDER_DETAIL, new FRNReactPackage());
        if (CompatUtil.isSupported()) {
            QReactNative.registerReactPackage(HybridIds.HOME_PAGE_APP, new FRNReactPackage());
        }
        QReactNative.registerReactPackage(HybridIds.HOME_PAGE, new FRNReactPackage());
        QReactNative.registerReactPackage(HybridIds.MALL_REFUND, new FRNReactPackage());
        QReactNative.registerReactPackage(HybridIds.INTER_ORDER_FILL, new FRNReactPackage());
        QReactNative.registerReactPackage(HybridIds.TRAVEL_SERVICE, new FRNReactPackage());
        //国际
        QReactNative.registerReactPackage(HybridIds.FLIGHT_INTER_SEARCH_OTA, new FRNReactPackage());
        QReactNative.registerReactPackage(HybridIds.FLIGHT_SEAT, new FRNReactPackage());
        QReactNative.registerReactPackage(HybridIds.FLIGHT_INLAND_SEARCH_OTA, new FRNReactPackage());
        if (CompatUtil.isSupported()) {
            QReactNative.registerReactPackage(HybridIds.F_FLIGHT_FUWU_RN, new FRNReactPackage());
            QReactNative.registerReactPackage(HybridIds.FLIGHT_INLAND_SEARCH_OTA, new FRNReactPackage());
            QReactNative.registerReactPackage(HybridIds.ORDER_DETAIL, new FRNReactPackage());
        }

        // FLIGHT_PRACTISE is registered only when the environment is not a release build.
        if (!GlobalEnv.getInstance().isRelease()) {
            QReactNative.registerReactPackage(HybridIds.FLIGHT_PRACTISE, new FRNReactPackage());
        }
    }
}
