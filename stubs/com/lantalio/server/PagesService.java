// Stand-in for the backend's check-in script services and the article page's fare and "want to go"
// services. Check-in: scripts are handed out per request and a submission must carry the script it
// was given (no Lua runs here); the journey comes from FlightData. Articles: lowest fares into the
// article's city from FlightData; "want to go" counts kept per city.
package com.lantalio.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.flight.checkin.param.FlightCheckInGetLuaParam2;
import com.lantalio.atom.flight.checkin.param.FlightLuaParam2;
import com.lantalio.atom.flight.model.param.flight.ArticleResultParam;
import com.lantalio.atom.flight.model.param.flight.ArticleWantedParam;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PagesService {

    /** Scripts handed out: name to body. */
    static final Map<String, String> SCRIPTS = new HashMap<String, String>();
    /** "Want to go" per city code: count and whether this user wants to go. */
    static final Map<String, Integer> WANTED_COUNT = new HashMap<String, Integer>();
    static final Map<String, Boolean> WANTED = new HashMap<String, Boolean>();

    private PagesService() {
    }

    public static void register() {
        FlightServer.handle("CHECKIN_GETLUA", param -> getLua((FlightCheckInGetLuaParam2) param));
        FlightServer.handle("CHECKIN_LUA_AGREEMENT", param -> agreement((FlightLuaParam2) param));
        FlightServer.handle("FLIGHT_ARTICLE_PRICE_DETAIL", param -> priceDetail((ArticleResultParam) param));
        FlightServer.handle("FLIGHT_COLLECTION_WANTED", param -> wanted((ArticleWantedParam) param));
    }

    static synchronized Object getLua(FlightCheckInGetLuaParam2 p) {
        if (p.request == null || p.request.isEmpty()) {
            return FlightServer.error(1, "缺少请求信息");
        }
        String name = "checkin_" + p.request + "_" + p.type;
        String body = "local p = ...\nreturn { service = \"" + p.request + "\", type = " + p.type + ", extra = p.extra }";
        SCRIPTS.put(name, body);
        JSONObject item = new JSONObject();
        item.put("luaName", name);
        item.put("luaValue", body);
        JSONArray array = new JSONArray();
        array.add(item);
        JSONObject data = new JSONObject();
        data.put("luaArray", array);
        return FlightServer.ok(data);
    }

    /** extra: JSON {flightNo, depDate, passengerName}. */
    static synchronized Object agreement(FlightLuaParam2 p) {
        String body = SCRIPTS.get(p.luaName);
        if (body == null || !body.equals(FlightServer.luaCode())) {
            return FlightServer.error(2, "请求脚本无效，请重试");
        }
        JSONObject extra;
        try {
            String s = p.realParam == null ? null : JSON.parseObject(p.realParam).getString("extra");
            extra = s == null || s.isEmpty() ? null : JSON.parseObject(s);
        } catch (JSONException e) {
            extra = null;
        }
        if (extra == null) {
            return FlightServer.error(3, "缺少协议信息");
        }
        FlightData.Flight f = FlightData.flight(extra.getString("flightNo"));
        String date = extra.getString("depDate");
        if (f == null || date == null || !FlightData.operates(f, date)) {
            return FlightServer.error(4, "未找到该航班的行程");
        }
        JSONObject data = new JSONObject();
        data.put("passengerName", extra.getString("passengerName"));
        data.put("flightNo", f.number);
        data.put("airline", f.airlineName());
        data.put("depDate", date);
        data.put("depCity", FlightData.city(f.depCity()).name);
        data.put("arrCity", FlightData.city(f.arrCity()).name);
        data.put("depAirport", FlightData.airport(f.depAirport).name);
        data.put("arrAirport", FlightData.airport(f.arrAirport).name);
        data.put("depTime", f.depTime);
        data.put("arrTime", f.arrTime);
        return FlightServer.ok(data);
    }

    static synchronized Object priceDetail(ArticleResultParam p) {
        FlightData.City city = FlightData.city(p.cityId);
        if (city == null) {
            city = FlightData.city(p.cityName);
        }
        if (city == null) {
            return FlightServer.error(1, "暂无该城市的航班信息");
        }
        List<SpecialService.Fare> lowest = new java.util.ArrayList<SpecialService.Fare>();
        for (FlightData.City dep : FlightData.CITIES) {
            if (dep != city) {
                List<SpecialService.Fare> fares = SpecialService.fares(dep, city, false, null, null, null);
                if (!fares.isEmpty()) {
                    lowest.add(fares.get(0));
                }
            }
        }
        java.util.Collections.sort(lowest, SpecialService.BY_PRICE);
        JSONArray routes = new JSONArray();
        for (SpecialService.Fare fare : lowest) {
            JSONObject route = new JSONObject();
            route.put("depCity", fare.dep.name);
            route.put("arrCity", fare.arr.name);
            route.put("depDate", fare.go);
            route.put("price", String.valueOf(fare.price));
            routes.add(route);
        }
        if (!WANTED_COUNT.containsKey(city.code)) {
            WANTED_COUNT.put(city.code, Math.max(p.numInterested, 0));
            WANTED.put(city.code, p.isWantTo);
        }
        JSONObject data = new JSONObject();
        data.put("recommendedAirRoutes", routes);
        data.put("lowPrice", lowest.isEmpty() ? null : String.valueOf(lowest.get(0).price));
        data.put("numInterested", WANTED_COUNT.get(city.code));
        data.put("isWantTo", WANTED.get(city.code));
        return FlightServer.ok(data);
    }

    static synchronized Object wanted(ArticleWantedParam p) {
        FlightData.City city = FlightData.city(p.cityId);
        if (city == null) {
            return FlightServer.error(1, "暂无该城市的信息");
        }
        Integer count = WANTED_COUNT.get(city.code);
        int n = count == null ? 0 : count;
        if (!Boolean.valueOf(p.isWantTo).equals(WANTED.get(city.code))) {
            n = Math.max(n + (p.isWantTo ? 1 : -1), 0);
        }
        WANTED_COUNT.put(city.code, n);
        WANTED.put(city.code, p.isWantTo);
        JSONObject data = new JSONObject();
        data.put("numInterested", n);
        data.put("isWantTo", p.isWantTo);
        return FlightServer.ok(data);
    }
}
