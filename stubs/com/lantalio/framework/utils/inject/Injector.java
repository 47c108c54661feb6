// Stand-in for the app platform's view injector: sets each @From field to the view with that id.
package com.lantalio.framework.utils.inject;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class Injector {

    /** target is a View, an Activity or a fragment; its own views are searched. */
    public static void inject(Object target) {
        if (target instanceof View) {
            inject(target, (View) target);
        } else if (target instanceof Activity) {
            inject(target, (Activity) target);
        } else if (target instanceof android.support.v4.app.Fragment) {
            inject(target, ((android.support.v4.app.Fragment) target).getView());
        } else if (target instanceof android.app.Fragment) {
            inject(target, ((android.app.Fragment) target).getView());
        }
    }

    public static void inject(Object target, boolean flag) {
        inject(target);
    }

    public static void inject(Object target, Activity root) {
        inject(target, root.getWindow().getDecorView());
    }

    public static void inject(Object target, View root, boolean flag) {
        inject(target, root);
    }

    public static void inject(Object target, View root) {
        for (Class<?> c = target.getClass(); c != null && !c.getName().startsWith("android.") && !c.getName().startsWith("java."); c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                From from = f.getAnnotation(From.class);
                if (from == null || Modifier.isStatic(f.getModifiers())) {
                    continue;
                }
                View v = root.findViewById(from.value());
                try {
                    f.setAccessible(true);
                    f.set(target, v);
                } catch (Exception e) {
                    throw new RuntimeException("cannot inject " + c.getName() + "." + f.getName(), e);
                }
            }
        }
    }
}
