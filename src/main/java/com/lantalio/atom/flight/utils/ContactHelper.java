/*
 * Picks one contact-access implementation from the platform API level and forwards both static
 * calls to it. getIntent gives the pick intent to launch, and getContactInfo turns a contact
 * cursor row into a two-element {phone, name} array. On API levels below 3, both calls return
 * null.
 */
package com.lantalio.atom.flight.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;

public class ContactHelper {
    interface IHelper {
        /**
         * 取得联系人的数据
         */
        public String[] getContactInfo(Context ctx, Cursor c);

        /**
         * 系统启动联系人页面的intent
         */
        public Intent getIntent();
    }

    static final int API3 = 3;
    static final int API5 = 5;

    /**
     * Set once by the static initializer, before any static method of the class can run.
     */
    static IHelper IMPL;

    static {
        int sysLevel = Build.VERSION.SDK_INT;
        // The levels are checked from highest down, so API 5 and later devices get the
        // ContactsContract-based helper rather than the older provider.
        if (sysLevel >= API5) {
            IMPL = new ContactHelperSdk5();
        } else if (sysLevel >= API3) {
            IMPL = new ContactHelperSdk3();
        } else {
            IMPL = new IHelper() {
                @Override
                public String[] getContactInfo(Context ctx, Cursor c) {
                    return null;
                }

                @Override
                public Intent getIntent() {
                    return null;
                }
            };
        }
    }

    public static String[] getContactInfo(Context ctx, Cursor c) {
        return IMPL.getContactInfo(ctx, c);
    }

    public static Intent getIntent() {
        return IMPL.getIntent();
    }
}
