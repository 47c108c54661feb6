// Stand-in for the platform's own backend services (reverse geocoding of a location).
package com.lantalio.server;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.patch.model.param.LocationParam;

public final class PlatformService {

    public static void register() {
        FlightServer.handle("LOCATION", param -> {
            LocationParam p = (LocationParam) param;
            double lat, lon;
            try {
                lat = Double.parseDouble(p.latitude);
                lon = Double.parseDouble(p.longitude);
            } catch (RuntimeException e) {
                return FlightServer.error(-1, "定位信息无效");
            }
            JSONObject addr = new JSONObject();
            addr.put("cityName", FlightData.nearestCity(lat, lon).name);
            JSONObject data = new JSONObject();
            data.put("addrDetail", addr);
            return FlightServer.ok(data);
        });
    }
}
