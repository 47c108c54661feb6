package com.lantalio.atom.flight.model.param.flight;

import com.lantalio.patch.model.param.BaseParam;

/**
 * Asks the server for cities whose names are near a typed word. onlyShowDomestic: 1 or 0.
 */
public class FlightCityFaultTolerantParam extends BaseParam {
    private static final long serialVersionUID = 1L;
    public String queryword;
    public int onlyShowDomestic;
}
