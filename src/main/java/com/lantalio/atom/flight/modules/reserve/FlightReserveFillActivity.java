/*
 * Activity that hands FlightReserveFillFragment to its base class; the form logic is in that
 * fragment and its listener classes.
 */
package com.lantalio.atom.flight.modules.reserve;

import com.lantalio.atom.flight.portable.base.activity.FlightModuleBaseActivity;
import com.lantalio.atom.flight.portable.base.fragment.PartialFeatureFragmentBase;

/**
 * 新增/编辑降价提醒页
 */
public class FlightReserveFillActivity extends FlightModuleBaseActivity {

    /**
     * Returns a new fragment on each call; the base class decides when to call it.
     */
    @Override
    protected PartialFeatureFragmentBase createFragment() {
        return new FlightReserveFillFragment();
    }
}
