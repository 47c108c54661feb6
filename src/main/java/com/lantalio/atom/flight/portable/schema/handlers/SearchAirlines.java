package com.lantalio.atom.flight.portable.schema.handlers;

import android.app.Activity;
import android.os.Bundle;

import com.lantalio.atom.flight.model.FSearchParam;
import com.lantalio.atom.flight.model.param.flight.FlightListParam;
import com.lantalio.atom.flight.portable.utils.FlightPageNavigator;
import com.lantalio.patch.BaseActivity;

/**
 * Shared jump of the list links: opens the list for the route through the navigator.
 */
public class SearchAirlines {

    public static void processJump(BaseActivity activity, Bundle bundle, String depCity, String arrCity,
                                   Class<? extends Activity> target, FlightListParam param) {
        boolean isInter = FSearchParam.getNationType(depCity, arrCity) == 2;
        FlightPageNavigator.routeSearchListDefault(activity, bundle, isInter, target);
    }
}
