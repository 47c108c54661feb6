/*
 * Holds the scripts returned for a check-in request. data.luaArray lists each script as a LuaItem
 * that pairs its luaName with its body in luaValue. As a FlightLuaBaseResult it is Serializable
 * and can travel in a Bundle.
 */
package com.lantalio.atom.flight.checkin.res;

import com.lantalio.patch.model.response.BaseResult;

import java.io.Serializable;
import java.util.List;

/**
 * Scripts handed out for a check-in request: name and body of each.
 */
public class FlightCheckInGetLuaResult2 extends FlightLuaBaseResult {
    private static final long serialVersionUID = 1L;

    public GetLuaData data;

    public static class GetLuaData implements BaseResult.BaseData {
        private static final long serialVersionUID = 1L;

        public List<LuaItem> luaArray;
    }

    public static class LuaItem implements Serializable {
        private static final long serialVersionUID = 1L;

        public String luaName;
        public String luaValue;
    }
}
