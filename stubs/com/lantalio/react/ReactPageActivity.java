// Stand-in for the React Native page host: a plain screen that shows the bundle id, page name and
// parameters it was asked to open, and hands its activity results and new intents to the bundle's modules.
package com.lantalio.react;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.react.bridge.ReactApplicationContext;

public class ReactPageActivity extends Activity {

    private ReactApplicationContext reactContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String hybridId = getIntent().getStringExtra(QReactNative.EXTRA_HYBRID_ID);
        // No JS bundle is loaded or rendered here. The page only binds to the shared context that
        // QReactNative keeps per hybrid id, so the package's native modules see this activity and
        // get its results and new intents.
        reactContext = QReactNative.getReactContext(this, hybridId);
        reactContext.setCurrentActivity(this);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        addLine(content, "RN bundle: " + hybridId);
        addLine(content, "page: " + getIntent().getStringExtra(QReactNative.EXTRA_MODULE_NAME));
        addParams(content, getIntent().getBundleExtra(QReactNative.EXTRA_INIT_PROPS));
        addParams(content, getIntent().getBundleExtra(QReactNative.EXTRA_NATIVE_PARAM));
        ScrollView scroll = new ScrollView(this);
        scroll.addView(content);
        setContentView(scroll);
    }

    private void addParams(LinearLayout content, Bundle params) {
        if (params == null) {
            return;
        }
        for (String key : params.keySet()) {
            addLine(content, key + " = " + params.get(key));
        }
    }

    private void addLine(LinearLayout content, String text) {
        TextView tv = new TextView(this);
        tv.setText(text);
        tv.setTextColor(0xff333333);
        tv.setPadding(24, 12, 24, 12);
        content.addView(tv);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        reactContext.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        reactContext.onNewIntent(intent);
    }
}
