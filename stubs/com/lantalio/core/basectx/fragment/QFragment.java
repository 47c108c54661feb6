// Stand-in for the app platform's plain fragment base (myBundle = arguments, kept across saved state).
package com.lantalio.core.basectx.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class QFragment extends Fragment {
    private static final String KEY_BUNDLE = "patch_myBundle";

    protected Bundle myBundle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myBundle = savedInstanceState != null ? savedInstanceState.getBundle(KEY_BUNDLE) : null;
        if (myBundle == null) {
            myBundle = getArguments();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (myBundle != null) {
            outState.putBundle(KEY_BUNDLE, myBundle);
        }
        super.onSaveInstanceState(outState);
    }
}
