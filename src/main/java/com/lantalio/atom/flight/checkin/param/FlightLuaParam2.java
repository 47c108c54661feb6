package com.lantalio.atom.flight.checkin.param;

import com.lantalio.patch.model.param.BaseCommonParam;

/**
 * A request sent through a fetched script: the script's name and the JSON the script is given.
 */
public class FlightLuaParam2 extends BaseCommonParam {
    private static final long serialVersionUID = 1L;

    public String luaName;
    public String realParam;

    public FlightLuaParam2(String luaName) {
        this.luaName = luaName;
    }
}
