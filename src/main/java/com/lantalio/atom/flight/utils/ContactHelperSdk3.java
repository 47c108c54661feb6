/*
 * Reads a contact through the older Contacts.Phones provider. getContactInfo takes the caller's
 * cursor row. When that row holds a number, it reads the display name and queries the phones table
 * by person ID, returning {mobile number, name}. getIntent builds an ACTION_PICK intent over
 * Contacts.People.
 */
package com.lantalio.atom.flight.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.provider.Contacts;

@TargetApi(Build.VERSION_CODES.CUPCAKE)
@SuppressWarnings("deprecation")
final class ContactHelperSdk3 implements ContactHelper.IHelper {
    @Override
    public String[] getContactInfo(Context ctx, Cursor c) {
        int columnIndex = c.getColumnIndex(Contacts.Phones.NUMBER);
        // A non-empty number means the contact has a phone; otherwise both fields stay empty
        // strings.
        String rawNumber = c.getString(columnIndex);
        int phoneCount = (rawNumber != null && rawNumber.length() > 0) ? 1 : 0;
        String phoneNumber = "", nickName = "";
        if (phoneCount > 0) {
            // The _ID read from the caller's row is placed directly into the PERSON_ID selection
            // string, not passed as a selection argument.
            columnIndex = c.getColumnIndex(Contacts.Phones._ID);
            nickName = c.getString(c.getColumnIndex(Contacts.Phones.DISPLAY_NAME));
            String phoneId = c.getString(columnIndex);
            Cursor phoneC = ctx.getContentResolver().query(Contacts.Phones.CONTENT_URI, null,
                    Contacts.Phones.PERSON_ID + " = " + phoneId, null, null);
            // Only the first phone row is examined, and its number is kept only when its type is
            // TYPE_MOBILE. So a contact whose first phone is a home number returns an empty phone
            // string but a filled name.
            if (phoneC.moveToFirst()) {
                int index = phoneC.getColumnIndex(Contacts.Phones.NUMBER);
                int typeindex = phoneC.getColumnIndex(Contacts.Phones.TYPE);
                int phone_type = phoneC.getInt(typeindex);
                String number = phoneC.getString(index);
                switch (phone_type) {
                    case Contacts.PhonesColumns.TYPE_MOBILE:
                        phoneNumber = number;
                        break;
                }
            }
            // Closed whether or not a row was found.
            phoneC.close();
        }
        return new String[]{phoneNumber, nickName};
    }

    @Override
    public Intent getIntent() {
        return new Intent(android.content.Intent.ACTION_PICK, Contacts.People.CONTENT_URI);
    }
}
