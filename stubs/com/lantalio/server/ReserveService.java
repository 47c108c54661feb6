// Stand-in for the backend's price-drop reminder services: the form's options, reference prices and
// price trends computed from FlightData's fares, the reminders themselves (kept in memory by id) and
// the SMS code check of a reminder phone.
package com.lantalio.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.flight.model.param.flight.FlightReserveAddUIParam;
import com.lantalio.atom.flight.model.param.flight.FlightReserveCreateOrEditParam;
import com.lantalio.atom.flight.model.param.flight.FlightReserveDetailParam;
import com.lantalio.atom.flight.model.param.flight.FlightReserveEditUIParam;
import com.lantalio.atom.flight.model.param.flight.GetVCodeParam;
import com.lantalio.atom.flight.model.param.flight.ReserveOrderPriceTrendParam;
import com.lantalio.atom.flight.model.param.flight.ReserveReferencePriceParam;
import com.lantalio.atom.flight.model.response.flight.FlightReservePreCreateResult;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ReserveService {

    /** Take-off slots: key, name, range; key 0 is any time, slot k covers hours 6(k-1) to 6k. */
    static final String[][] SLOTS = {{"0", "不限", ""}, {"1", "凌晨", "(00:00-06:00)"}, {"2", "上午", "(06:00-12:00)"},
            {"3", "下午", "(12:00-18:00)"}, {"4", "晚上", "(18:00-24:00)"}};
    static final int PHONE_REMIND = 4;

    static final Map<String, JSONObject> REMINDERS = new HashMap<String, JSONObject>();
    static final Map<String, String> CODES = new HashMap<String, String>();
    static final Set<String> VERIFIED = new HashSet<String>();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static int nextId = 1;

    private ReserveService() {
    }

    public static void register() {
        FlightServer.handle("FLIGHT_RESERVE_INPUT", param -> input((FlightReserveAddUIParam) param));
        FlightServer.handle("RESERVE_REFERENCE_PRICE", param -> reference((ReserveReferencePriceParam) param));
        FlightServer.handle("FLIGHT_RESERVE_ORDER_TREND", param -> trend((ReserveOrderPriceTrendParam) param));
        FlightServer.handle("FLIGHT_RESERVE_CREATE", param -> save((FlightReserveCreateOrEditParam) param, null));
        FlightServer.handle("FLIGHT_RESERVE_EDIT_SUBMIT", param -> {
            FlightReserveCreateOrEditParam p = (FlightReserveCreateOrEditParam) param;
            return REMINDERS.containsKey(p.id) ? save(p, p.id) : FlightServer.error(1, "该提醒不存在");
        });
        FlightServer.handle("FLIGHT_RESERVE_EDIT", param -> {
            JSONObject r = REMINDERS.get(((FlightReserveEditUIParam) param).id);
            return r == null ? FlightServer.error(1, "该提醒不存在") : FlightServer.ok(r);
        });
        FlightServer.handle("FLIGHT_RESERVE_DETAIL", param -> detail((FlightReserveDetailParam) param));
        FlightServer.handle("FLIGHT_GET_CHECKCODE", param -> sendCode((GetVCodeParam) param));
        FlightServer.handle("FLIGHT_VALIDATE_VCODE", param -> checkCode((GetVCodeParam) param));
        FlightServer.handle("FLIGHT_CONTACT_LIST", param -> contacts());
    }

    /** The code last sent to a mobile (what its owner reads in the SMS); null when none is pending. */
    public static synchronized String sentCode(String mobile) {
        return CODES.get(mobile);
    }

    static JSONObject unknownCity() {
        return FlightServer.error(1, "暂不支持该城市");
    }

    static JSONArray slots(List<Integer> selected) {
        JSONArray list = new JSONArray();
        for (String[] s : SLOTS) {
            JSONObject slot = new JSONObject();
            slot.put("key", s[0]);
            slot.put("value", s[1]);
            slot.put("desc", s[2]);
            int key = Integer.parseInt(s[0]);
            slot.put("select", selected == null || selected.isEmpty() ? key == 0 : selected.contains(key));
            list.add(slot);
        }
        return list;
    }

    static Object input(FlightReserveAddUIParam p) {
        if (FlightData.city(p.depCity) == null || FlightData.city(p.arrCity) == null) {
            return unknownCity();
        }
        JSONObject data = new JSONObject();
        data.put("stop", 2);
        data.put("interStop", 2);
        data.put("takeOffTimeList", slots(null));
        JSONArray remind = new JSONArray();
        remind.add(remind(1, "App推送", true));
        remind.add(remind(PHONE_REMIND, "短信提醒", false));
        data.put("remaindList", remind);
        data.put("trendSwitch", false);
        return FlightServer.ok(data);
    }

    static JSONObject remind(int type, String desc, boolean selected) {
        JSONObject r = new JSONObject();
        r.put("type", type);
        r.put("desc", desc);
        r.put("selected", selected);
        return r;
    }

    static boolean inSlots(FlightData.Flight f, List<Integer> slots) {
        if (slots == null || slots.isEmpty() || slots.contains(0)) {
            return true;
        }
        return slots.contains(Integer.parseInt(f.depTime.substring(0, 2)) / 6 + 1);
    }

    /** The keys of the selected slots of a stored slot list, as the create and edit params send them. */
    static List<Integer> selected(JSONArray list) {
        List<Integer> keys = new ArrayList<Integer>();
        for (int i = 0; i < list.size(); i++) {
            if (list.getJSONObject(i).getBooleanValue("select")) {
                keys.add(list.getJSONObject(i).getIntValue("key"));
            }
        }
        return keys;
    }

    /** The cheapest fare of a route on a day within the slots, or -1. */
    static int cheapest(String dep, String arr, String date, List<Integer> slots) {
        int best = -1;
        for (FlightData.Flight f : FlightData.flights(dep, arr, date)) {
            int price = FlightData.price(f, date);
            if (inSlots(f, slots) && (best < 0 || price < best)) {
                best = price;
            }
        }
        return best;
    }

    /** Days (from today) of the window, within the bookable range. */
    static List<Integer> window(String begin, String end) {
        List<Integer> days = new ArrayList<Integer>();
        int from = Math.max(FlightData.daysFromToday(begin), 0);
        int to = Math.min(FlightData.daysFromToday(end), FlightData.DAYS - 1);
        for (int n = from; n <= to; n++) {
            days.add(n);
        }
        return days;
    }

    /** Lowest price of a trip leaving on day n: one way, or with the return travelDays - 1 days later. */
    static int tripPrice(String dep, String arr, int n, int tripType, int travelDays, List<Integer> go, List<Integer> back) {
        int out = cheapest(dep, arr, FlightData.date(n), go);
        if (out < 0 || tripType != 2) {
            return out;
        }
        int ret = cheapest(arr, dep, FlightData.date(n + Math.max(travelDays - 1, 0)), back);
        return ret < 0 ? -1 : out + ret;
    }

    static Object reference(ReserveReferencePriceParam p) {
        if (FlightData.city(p.depCity) == null || FlightData.city(p.arrCity) == null) {
            return unknownCity();
        }
        int best = -1;
        for (int n : window(p.beginDate, p.endDate)) {
            int price = tripPrice(p.depCity, p.arrCity, n, p.tripType, p.travelDays, p.takeOffTimeArray, p.retTakeOffTimeArray);
            if (price >= 0 && (best < 0 || price < best)) {
                best = price;
            }
        }
        JSONObject data = new JSONObject();
        data.put("lowPrice", best < 0 ? null : String.valueOf(best));
        return FlightServer.ok(data);
    }

    static Object trend(ReserveOrderPriceTrendParam p) {
        if (FlightData.city(p.depCity) == null || FlightData.city(p.arrCity) == null) {
            return unknownCity();
        }
        JSONArray trends = new JSONArray();
        for (int n = 0; n < FlightData.DAYS; n++) {
            int price = tripPrice(p.depCity, p.arrCity, n, p.tripType, p.travelDays, null, null);
            if (price >= 0) {
                JSONObject t = new JSONObject();
                t.put("date", FlightData.date(n));
                t.put("price", String.valueOf(price));
                trends.add(t);
            }
        }
        JSONObject data = new JSONObject();
        data.put("depCity", p.depCity);
        data.put("arrCity", p.arrCity);
        data.put("beginDate", p.beginDate);
        data.put("endDate", p.endDate);
        data.put("tripType", p.tripType);
        data.put("trends", trends);
        return FlightServer.ok(data);
    }

    static synchronized Object save(FlightReserveCreateOrEditParam p, String id) {
        if (FlightData.city(p.depCity) == null || FlightData.city(p.arrCity) == null) {
            return unknownCity();
        }
        if (p.budget <= 0) {
            return FlightServer.error(2, "期望价格不能为空");
        }
        if (p.remaindList != null) {
            for (FlightReservePreCreateResult.Remaind r : p.remaindList) {
                if (r.type == PHONE_REMIND && r.selected && !VERIFIED.contains(r.phoneNum)) {
                    return FlightServer.error(3, "请先验证手机号");
                }
            }
        }
        if (id == null) {
            id = String.valueOf(nextId++);
        }
        JSONObject r = new JSONObject();
        r.put("id", id);
        r.put("subscribeId", "s" + id);
        r.put("depCity", p.depCity);
        r.put("arrCity", p.arrCity);
        r.put("beginDate", p.beginDate);
        r.put("endDate", p.endDate);
        r.put("budget", p.budget);
        r.put("travelDays", p.travelDays);
        r.put("tripType", p.tripType);
        r.put("subscribeType", p.subscribeType);
        r.put("stop", p.stop);
        r.put("takeOffTimeList", slots(p.takeOffTimeArray));
        r.put("retTakeOffTimeList", slots(p.retTakeOffTimeArray));
        r.put("remaindList", JSON.toJSON(p.remaindList));
        REMINDERS.put(id, r);
        return FlightServer.ok(r);
    }

    static Object detail(FlightReserveDetailParam p) {
        JSONObject r = REMINDERS.get(p.id);
        if (r == null) {
            return FlightServer.error(1, "该提醒不存在");
        }
        String dep = r.getString("depCity"), arr = r.getString("arrCity");
        int tripType = r.getIntValue("tripType"), budget = r.getIntValue("budget");
        int travelDays = Math.max(r.getIntValue("travelDays") - 1, 0);
        List<Integer> go = selected(r.getJSONArray("takeOffTimeList")), ret = selected(r.getJSONArray("retTakeOffTimeList"));
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (int n : window(r.getString("beginDate"), r.getString("endDate"))) {
            String date = FlightData.date(n), retDate = FlightData.date(n + travelDays);
            for (FlightData.Flight f : FlightData.flights(dep, arr, date)) {
                if (!inSlots(f, go)) {
                    continue;
                }
                int price = FlightData.price(f, date);
                JSONObject row = new JSONObject();
                row.put("depDate", date);
                row.put("depTime", f.depTime);
                row.put("flightNo", f.number);
                if (tripType == 2) {
                    FlightData.Flight b = null;
                    for (FlightData.Flight x : FlightData.flights(arr, dep, retDate)) {
                        if (inSlots(x, ret)) {
                            b = x;
                            break;
                        }
                    }
                    if (b == null) {
                        continue;
                    }
                    price += FlightData.price(b, retDate);
                    row.put("retDate", retDate);
                    row.put("retDepTime", b.depTime);
                    row.put("retFlightNo", b.number);
                }
                row.put("price", "¥" + price);
                row.put("priceWithTax", "¥" + price);
                row.put("discount", price <= budget ? "低于期望价" : "");
                row.put("sort", price);
                rows.add(row);
            }
        }
        Collections.sort(rows, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject x, JSONObject y) {
                return x.getIntValue("sort") - y.getIntValue("sort");
            }
        });
        int count = p.count > 0 ? p.count : rows.size();
        List<JSONObject> page = rows.subList(Math.min(p.start, rows.size()), Math.min(p.start + count, rows.size()));
        JSONObject data = new JSONObject();
        data.put("depCity", dep);
        data.put("arrCity", arr);
        data.put("beginDate", r.getString("beginDate"));
        data.put("endDate", r.getString("endDate"));
        data.put("budget", budget);
        data.put("tripType", tripType);
        data.put("subscribeType", r.getIntValue("subscribeType"));
        data.put("flightList", new JSONArray(new ArrayList<Object>(page)));
        return FlightServer.ok(data);
    }

    static synchronized Object sendCode(GetVCodeParam p) {
        if (p.mobile == null || !p.mobile.matches("1\\d{10}")) {
            return FlightServer.error(1, "手机号格式不正确");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        CODES.put(p.mobile, code);
        return FlightServer.error(0, "验证码已发送至" + p.mobile);
    }

    /** The saved travellers: here the numbers the user has verified (no names are known). */
    static synchronized Object contacts() {
        List<String> tels = new ArrayList<String>(VERIFIED);
        Collections.sort(tels);
        JSONArray list = new JSONArray();
        for (String tel : tels) {
            JSONObject c = new JSONObject();
            c.put("name", "");
            c.put("tel", tel);
            list.add(c);
        }
        JSONObject data = new JSONObject();
        data.put("contacts", list);
        return FlightServer.ok(data);
    }

    /** A wrong code gets no message of its own: the page says what it says for that. */
    static synchronized Object checkCode(GetVCodeParam p) {
        String code = CODES.get(p.mobile);
        if (code == null || !code.equals(p.vCode)) {
            return FlightServer.error(1, "");
        }
        CODES.remove(p.mobile);
        VERIFIED.add(p.mobile);
        return FlightServer.ok(new JSONObject());
    }
}
