package com.lantalio.atom.flight.model.param.flight;

import com.lantalio.patch.model.param.BaseCommonParam;

/**
 * Base of the flight request params.
 */
public class FlightCommonParam extends BaseCommonParam {
    private static final long serialVersionUID = 1L;
    public String cat;
    public String extparams;
}
