package com.lantalio.atom.flight.portable.schema.handlers;

import android.app.Activity;
import android.net.Uri;

import com.lantalio.atom.flight.portable.schema.utils.SchemeRequestHelper;

/**
 * Opens the reminder detail page by link.
 */
public class ReSaveDetail {

    public static void toReserveDetailPage(Activity activity, String id, String cat) {
        Uri uri = Uri.parse(SchemeRequestHelper.SCHEME + "ReserveDetail").buildUpon()
                .appendQueryParameter("id", id).appendQueryParameter("cat", cat == null ? "" : cat).build();
        SchemeRequestHelper.getInstance().sendScheme(activity, uri.toString());
    }
}
