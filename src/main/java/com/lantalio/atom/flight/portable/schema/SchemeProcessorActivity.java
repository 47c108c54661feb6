/*
 * Dispatches an incoming link to a handler looked up by its path segments joined with '$', passing
 * the parsed query and the launch extras. Handlers act through the ISchemeProcessor methods
 * implemented here, and startActivityForResult keeps the activity open. After dispatch it finishes
 * unless a result is awaited or a fragment is shown. A result received later is relayed as its own
 * before it finishes.
 */
package com.lantalio.atom.flight.portable.schema;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.lantalio.atom.flight.portable.schema.handlers.Contacter;
import com.lantalio.atom.flight.portable.schema.handlers.FCalendarVC;
import com.lantalio.atom.flight.portable.schema.handlers.ReSaveDetail;
import com.lantalio.atom.flight.portable.schema.handlers.SearchAirlines;
import com.lantalio.patch.BaseActivity;
import com.lantalio.tools.log.QLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Receives "exampleapp://flight/<handler>?query" links and hands them to the handler named by the
 * path (segments joined with '$', e.g. /SearchAirlines/Mixway). It stays while a page it opened for
 * a result, or a fragment it shows, is open, and passes that result back to whoever sent the link.
 */
public class SchemeProcessorActivity extends BaseActivity implements ISchemeProcessor {

    private static final Map<String, SchemaHandler> HANDLERS = new HashMap<String, SchemaHandler>();

    static {
        HANDLERS.put("SearchAirlines$Mixway", new SearchAirlines.Mixway());
        HANDLERS.put("SearchAirlines$Roundway", new SearchAirlines.Roundway());
        HANDLERS.put("SearchAirlines$Multiway", new SearchAirlines.Multiway());
        HANDLERS.put("FCalendarVC", new FCalendarVC());
        HANDLERS.put("contacter", new Contacter());
        HANDLERS.put("ReserveDetail", new ReSaveDetail());
    }

    private boolean waitingResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored instance does not dispatch the link again and skips the finish check.
        if (savedInstanceState != null) {
            return;
        }
        Uri uri = getIntent().getData();
        SchemaHandler handler = uri == null ? null : HANDLERS.get(TextUtils.join("$", uri.getPathSegments()));
        if (handler == null) {
            QLog.e("scheme", "no handler for " + uri);
        } else {
            Map<String, String> params = new HashMap<String, String>();
            for (String name : uri.getQueryParameterNames()) {
                params.put(name, uri.getQueryParameter(name));
            }
            Bundle extras = getIntent().getExtras();
            // A failing handler is only logged, so the finish check below still runs.
            try {
                handler.handle(new Context(this), uri, params, extras == null ? new Bundle() : extras);
            } catch (Exception e) {
                QLog.e(e);
            }
        }
        // Commits the fragments a handler added so that the emptiness check sees them.
        getSupportFragmentManager().executePendingTransactions();
        if (!waitingResult && getSupportFragmentManager().getFragments().isEmpty()) {
            finish();
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public android.content.Context getContext() {
        return this;
    }

    @Override
    public void jumpActivity(Class<? extends Activity> target, Bundle bundle) {
        Intent intent = new Intent(this, target);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // Handlers call this before the finish check in onCreate runs. A negative request code is
        // a plain start and does not keep the activity open.
        waitingResult = requestCode >= 0;
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The opened page's result code and data, including a cancel, go unchanged to whoever sent
        // the link.
        setResult(resultCode, data);
        finish();
    }
}
