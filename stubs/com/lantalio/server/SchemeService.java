// Stand-in for the flight backend's list services that the pre-search uses when the React Native
// list is switched on: a round trip (backDate given) is answered as the round-trip list, else as
// the one-way list.
package com.lantalio.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.patch.model.param.BaseParam;

import java.io.IOException;

public final class SchemeService {

    private SchemeService() {
    }

    public static void register() {
        FlightServer.Handler list = new FlightServer.Handler() {
            @Override
            public Object answer(BaseParam param) throws IOException {
                JSONObject p = (JSONObject) JSON.toJSON(param);
                String backDate = p.getString("backDate");
                return FlightServer.answer(backDate == null || backDate.isEmpty()
                        ? "FLIGHT_MIXWAY_LIST" : "FLIGHT_ROUNDWAY_LIST", param);
            }
        };
        FlightServer.handle("FLIGHT_LIST_NEW", list);
        FlightServer.handle("FLIGHT_LIST_RN_INLAND", list);
    }
}
