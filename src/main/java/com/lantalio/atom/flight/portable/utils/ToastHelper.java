/*
 * Shows a short toast, and silently skips it when the context is null or the message is null or
 * empty.
 */
package com.lantalio.atom.flight.portable.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastHelper {

    public static void show(Context context, String message) {
        if (context != null && !TextUtils.isEmpty(message)) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }
}
