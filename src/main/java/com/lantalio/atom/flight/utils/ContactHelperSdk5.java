/*
 * Reads a contact through ContactsContract. getContactInfo checks HAS_PHONE_NUMBER on the caller's
 * cursor row, then queries the phone data rows for that contact ID and returns {first mobile
 * number, display name}. getIntent builds an ACTION_PICK intent over ContactsContract.Contacts,
 * the table whose _ID, HAS_PHONE_NUMBER and display-name columns getContactInfo reads.
 */
package com.lantalio.atom.flight.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.provider.ContactsContract;

@TargetApi(Build.VERSION_CODES.ECLAIR)
final class ContactHelperSdk5 implements ContactHelper.IHelper {
    @Override
    public String[] getContactInfo(Context ctx, Cursor c) {
        int columnIndex = c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);
        int phoneCount = c.getInt(columnIndex);

        String phoneNumber = "", nickName = "";
        // A HAS_PHONE_NUMBER of 0 skips the query, so both fields stay empty strings.
        if (phoneCount > 0) {
            columnIndex = c.getColumnIndex(ContactsContract.Contacts._ID);
            nickName = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            String phoneId = c.getString(columnIndex);
            Cursor phoneC = ctx.getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + phoneId, null, null);
            if (phoneC.moveToFirst()) {
                // Rows are scanned in order, and the scan stops at the first TYPE_MOBILE row. For
                // example, with rows home, mobile, work, the mobile number is returned and the
                // work row is never read. If no row is mobile, the name is returned with an empty
                // phone.
                while (!phoneC.isAfterLast()) {
                    int index = phoneC.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA);
                    int typeindex = phoneC.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
                    int phone_type = phoneC.getInt(typeindex);
                    String number = phoneC.getString(index);
                    switch (phone_type) {
                        case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                            phoneNumber = number;
                            // The cursor is closed before the early return; the isClosed check
                            // below covers the path where the loop runs to the end.
                            phoneC.close();
                            return new String[]{phoneNumber, nickName};
                    }
                    phoneC.moveToNext();
                }
                if (!phoneC.isClosed()) {
                    phoneC.close();
                }
            } else {
                phoneC.close();
            }
        }
        return new String[]{phoneNumber, nickName};
    }

    @Override
    public Intent getIntent() {
        return new Intent(android.content.Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
    }
}
