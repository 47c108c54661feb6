/*
 * True for a null or zero-length string, as TextUtils.isEmpty decides.
 */
package com.lantalio.atom.flight.portable.utils;

import android.text.TextUtils;

public class StringUtil {

    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }
}
