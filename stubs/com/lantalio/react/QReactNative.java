// Stand-in for the platform's React Native host. No JS runs here: packages are registered by hybrid id
// and their modules made on demand, JS broadcasts are recorded, no bundle is installed (version -1),
// and a page is opened as one plain screen (ReactPageActivity) that shows what it was asked to open.
package com.lantalio.react;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QReactNative {

    public static final String EXTRA_HYBRID_ID = "hybridId";
    public static final String EXTRA_MODULE_NAME = "moduleName";
    public static final String EXTRA_INIT_PROPS = "initProps";
    public static final String EXTRA_NATIVE_PARAM = "nativeParam";

    /** One JS broadcast that native code sent. */
    public static class JsBroadcast {
        public final String hybridId;
        public final String eventName;
        public final WritableMap data;

        JsBroadcast(String hybridId, String eventName, WritableMap data) {
            this.hybridId = hybridId;
            this.eventName = eventName;
            this.data = data;
        }
    }

    /** The broadcasts sent so far, oldest first. */
    public static final List<JsBroadcast> jsBroadcasts = Collections.synchronizedList(new ArrayList<JsBroadcast>());

    private static final Map<String, ReactPackage> packages = new HashMap<String, ReactPackage>();
    private static final Map<String, ReactApplicationContext> contexts = new HashMap<String, ReactApplicationContext>();
    private static final Map<String, Map<String, NativeModule>> modules = new HashMap<String, Map<String, NativeModule>>();

    public static synchronized void registerReactPackage(String hybridId, ReactPackage reactPackage) {
        packages.put(hybridId, reactPackage);
    }

    /** The context of the hybrid id's instance, made (with its package's modules) on first use. */
    public static synchronized ReactApplicationContext getReactContext(Context context, String hybridId) {
        ReactApplicationContext reactContext = contexts.get(hybridId);
        if (reactContext == null) {
            reactContext = new ReactApplicationContext(context);
            contexts.put(hybridId, reactContext);
            Map<String, NativeModule> byName = new HashMap<String, NativeModule>();
            ReactPackage reactPackage = packages.get(hybridId);
            if (reactPackage != null) {
                for (NativeModule module : reactPackage.createNativeModules(reactContext)) {
                    byName.put(module.getName(), module);
                }
            }
            modules.put(hybridId, byName);
        } else if (context instanceof Activity) {
            reactContext.setCurrentActivity((Activity) context);
        }
        return reactContext;
    }

    /** The module named moduleName of the package registered under hybridId, null when there is none. */
    public static synchronized NativeModule getNativeModule(Context context, String hybridId, String moduleName) {
        getReactContext(context, hybridId);
        return modules.get(hybridId).get(moduleName);
    }

    /** Calls the module's @ReactMethod of that name with the arguments, as a call from JS through the bridge does. */
    public static void callNativeMethod(NativeModule module, String methodName, Object... args) {
        for (java.lang.reflect.Method m : module.getClass().getMethods()) {
            if (m.getName().equals(methodName) && m.isAnnotationPresent(com.facebook.react.bridge.ReactMethod.class)) {
                try {
                    m.invoke(module, args);
                } catch (java.lang.reflect.InvocationTargetException e) {
                    throw new RuntimeException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
                return;
            }
        }
        throw new IllegalArgumentException("no @ReactMethod " + methodName + " in " + module.getName());
    }

    public static void sendJsBroadCastReceiver(String hybridId, String eventName, WritableMap data) {
        jsBroadcasts.add(new JsBroadcast(hybridId, eventName, data));
    }

    /** No bundle is installed here. */
    public static int getQPVersion(String id) {
        return -1;
    }

    public static void startReactActivity(Activity activity, String hybridId, String moduleName, Bundle initProps) {
        startReactActivity(activity, hybridId, moduleName, initProps, null, false, 0);
    }

    public static void startReactActivity(Activity activity, String hybridId, String moduleName, Bundle initProps,
            Bundle nativeParam, boolean forResult, int requestCode) {
        Intent intent = new Intent(activity, ReactPageActivity.class);
        intent.putExtra(EXTRA_HYBRID_ID, hybridId);
        intent.putExtra(EXTRA_MODULE_NAME, moduleName);
        if (initProps != null) {
            intent.putExtra(EXTRA_INIT_PROPS, initProps);
        }
        if (nativeParam != null) {
            intent.putExtra(EXTRA_NATIVE_PARAM, nativeParam);
        }
        if (forResult) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }
}
