// Stand-in for the backend's low-price services: lowest fares per destination (domestic and
// international), the fares between two cities, and cities whose names are near a typed word.
// Everything is computed from FlightData.
package com.lantalio.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.flight.model.param.flight.FlightCityFaultTolerantParam;
import com.lantalio.atom.flight.model.param.flight.FlightDBUpdateParam;
import com.lantalio.atom.flight.model.param.flight.FlightDomesticSpecialParam;
import com.lantalio.atom.flight.model.param.flight.FlightInterSpecialParam;
import com.lantalio.atom.flight.model.param.flight.FlightSpecialChoicenessParam;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Answers eight request names bound in register, each handler turning a typed parameter into JSON
 * computed from FlightData and the static tables here. The fare handlers share one path: route
 * collects a city pair's flights, oneWay picks the cheapest operating flight on a date, and fares
 * walks the data set's days through the dateAllowed filter, pairing each outbound day with a
 * return STAY days later and sorting by BY_PRICE (price, then departure date). The domestic and
 * international handlers keep the cheapest day per destination, while choiceness lists the
 * cheapest days of one city pair. faultTolerant matches cities and countries by edit distance. The
 * update handlers send only table entries newer than the caller's ver.
 */
public final class SpecialService {

    /** Stay of a round trip in days. */
    static final int STAY = 3;
    /** Rows per section before "more". */
    static final int ROWS = 5;

    /** Domestic categories: value, name, cities. */
    static final String[][] CATEGORY = {{"1", "海滨", "三亚 厦门 深圳"}, {"2", "美食", "成都 重庆 广州 西安"},
            {"3", "古都", "西安 北京 杭州"}, {"4", "都市", "上海 深圳 北京 广州"}};
    /** International city tags: value, name, cities. */
    static final String[][] CITY_TAG = {{"1", "购物", "东京 首尔 新加坡 纽约"}, {"2", "美食", "东京 首尔 曼谷"},
            {"3", "海岛", "悉尼 曼谷"}, {"4", "文化", "伦敦 东京"}};
    /** Countries: name, value, pinyin, English name, continent value, visa label. */
    static final String[][] COUNTRY = {{"日本", "JP", "riben", "Japan", "1", "需签证"},
            {"韩国", "KR", "hanguo", "Korea", "1", "需签证"}, {"新加坡", "SG", "xinjiapo", "Singapore", "1", "免签"},
            {"泰国", "TH", "taiguo", "Thailand", "1", "落地签"}, {"英国", "GB", "yingguo", "United Kingdom", "2", "需签证"},
            {"美国", "US", "meiguo", "United States", "3", "需签证"}, {"澳大利亚", "AU", "aodaliya", "Australia", "4", "需签证"}};
    static final String[][] CONTINENT = {{"1", "亚洲"}, {"2", "欧洲"}, {"3", "美洲"}, {"4", "大洋洲"}};

    private SpecialService() {
    }

    public static void register() {
        FlightServer.handle("FLIGHT_SPECIAL", param -> domestic((FlightDomesticSpecialParam) param));
        FlightServer.handle("FLIGHT_INTER_SPECIAL_LIST", param -> inter((FlightInterSpecialParam) param));
        FlightServer.handle("FLIGHT_SPECIAL_CHOICENESS", param -> choiceness((FlightSpecialChoicenessParam) param));
        FlightServer.handle("FLIGHT_FAULT_TOLERANT", param -> faultTolerant((FlightCityFaultTolerantParam) param));
        FlightServer.handle("FLIGHT_CITY_UPDATE", param -> cityUpdate((FlightDBUpdateParam) param));
        FlightServer.handle("FLIGHT_HOT_CITY_UPDATE", param -> hotCityUpdate((FlightDBUpdateParam) param));
        FlightServer.handle("FLIGHT_HOLIDAY_UPDATE", param -> holidayUpdate((FlightDBUpdateParam) param));
        FlightServer.handle("FLIGHT_DBT", param -> tip((FlightDBUpdateParam) param));
    }

    /** A fare found: route, dates (back null for one way) and price. */
    static final class Fare {
        FlightData.City dep, arr;
        String go, back;
        int price;
        FlightData.Flight flight;
    }

    /** The flights of a route on any day. */
    static List<FlightData.Flight> route(FlightData.City dep, FlightData.City arr) {
        List<FlightData.Flight> list = new ArrayList<FlightData.Flight>();
        for (FlightData.Flight f : FlightData.FLIGHTS) {
            if (f.depCity().equals(dep.code) && f.arrCity().equals(arr.code)) {
                list.add(f);
            }
        }
        return list;
    }

    /** Lowest one-way fare of the route's flights on a date, or null when nothing flies. */
    static Fare oneWay(FlightData.City dep, FlightData.City arr, List<FlightData.Flight> route, String date) {
        Fare best = null;
        for (FlightData.Flight f : route) {
            if (!FlightData.operates(f, date)) {
                continue;
            }
            int p = FlightData.price(f, date);
            if (best == null || p < best.price) {
                best = new Fare();
                best.dep = dep;
                best.arr = arr;
                best.go = date;
                best.price = p;
                best.flight = f;
            }
        }
        return best;
    }

    /** Lowest fares of the route for each departure day the filter lets through, cheapest first. */
    static List<Fare> fares(FlightData.City dep, FlightData.City arr, boolean round, String month, String start, String end) {
        List<Fare> list = new ArrayList<Fare>();
        List<FlightData.Flight> out = route(dep, arr), in = round ? route(arr, dep) : null;
        if (out.isEmpty() || (round && in.isEmpty())) {
            return list;
        }
        for (int d = 0; d < FlightData.DAYS - (round ? STAY : 0); d++) {
            String date = FlightData.date(d);
            if (!dateAllowed(date, month, start, end)) {
                continue;
            }
            Fare go = oneWay(dep, arr, out, date);
            if (go != null && round) {
                Fare back = oneWay(arr, dep, in, FlightData.date(d + STAY));
                if (back == null) {
                    go = null;
                } else {
                    go.back = back.go;
                    go.price += back.price;
                }
            }
            if (go != null) {
                list.add(go);
            }
        }
        Collections.sort(list, BY_PRICE);
        return list;
    }

    static final Comparator<Fare> BY_PRICE = new Comparator<Fare>() {
        @Override
        public int compare(Fare a, Fare b) {
            return a.price != b.price ? a.price - b.price : a.go.compareTo(b.go);
        }
    };

    /** month: "-1" or empty for any, else month numbers "3,5"; an empty month with dates is a range. */
    static boolean dateAllowed(String date, String month, String start, String end) {
        if (month == null || "-1".equals(month)) {
            return true;
        }
        if (month.isEmpty()) {
            return (start == null || start.isEmpty() || date.compareTo(start) >= 0)
                    && (end == null || end.isEmpty() || date.compareTo(end) <= 0);
        }
        String m = String.valueOf(Integer.parseInt(date.substring(5, 7)));
        return Arrays.asList(month.split(",")).contains(m);
    }

    /** The months the data set covers, after a "-1" no-filter item. */
    static JSONArray months() {
        JSONArray list = new JSONArray();
        list.add(item("-1", "不限"));
        for (int d = 0; d < FlightData.DAYS; d++) {
            String m = String.valueOf(Integer.parseInt(FlightData.date(d).substring(5, 7)));
            JSONObject it = item(m, m + "月");
            if (!list.contains(it)) {
                list.add(it);
            }
        }
        return list;
    }

    static JSONObject item(String value, String name) {
        JSONObject o = new JSONObject();
        o.put("value", value);
        o.put("name", name);
        return o;
    }

    static JSONArray tags(String[][] table) {
        JSONArray list = new JSONArray();
        list.add(item("-1", "全部"));
        for (String[] r : table) {
            list.add(item(r[0], r[1]));
        }
        return list;
    }

    static String tagNames(String[][] table, String city) {
        StringBuilder sb = new StringBuilder();
        for (String[] r : table) {
            if (Arrays.asList(r[2].split(" ")).contains(city)) {
                sb.append(sb.length() > 0 ? "," : "").append(r[1]);
            }
        }
        return sb.toString();
    }

    static boolean tagged(String[][] table, String value, String city) {
        if (value == null || "-1".equals(value) || value.isEmpty()) {
            return true;
        }
        for (String[] r : table) {
            if (r[0].equals(value)) {
                return Arrays.asList(r[2].split(" ")).contains(city);
            }
        }
        return false;
    }

    static Object domestic(FlightDomesticSpecialParam p) {
        FlightData.City dep = FlightData.city(p.city);
        if (dep == null || dep.isInter()) {
            return FlightServer.error(1, "暂无" + p.city + "出发的特价机票");
        }
        boolean anyArr = p.arrCity == null || "-1".equals(p.arrCity);
        FlightData.City onlyArr = anyArr ? null : FlightData.city(p.arrCity);
        if (!anyArr && onlyArr == null) {
            return FlightServer.error(1, "暂无到" + p.arrCity + "的特价机票");
        }
        List<Fare> oneWays = new ArrayList<Fare>();
        List<Fare> rounds = new ArrayList<Fare>();
        for (FlightData.City arr : FlightData.CITIES) {
            if (arr == dep || arr.isInter() || (onlyArr != null && arr != onlyArr)
                    || (anyArr && !tagged(CATEGORY, p.category, arr.name))) {
                continue;
            }
            List<Fare> ow = fares(dep, arr, false, p.month, null, null);
            List<Fare> rw = fares(dep, arr, true, p.month, null, null);
            // Per destination its cheapest day; for one destination its cheapest days.
            oneWays.addAll(onlyArr != null ? ow : ow.subList(0, Math.min(1, ow.size())));
            rounds.addAll(onlyArr != null ? rw : rw.subList(0, Math.min(1, rw.size())));
        }
        Collections.sort(oneWays, BY_PRICE);
        Collections.sort(rounds, BY_PRICE);
        JSONObject data = new JSONObject();
        if (p.flightType == null) {
            data.put("lowPriceFlights", domesticRows(oneWays.subList(0, Math.min(3, oneWays.size())), "1"));
            data.put("flights", domesticRows(oneWays.subList(0, Math.min(ROWS, oneWays.size())), "1"));
            data.put("roundWayFlights", domesticRows(rounds.subList(0, Math.min(ROWS, rounds.size())), "2"));
            data.put("moreOneWay", oneWays.size() > ROWS ? 1 : 0);
            data.put("moreRoundWay", rounds.size() > ROWS ? 1 : 0);
        } else if ("1".equals(p.flightType)) {
            data.put("flights", domesticRows(oneWays, "1"));
        } else {
            data.put("roundWayFlights", domesticRows(rounds, "2"));
        }
        JSONObject filter = new JSONObject();
        filter.put("month", months());
        filter.put("category", tags(CATEGORY));
        data.put("filter", filter);
        return FlightServer.ok(data);
    }

    static JSONArray domesticRows(List<Fare> fares, String type) {
        JSONArray rows = new JSONArray();
        for (Fare f : fares) {
            JSONObject o = new JSONObject();
            o.put("flightType", type);
            o.put("dep", f.dep.name);
            o.put("name", f.arr.name);
            o.put("date", f.go);
            o.put("backDate", f.back);
            o.put("price", f.price);
            if (f.back == null) {
                o.put("discountStr", String.format(java.util.Locale.US, "%.1f折", f.price * 10.0 / f.flight.basePrice));
            }
            o.put("category", tagNames(CATEGORY, f.arr.name));
            rows.add(o);
        }
        return rows;
    }

    static String[] country(String name) {
        for (String[] r : COUNTRY) {
            if (r[0].equals(name)) {
                return r;
            }
        }
        return null;
    }

    static Object inter(FlightInterSpecialParam p) {
        FlightData.City dep = FlightData.city(p.depCity);
        if (dep == null) {
            return FlightServer.error(1, "暂无" + p.depCity + "出发的国际特价机票");
        }
        List<Fare> oneWays = new ArrayList<Fare>();
        List<Fare> rounds = new ArrayList<Fare>();
        for (FlightData.City arr : FlightData.CITIES) {
            String[] c = country(arr.country);
            if (arr == dep || c == null || !tagged(CITY_TAG, p.cityTag, arr.name)
                    || !(p.country == null || "-1".equals(p.country) || p.country.equals(c[1]))) {
                continue;
            }
            List<Fare> ow = fares(dep, arr, false, p.month, p.startDate, p.endDate);
            List<Fare> rw = fares(dep, arr, true, p.month, p.startDate, p.endDate);
            oneWays.addAll(ow.subList(0, Math.min(1, ow.size())));
            rounds.addAll(rw.subList(0, Math.min(1, rw.size())));
        }
        Collections.sort(oneWays, BY_PRICE);
        Collections.sort(rounds, BY_PRICE);
        JSONObject data = new JSONObject();
        data.put("lowPriceFlights", interRows(oneWays.subList(0, Math.min(3, oneWays.size())), 1));
        data.put("oneWayFlights", interRows(oneWays, 1));
        data.put("roundWayFlights", interRows(rounds, 2));
        JSONArray featured = new JSONArray();
        for (Fare f : oneWays.subList(0, Math.min(4, oneWays.size()))) {
            JSONObject o = new JSONObject();
            o.put("featuredCity", f.arr.name);
            o.put("price", f.price);
            o.put("memo", Integer.parseInt(f.go.substring(5, 7)) + "月出发");
            o.put("featuredLable", tagNames(CITY_TAG, f.arr.name));
            o.put("pictureUrl", "https://img.example.com/city/" + f.arr.code + ".jpg");
            featured.add(o);
        }
        data.put("featuredFlights", featured);
        JSONObject filter = new JSONObject();
        filter.put("month", months());
        filter.put("cityTagList", tags(CITY_TAG));
        if (!"0".equals(p.isNeedCountryList)) {
            JSONArray continents = new JSONArray();
            for (String[] ct : CONTINENT) {
                JSONObject o = new JSONObject();
                o.put("continentType", "1");
                o.put("continentValue", ct[0]);
                o.put("continentName", ct[1]);
                JSONArray countries = new JSONArray();
                for (String[] c : COUNTRY) {
                    if (c[4].equals(ct[0])) {
                        JSONObject co = new JSONObject();
                        co.put("countryName", c[0]);
                        co.put("countryValue", c[1]);
                        co.put("countrySearchKey", c[0] + c[2] + c[1] + c[3]);
                        countries.add(co);
                    }
                }
                o.put("countryList", countries);
                continents.add(o);
            }
            filter.put("continents", continents);
        }
        data.put("filter", filter);
        return FlightServer.ok(data);
    }

    static JSONArray interRows(List<Fare> fares, int type) {
        JSONArray rows = new JSONArray();
        for (Fare f : fares) {
            JSONObject o = new JSONObject();
            o.put("type", type);
            o.put("depCity", f.dep.name);
            o.put("arrCity", f.arr.name);
            o.put("goDate", f.go);
            o.put("backDate", f.back);
            o.put("price", f.price);
            o.put("memo", f.flight.airlineName() + "直飞");
            String[] c = country(f.arr.country);
            o.put("lable", c == null ? null : c[5]);
            rows.add(o);
        }
        return rows;
    }

    static Object choiceness(FlightSpecialChoicenessParam p) {
        FlightData.City dep = FlightData.city(p.depCity), arr = FlightData.city(p.arrCity);
        if (dep == null || arr == null) {
            return FlightServer.error(1, "暂无" + p.depCity + "到" + p.arrCity + "的特价机票");
        }
        String month = p.month == null ? "-1" : p.month;
        JSONObject data = new JSONObject();
        data.put("oneWayFlights", choiceRows(fares(dep, arr, false, month, p.startDate, p.endDate)));
        data.put("roundWayFlights", choiceRows(fares(dep, arr, true, month, p.startDate, p.endDate)));
        return FlightServer.ok(data);
    }

    static JSONArray choiceRows(List<Fare> fares) {
        JSONArray rows = new JSONArray();
        for (Fare f : fares.subList(0, Math.min(ROWS, fares.size()))) {
            JSONObject o = new JSONObject();
            o.put("goDate", f.go);
            o.put("backDate", f.back);
            o.put("price", f.price);
            o.put("memo", f.flight.airlineName());
            rows.add(o);
        }
        return rows;
    }

    /** Edit distance of two words. */
    static int distance(String a, String b) {
        int[] prev = new int[b.length() + 1];
        for (int j = 0; j <= b.length(); j++) {
            prev[j] = j;
        }
        for (int i = 1; i <= a.length(); i++) {
            int[] cur = new int[b.length() + 1];
            cur[0] = i;
            for (int j = 1; j <= b.length(); j++) {
                int sub = prev[j - 1] + (a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1);
                cur[j] = Math.min(sub, Math.min(prev[j], cur[j - 1]) + 1);
            }
            prev = cur;
        }
        return prev[b.length()];
    }

    static boolean near(String word, String name) {
        return distance(word, name.toLowerCase()) <= (name.length() > 4 ? 2 : 1);
    }

    static Object faultTolerant(FlightCityFaultTolerantParam p) {
        String word = p.queryword == null ? "" : p.queryword.trim().toLowerCase();
        JSONObject data = new JSONObject();
        JSONArray cities = new JSONArray();
        for (FlightData.City c : FlightData.CITIES) {
            if ((p.onlyShowDomestic != 1 || !c.isInter()) && !word.isEmpty()
                    && (near(word, c.pinyin) || near(word, c.name) || near(word, c.code))) {
                cities.add(city(c));
            }
        }
        if (!cities.isEmpty()) {
            data.put("cities", cities);
        }
        if (p.onlyShowDomestic != 1) {
            for (String[] r : COUNTRY) {
                if (!word.isEmpty() && (near(word, r[0]) || near(word, r[2]) || near(word, r[3]) || word.equalsIgnoreCase(r[1]))) {
                    JSONObject country = new JSONObject();
                    country.put("nameZh", r[0]);
                    JSONArray list = new JSONArray();
                    for (FlightData.City c : FlightData.CITIES) {
                        if (c.country.equals(r[0])) {
                            list.add(city(c));
                        }
                    }
                    country.put("cities", list);
                    data.put("country", country);
                    break;
                }
            }
        }
        if (data.isEmpty()) {
            return FlightServer.error(1, "没有找到" + p.queryword);
        }
        return FlightServer.ok(data);
    }

    static JSONObject city(FlightData.City c) {
        JSONObject o = new JSONObject();
        o.put("nameZh", c.name);
        o.put("displayname", c.name + "(" + c.pinyin + ")");
        return o;
    }

    // ---- city database updates ----

    /**
     * Changes of the city table per version: version, action, list position (of the list as the
     * earlier changes left it; added cities go after the version's last city), then the city:
     * name, English name, pinyin, short pinyin, code, airport, country.
     */
    static final String[][] CITY_CHANGES = {
            {"2", "d", "6", "南苑", "Nanyuan", "nanyuan", "ny", "NAY", "NAY", "中国"},
            {"2", "u", "10", "西安", "Xi'an", "xian", "xa", "SIA", "XIY", "中国"},
            {"2", "c", "19", "大连", "Dalian", "dalian", "dl", "DLC", "DLC", "中国"}};
    static final int CITY_VER = 2;
    static final int HOT_VER = 2;
    /** Hot cities of HOT_VER per list (1, 11, 2, 22). */
    static final String[] HOT = {"北京 上海 广州 深圳 成都 大连", "三亚 厦门 昆明 大连 上海 北京", "东京 首尔 新加坡 曼谷",
            "东京 首尔 曼谷 纽约 伦敦 悉尼"};
    static final int HOLIDAY_VER = 1;
    /** Holidays: first day, days off, name, main day, swapped workdays. */
    static final String[][] HOLIDAYS = {{"2027-01-01", "3", "元旦", "2027-01-01", "[]"},
            {"2027-02-06", "7", "春节", "2027-02-06", "[\"2027-01-31\",\"2027-02-20\"]"},
            {"2027-04-03", "3", "清明节", "2027-04-05", "[]"}, {"2027-05-01", "5", "劳动节", "2027-05-01", "[\"2027-04-25\"]"}};
    /** Tips per model: model, version, title, content. */
    static final String[][] TIPS = {{"flight", "1", "温馨提示", "国际航班的起飞、到达时间均为当地时间，请留意时差。"}};

    static Object cityUpdate(FlightDBUpdateParam p) {
        JSONArray citys = new JSONArray();
        for (String[] r : CITY_CHANGES) {
            if (Integer.parseInt(r[0]) > p.ver) {
                JSONObject o = new JSONObject();
                o.put("action", r[1]);
                o.put("seq", Integer.parseInt(r[2]));
                o.put("cname", r[3]);
                o.put("ename", r[4]);
                o.put("qpy", r[5]);
                o.put("jpy", r[6]);
                o.put("code", r[7]);
                o.put("isap", true);
                o.put("airport", r[8]);
                o.put("country", r[9]);
                o.put("searchKey", r[3]);
                citys.add(o);
            }
        }
        JSONObject data = new JSONObject();
        data.put("ver", CITY_VER);
        data.put("citys", citys);
        return FlightServer.ok(data);
    }

    static Object hotCityUpdate(FlightDBUpdateParam p) {
        JSONObject data = new JSONObject();
        data.put("ver", HOT_VER);
        if (p.ver < HOT_VER) {
            String[] keys = {"fCityd", "fCitydArrive", "fCityi", "fCityiArrive"};
            for (int i = 0; i < keys.length; i++) {
                JSONArray list = new JSONArray();
                for (String name : HOT[i].split(" ")) {
                    FlightData.City c = FlightData.city(name);
                    JSONObject o = new JSONObject();
                    o.put("cityName", name);
                    o.put("country", c == null ? "中国" : c.country);
                    list.add(o);
                }
                data.put(keys[i], list);
            }
        }
        return FlightServer.ok(data);
    }

    static Object holidayUpdate(FlightDBUpdateParam p) {
        JSONObject data = new JSONObject();
        data.put("ver", HOLIDAY_VER);
        JSONArray list = new JSONArray();
        if (p.ver < HOLIDAY_VER) {
            for (String[] r : HOLIDAYS) {
                JSONObject o = new JSONObject();
                o.put("date", r[0]);
                o.put("duration", Integer.parseInt(r[1]));
                o.put("title", r[2]);
                o.put("main", r[3]);
                o.put("willRest", true);
                o.put("workdays", r[4]);
                list.add(o);
            }
        }
        data.put("holidays", list);
        return FlightServer.ok(data);
    }

    static Object tip(FlightDBUpdateParam p) {
        for (String[] r : TIPS) {
            if (r[0].equals(p.model)) {
                JSONObject dbt = new JSONObject();
                dbt.put("ver", Integer.parseInt(r[1]));
                dbt.put("title1", r[2]);
                dbt.put("content", r[3]);
                JSONObject data = new JSONObject();
                data.put("model", r[0]);
                data.put("dbt", dbt);
                return FlightServer.ok(data);
            }
        }
        return FlightServer.error(1, "没有" + p.model + "的提示");
    }
}
