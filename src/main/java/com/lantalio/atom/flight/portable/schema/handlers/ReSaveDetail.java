/*
 * Opens the reminder detail page in two steps. toReserveDetailPage builds a ReserveDetail link
 * carrying id and cat and sends it. The scheme processor then calls handle, which turns the query
 * into a detail param and jumps to the page.
 */
package com.lantalio.atom.flight.portable.schema.handlers;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.lantalio.atom.flight.activity.inland.FlightReserveDetailActivity;
import com.lantalio.atom.flight.model.param.flight.FlightReserveDetailParam;
import com.lantalio.atom.flight.portable.schema.Context;
import com.lantalio.atom.flight.portable.schema.utils.SchemeRequestHelper;
import com.lantalio.tools.DateTimeUtils;

import java.util.Map;

/**
 * Opens the reminder detail page by link ("ReserveDetail"), on its first page of 15 entries.
 */
public class ReSaveDetail extends BaseSchemaHandler {

    public static void toReserveDetailPage(Activity activity, String id, String cat) {
        Uri uri = Uri.parse(SchemeRequestHelper.SCHEME + "ReserveDetail").buildUpon()
                .appendQueryParameter("id", id).appendQueryParameter("cat", cat == null ? "" : cat).build();
        SchemeRequestHelper.getInstance().sendScheme(activity, uri.toString());
    }

    @Override
    public void handle(Context context, Uri uri, Map<String, String> params, Bundle bundle) {
        FlightReserveDetailParam param = new FlightReserveDetailParam();
        param.id = params.get("id");
        // The query time is the moment the link is handled, formatted to the second with a 24-hour
        // clock.
        param.queryTime = DateTimeUtils.printCalendarByPattern(DateTimeUtils.getCurrentDateTime(),
                "yyyy-MM-dd HH:mm:ss");
        // A start of 0 with a count of 15 asks for the first 15 entries.
        param.start = 0;
        param.count = 15;
        param.cat = params.get("cat");
        Bundle extras = new Bundle();
        extras.putSerializable("FlightReserveDetailParam", param);
        context.getSchemaProcessor().jumpActivity(FlightReserveDetailActivity.class, extras);
    }
}
