// Stand-in for the platform's array/collection helper (null-safe emptiness checks).
package com.lantalio.tools;

import java.util.Collection;

public class ArrayUtils {

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean isEmpty(Object[] a) {
        return a == null || a.length == 0;
    }
}
