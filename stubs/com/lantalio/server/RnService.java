// Stand-in for the backend services the React Native order fill calls: the child ticket discount
// (its lua run is done here in Java, from the flight's fare in the data set).
package com.lantalio.server;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.flight.model.param.flight.ChildCouponInfoParam;

public final class RnService {

    public static void register() {
        FlightServer.handle("FLIGHT_CHILD_LJ_DISCOUNT", param -> {
            ChildCouponInfoParam p = (ChildCouponInfoParam) param;
            FlightData.Flight f = FlightData.flight(p.flightNo);
            if (f == null || !FlightData.operates(f, p.depDate)) {
                return FlightServer.error(-1, "航班不存在");
            }
            JSONObject lua = new JSONObject();
            lua.put("code", 0);
            // 5% of the adult fare per child, in tens of yuan.
            int perChild = Math.max(10, Math.round(FlightData.price(f, p.depDate) / 200f) * 10);
            lua.put("msg", p.childCount > 0 ? "儿童立减¥" + perChild * p.childCount : "");
            JSONObject answer = FlightServer.error(0, "");
            answer.put("luaRunnerResult", lua);
            return answer;
        });
    }
}
