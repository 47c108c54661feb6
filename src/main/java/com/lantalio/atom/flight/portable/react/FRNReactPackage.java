/*
 * Registers the flight module's native modules with React Native. When the host builds a bridge,
 * it calls createNativeModules.
 */
package com.lantalio.atom.flight.portable.react;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.lantalio.atom.flight.portable.react.module.FRNDomesticOrderFillManagerModule;

import java.util.ArrayList;
import java.util.List;

/**
 * The flight module's native modules for its React Native bundles.
 */
public class FRNReactPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        // A new module is made on each call, so each React context gets its own order-fill module
        // bound to it.
        modules.add(new FRNDomesticOrderFillManagerModule(reactContext));
        return modules;
    }
}
