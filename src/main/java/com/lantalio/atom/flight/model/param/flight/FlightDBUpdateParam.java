package com.lantalio.atom.flight.model.param.flight;

import com.lantalio.patch.model.param.BaseParam;

/**
 * Asks for the changes of one table of the city database since the version held; model names the
 * tip page for tips.
 */
public class FlightDBUpdateParam extends BaseParam {
    private static final long serialVersionUID = 1L;
    public int ver;
    public String model;
}
