package com.lantalio.atom.flight.portable.schema.handlers;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.lantalio.atom.flight.activity.inland.FlightContactListActivity;
import com.lantalio.atom.flight.portable.schema.Context;
import com.lantalio.atom.flight.portable.schema.SchemaHandler;

import java.util.Map;

/**
 * "contacter": picks a saved traveller; the processor hands the pick ("selectedTraveler") back to
 * whoever sent the link.
 */
public class Contacter implements SchemaHandler {

    @Override
    public void handle(Context context, Uri uri, Map<String, String> params, Bundle bundle) {
        Activity activity = context.getSchemaProcessor().getActivity();
        activity.startActivityForResult(new Intent(activity, FlightContactListActivity.class), 0);
    }
}
