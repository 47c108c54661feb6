/*
 * Keeps a manager and two strings until the city type arrives, then asks the manager to run the
 * pre-search with them.
 */
package com.lantalio.atom.flight.presearch;

import com.lantalio.atom.flight.model.FSearchParam;

/**
 * Continues a pre-search once the route kind of its cities is known.
 */
public class CityTypeCallback implements FSearchParam.CityTypeListener {
    private final PreSearchManager manager;
    private final String tryPerform;
    private final String params;

    public CityTypeCallback(PreSearchManager manager, String tryPerform, String params) {
        this.manager = manager;
        this.tryPerform = tryPerform;
        this.params = params;
    }

    @Override
    public void onCityType(int nationType) {
        // Type 0 ends the chain. Any other value goes on, with 2 passed as true and every other
        // value as false.
        if (nationType != 0) {
            manager.presearchForType(tryPerform, params, nationType == 2);
        }
    }
}
