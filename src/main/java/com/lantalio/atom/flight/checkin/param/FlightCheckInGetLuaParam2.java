package com.lantalio.atom.flight.checkin.param;

import com.lantalio.patch.model.param.BaseCommonParam;

/**
 * Asks for the script of a check-in request (type and the request named by the screen's data).
 */
public class FlightCheckInGetLuaParam2 extends BaseCommonParam {
    private static final long serialVersionUID = 1L;

    public int type;
    public String request;
}
