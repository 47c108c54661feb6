// Stand-in for the flight backend's list searches: computes the one-way, round-trip and transfer
// flight lists for the param's cities and dates from FlightData.
package com.lantalio.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

public final class ListService {

    private ListService() {
    }

    public static void register() {
        FlightServer.handle("FLIGHT_MIXWAY_LIST", param -> {
            JSONObject p = (JSONObject) JSON.toJSON(param);
            JSONObject check = check(p.getString("depCity"), p.getString("arrCity"), p.getString("goDate"));
            if (check != null) return check;
            String date = p.getString("goDate");
            boolean inter = isInter(p);
            JSONArray flights = new JSONArray();
            for (FlightData.Flight f : FlightData.flights(p.getString("depCity"), p.getString("arrCity"), date)) {
                JSONObject row = new JSONObject();
                if (inter) {
                    JSONArray finfo = new JSONArray();
                    finfo.add(leg(f, date));
                    row.put("finfo", finfo);
                    interPrice(row, FlightData.price(f, date));
                } else {
                    row.put("binfo", leg(f, date));
                    row.put("minPrice", FlightData.price(f, date));
                }
                row.put("flightKey", f.number + "_" + date);
                flights.add(row);
            }
            return list(flights);
        });
        FlightServer.handle("FLIGHT_ROUNDWAY_LIST", param -> {
            JSONObject p = (JSONObject) JSON.toJSON(param);
            String dep = p.getString("depCity"), arr = p.getString("arrCity");
            String goDate = p.getString("goDate"), backDate = p.getString("backDate");
            JSONObject check = check(dep, arr, goDate);
            if (check == null) check = check(arr, dep, backDate);
            if (check != null) return check;
            if (FlightData.daysFromToday(backDate) < FlightData.daysFromToday(goDate)) {
                return FlightServer.error(3, "返程日期不能早于去程日期");
            }
            boolean inter = isInter(p);
            JSONArray flights = new JSONArray();
            for (FlightData.Flight go : FlightData.flights(dep, arr, goDate)) {
                for (FlightData.Flight back : FlightData.flights(arr, dep, backDate)) {
                    JSONObject row = new JSONObject();
                    int price = FlightData.price(go, goDate) + FlightData.price(back, backDate);
                    if (inter) {
                        JSONArray g = new JSONArray(), b = new JSONArray();
                        g.add(leg(go, goDate));
                        b.add(leg(back, backDate));
                        row.put("finfo1", g);
                        row.put("finfo2", b);
                        interPrice(row, price);
                    } else {
                        row.put("go", leg(go, goDate));
                        row.put("back", leg(back, backDate));
                        row.put("minPrice", price);
                    }
                    row.put("flightKey", go.number + "_" + back.number + "_" + goDate + "_" + backDate);
                    flights.add(row);
                }
            }
            return list(flights);
        });
        FlightServer.handle("FLIGHT_MULTIWAY_LIST", param -> {
            JSONObject p = (JSONObject) JSON.toJSON(param);
            String dep = p.getString("depCity"), arr = p.getString("arrCity"), date = p.getString("goDate");
            JSONObject check = check(dep, arr, date);
            if (check != null) return check;
            FlightData.City d = FlightData.city(dep), a = FlightData.city(arr);
            boolean inter = isInter(p);
            JSONArray flights = new JSONArray();
            for (FlightData.City via : FlightData.CITIES) {
                if (via == d || via == a) continue;
                for (FlightData.Flight first : FlightData.flights(d.code, via.code, date)) {
                    for (FlightData.Flight second : FlightData.flights(via.code, a.code, date)) {
                        if (first.crossDay() || second.depTime.compareTo(first.arrTime) <= 0) continue;
                        JSONObject row = new JSONObject();
                        row.put("binfo1", leg(first, date));
                        row.put("binfo2", leg(second, date));
                        row.put("transCity", via.name);
                        int price = FlightData.price(first, date) + FlightData.price(second, date);
                        if (inter) {
                            JSONArray f1 = new JSONArray(), f2 = new JSONArray();
                            f1.add(leg(first, date));
                            f2.add(leg(second, date));
                            row.put("finfo1", f1);
                            row.put("finfo2", f2);
                            interPrice(row, price);
                        } else {
                            row.put("minPrice", price);
                        }
                        row.put("flightKey", first.number + "_" + second.number + "_" + date);
                        flights.add(row);
                    }
                }
            }
            return list(flights);
        });
    }

    /** An error answer for an unknown city, an unserved date or a route without any flight; else null. */
    private static JSONObject check(String dep, String arr, String date) {
        if (FlightData.city(dep) == null || FlightData.city(arr) == null) {
            return FlightServer.error(1, "暂不支持该城市的航班查询");
        }
        int days = FlightData.daysFromToday(date);
        if (days < 0 || days >= FlightData.DAYS) {
            return FlightServer.error(2, "请选择今天起" + FlightData.DAYS + "天内的日期");
        }
        return null;
    }

    private static boolean isInter(JSONObject p) {
        return FlightData.city(p.getString("depCity")).isInter() || FlightData.city(p.getString("arrCity")).isInter();
    }

    private static JSONObject leg(FlightData.Flight f, String date) {
        JSONObject leg = new JSONObject();
        leg.put("depDate", date);
        leg.put("depCity", FlightData.city(f.depCity()).name);
        leg.put("arrCity", FlightData.city(f.arrCity()).name);
        leg.put("depTime", f.depTime);
        leg.put("arrTime", f.arrTime);
        leg.put("crossDays", f.crossDay() ? 1 : 0);
        leg.put("airCode", f.number);
        FlightData.putCodeShare(leg, f);
        leg.put("shortName", f.airlineName());
        leg.put("depAirport", FlightData.airport(f.depAirport).name);
        leg.put("arrAirport", FlightData.airport(f.arrAirport).name);
        leg.put("depCode", f.depAirport);
        leg.put("arrCode", f.arrAirport);
        return leg;
    }

    /** International rows: fare plus taxes (a tenth of the fare), total price in both. */
    private static void interPrice(JSONObject row, int fare) {
        int tax = Math.round(fare / 100f) * 10;
        row.put("minPrice", fare);
        row.put("tax", tax);
        row.put("totalPrice", fare + tax);
        row.put("priceAboutLabel", "");
        row.put("taxAboutLabel", "税");
        row.put("taxNotice", "");
        row.put("totalTaxNotice", "含税总价");
    }

    private static JSONObject list(List<Object> flights) {
        JSONObject data = new JSONObject();
        data.put("flights", flights);
        return FlightServer.ok(data);
    }
}
