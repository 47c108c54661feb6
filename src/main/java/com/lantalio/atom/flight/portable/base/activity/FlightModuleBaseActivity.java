package com.lantalio.atom.flight.portable.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.FrameLayout;

import com.lantalio.atom.flight.R;
import com.lantalio.atom.flight.portable.base.fragment.PartialFeatureFragmentBase;
import com.lantalio.patch.BaseActivity;

/**
 * Host of one module fragment: shows it with the bundle the screen was started with, hands it back
 * presses and the results of pages it opened through this activity.
 */
public abstract class FlightModuleBaseActivity extends BaseActivity {

    private static final int CONTAINER_ID = R.id.atom_flight_module_fragment_container;

    protected abstract PartialFeatureFragmentBase createFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(CONTAINER_ID);
        setContentView(container);
        if (savedInstanceState == null) {
            PartialFeatureFragmentBase fragment = createFragment();
            fragment.setArguments(new Bundle(myBundle));
            getSupportFragmentManager().beginTransaction().add(CONTAINER_ID, fragment).commit();
        }
    }

    private PartialFeatureFragmentBase getFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(CONTAINER_ID);
        return fragment instanceof PartialFeatureFragmentBase ? (PartialFeatureFragmentBase) fragment : null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // pages the fragment opened through this activity (not through the fragment itself)
        PartialFeatureFragmentBase fragment = getFragment();
        if ((requestCode & 0xffff0000) == 0 && fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        PartialFeatureFragmentBase fragment = getFragment();
        if (fragment == null || !fragment.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
