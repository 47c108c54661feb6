package com.lantalio.atom.flight.presearch;

import com.lantalio.atom.flight.model.FSearchParam;

/**
 * Starts a search from cache once the route kind of its cities is known.
 */
public class CityTypeCallbackWithCache implements FSearchParam.CityTypeListener {
    private final PreSearchManager manager;
    private final String tryPerform;
    private final String params;

    public CityTypeCallbackWithCache(PreSearchManager manager, String tryPerform, String params) {
        this.manager = manager;
        this.tryPerform = tryPerform;
        this.params = params;
    }

    @Override
    public void onCityType(int nationType) {
        if (nationType != 0) {
            manager.startPreSearchForType(tryPerform, params, nationType == 2);
        }
    }
}
