// Stand-in for the platform's null/empty check helper.
package com.lantalio.tools;

import java.util.Collection;

/**
 * Null counts as empty; each isExist negates the matching isEmpty.
 */
public class CheckUtils {

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean isEmpty(Object[] a) {
        return a == null || a.length == 0;
    }

    public static boolean isExist(CharSequence s) {
        return !isEmpty(s);
    }

    public static boolean isExist(Collection<?> c) {
        return !isEmpty(c);
    }

    public static boolean isExist(Object[] a) {
        return !isEmpty(a);
    }
}
