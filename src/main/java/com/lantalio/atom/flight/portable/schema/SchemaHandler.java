/*
 * One link action, given the processor context, the link, its parsed query values and the intent
 * extras.
 */
package com.lantalio.atom.flight.portable.schema;

import android.net.Uri;
import android.os.Bundle;

import java.util.Map;

public interface SchemaHandler {
    void handle(Context context, Uri uri, Map<String, String> params, Bundle bundle);
}
