package com.lantalio.atom.flight.checkin.res;

import com.lantalio.patch.model.response.BaseResult;

/**
 * Base of the check-in results that travel between screens in a Bundle.
 */
public class FlightLuaBaseResult extends BaseResult {
    private static final long serialVersionUID = 1L;
}
