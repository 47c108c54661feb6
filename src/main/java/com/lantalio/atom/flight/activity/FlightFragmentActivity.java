/*
 * Hosts one fragment in a container built in code and lets that fragment handle Back first. The
 * fragment class comes from the bundle's FRAGMENT_NAME entry.
 */
package com.lantalio.atom.flight.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.FrameLayout;

import com.lantalio.atom.flight.R;
import com.lantalio.atom.flight.fragment.FlightBaseFragment;
import com.lantalio.patch.BaseActivity;

/**
 * Shows the fragment named in its start bundle ("fragmentName", a class name), giving it that bundle.
 */
public class FlightFragmentActivity extends BaseActivity {

    public static final String FRAGMENT_NAME = "fragmentName";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.atom_flight_fragment_container);
        setContentView(container);
        // On recreation the fragment manager restores the fragment by itself; adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            // The fragment gets its own copy of the start bundle as arguments, so changes to
            // either mapping do not reach the other.
            Fragment fragment = Fragment.instantiate(this, myBundle.getString(FRAGMENT_NAME), new Bundle(myBundle));
            getSupportFragmentManager().beginTransaction().add(R.id.atom_flight_fragment_container, fragment).commit();
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.atom_flight_fragment_container);
        // A FlightBaseFragment returning true has handled Back itself; any other fragment, or
        // none, gets the normal Back.
        if (!(fragment instanceof FlightBaseFragment) || !((FlightBaseFragment) fragment).onBackPressed()) {
            super.onBackPressed();
        }
    }
}
