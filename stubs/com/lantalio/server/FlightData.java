// Stand-in for the flight backend's data: a small shared set of cities, airports, airlines, flights,
// dated fares and vendors used by the stand-in server's handlers.
package com.lantalio.server;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public final class FlightData {

    /** Days from today (0) that the data set serves: the range the calendars offer. */
    public static final int DAYS = com.lantalio.atom.flight.model.FSearchParam.DATE_RANGE;

    public static final class City {
        public final String code, name, pinyin, country;
        public final double lat, lon;

        City(String[] r) {
            code = r[0]; name = r[1]; pinyin = r[2]; country = r[3];
            lat = Double.parseDouble(r[4]); lon = Double.parseDouble(r[5]);
        }

        public boolean isInter() {
            return !"中国".equals(country);
        }
    }

    public static final class Airport {
        public final String code, name, cityCode;

        Airport(String[] r) {
            code = r[0]; name = r[1]; cityCode = r[2];
        }
    }

    public static final class Flight {
        /** number, departure/arrival airport, times HH:mm, cabin code, base price, weekdays (1 = Monday) */
        public final String number, airline, depAirport, arrAirport, depTime, arrTime, cabin, days;
        public final int basePrice;

        Flight(String s) {
            String[] r = s.split(" ");
            number = r[0]; airline = r[0].substring(0, 2); depAirport = r[1]; arrAirport = r[2];
            depTime = r[3].substring(0, 2) + ":" + r[3].substring(2);
            arrTime = r[4].substring(0, 2) + ":" + r[4].substring(2);
            // Every flight here sells only cabin Y. Other cabins exist only as multiples through
            // cabinFactor, and a row without a weekday field flies all seven days.
            cabin = "Y"; basePrice = Integer.parseInt(r[5]); days = r.length > 6 ? r[6] : "1234567";
        }

        public String depCity() { return airport(depAirport).cityCode; }

        public String arrCity() { return airport(arrAirport).cityCode; }

        public String airlineName() { return FlightData.airlineName(airline); }

        /** Arrives on the next day. */
        public boolean crossDay() { return arrTime.compareTo(depTime) < 0; }
    }

    public static final class Vendor {
        /** kind: booking, apply or preauth (booked here), wap (on its own web page), phone (by phone), cpu (neither) */
        public final String id, name, kind;
        /** price offset in yuan; refund fee % before / within 24h of departure; change fee % */
        public final int offset, refundBefore, refundWithin, changeFee;

        Vendor(String[] r) {
            id = r[0]; name = r[1]; offset = Integer.parseInt(r[2]);
            refundBefore = Integer.parseInt(r[3]); refundWithin = Integer.parseInt(r[4]); changeFee = Integer.parseInt(r[5]);
            kind = r[6];
        }

        /** The booking kind as the vendor rows carry it: waptts 1 books here, 2 on the vendor's page, else by phone. */
        public void putKind(java.util.Map<String, Object> agent, Flight f, String date) {
            // The booking kind is a fixed value per vendor. The web page and phone details are
            // built from the vendor id, not looked up anywhere.
            agent.put("waptts", kind.equals("wap") ? 2 : kind.equals("phone") || kind.equals("cpu") ? 0 : 1);
            agent.put("isApply", kind.equals("apply"));
            agent.put("isPreauth", kind.equals("preauth"));
            if (kind.equals("wap")) {
                agent.put("wapMiddleUrl", "https://" + id + ".example.com/booking?flight=" + f.number + "&date=" + date);
            } else if (kind.equals("phone")) {
                agent.put("phone", "4008" + id.substring(1) + "6600");
                agent.put("serviceTime", "08:00-22:00");
                agent.put("pay", "到店付款");
            }
        }

        public String refundRule() {
            return "起飞前24小时以外退票收取票面价" + refundBefore + "%，24小时以内收取" + refundWithin + "%";
        }

        public String changeRule() {
            return changeFee == 0 ? "同舱位免费改期" : "改期收取票面价" + changeFee + "%";
        }
    }

    public static final List<City> CITIES = new ArrayList<City>();
    public static final List<Airport> AIRPORTS = new ArrayList<Airport>();
    public static final List<Flight> FLIGHTS = new ArrayList<Flight>();
    public static final List<Vendor> VENDORS = new ArrayList<Vendor>();

    private static final String[][] CITY = {
            {"BJS", "北京", "beijing", "中国", "39.90", "116.40"}, {"SHA", "上海", "shanghai", "中国", "31.23", "121.47"},
            {"CAN", "广州", "guangzhou", "中国", "23.13", "113.26"}, {"SZX", "深圳", "shenzhen", "中国", "22.54", "114.06"},
            {"CTU", "成都", "chengdu", "中国", "30.66", "104.07"}, {"HGH", "杭州", "hangzhou", "中国", "30.27", "120.16"},
            {"SIA", "西安", "xian", "中国", "34.34", "108.94"}, {"KMG", "昆明", "kunming", "中国", "25.04", "102.71"},
            {"CKG", "重庆", "chongqing", "中国", "29.56", "106.55"}, {"XMN", "厦门", "xiamen", "中国", "24.48", "118.09"},
            {"SYX", "三亚", "sanya", "中国", "18.25", "109.51"},
            {"TYO", "东京", "dongjing", "日本", "35.68", "139.69"}, {"SEL", "首尔", "shouer", "韩国", "37.57", "126.98"},
            {"SIN", "新加坡", "xinjiapo", "新加坡", "1.35", "103.82"}, {"BKK", "曼谷", "mangu", "泰国", "13.76", "100.50"},
            {"NYC", "纽约", "niuyue", "美国", "40.71", "-74.01"}, {"LON", "伦敦", "lundun", "英国", "51.51", "-0.13"},
            {"SYD", "悉尼", "xini", "澳大利亚", "-33.87", "151.21"}};

    private static final String[][] AIRPORT = {
            {"PEK", "首都国际机场", "BJS"}, {"PKX", "大兴国际机场", "BJS"}, {"PVG", "浦东国际机场", "SHA"},
            {"SHA", "虹桥国际机场", "SHA"}, {"CAN", "白云国际机场", "CAN"}, {"SZX", "宝安国际机场", "SZX"},
            {"TFU", "天府国际机场", "CTU"}, {"CTU", "双流国际机场", "CTU"}, {"HGH", "萧山国际机场", "HGH"},
            {"XIY", "咸阳国际机场", "SIA"}, {"KMG", "长水国际机场", "KMG"}, {"CKG", "江北国际机场", "CKG"},
            {"XMN", "高崎国际机场", "XMN"}, {"SYX", "凤凰国际机场", "SYX"}, {"NRT", "成田国际机场", "TYO"},
            {"HND", "羽田机场", "TYO"}, {"ICN", "仁川国际机场", "SEL"}, {"SIN", "樟宜机场", "SIN"},
            {"BKK", "素万那普机场", "BKK"}, {"JFK", "肯尼迪国际机场", "NYC"}, {"LHR", "希思罗机场", "LON"},
            {"SYD", "金斯福德·史密斯机场", "SYD"}};

    private static final String[][] AIRLINE = {
            {"CA", "中国国航"}, {"MU", "东方航空"}, {"CZ", "南方航空"}, {"HU", "海南航空"}, {"3U", "四川航空"},
            {"ZH", "深圳航空"}, {"MF", "厦门航空"}, {"NH", "全日空"}, {"KE", "大韩航空"}, {"SQ", "新加坡航空"},
            {"TG", "泰国国际航空"}, {"UA", "联合航空"}, {"BA", "英国航空"}, {"QF", "澳洲航空"}, {"FM", "上海航空"}};

    private static final String[] FLIGHT = {
            "CA1501 PEK SHA 0800 1015 1130", "MU5102 PEK PVG 0930 1145 1240", "HU7605 PKX PVG 1300 1510 980",
            "CA1519 PEK SHA 1830 2050 1130 12345", "CA1502 SHA PEK 1100 1320 1130", "MU5103 PVG PEK 1230 1445 1240",
            "HU7606 PVG PKX 1640 1855 980", "CZ3100 PKX CAN 0800 1120 1700", "CA1321 PEK CAN 1400 1715 1650",
            "CZ3101 CAN PKX 0900 1205 1700", "CA1322 CAN PEK 1830 2135 1650", "ZH9102 PEK SZX 0750 1120 1750",
            "CA1303 PEK SZX 1530 1900 1720", "ZH9101 SZX PEK 0900 1220 1750", "MU5301 SHA CAN 0900 1130 1250",
            "CZ3524 PVG CAN 1500 1740 1180", "MU5302 CAN SHA 1300 1520 1250", "ZH9501 SZX PVG 0800 1020 1300",
            "ZH9502 PVG SZX 1200 1430 1300", "3U8962 PVG TFU 0810 1130 1500", "MU5401 SHA CTU 1400 1715 1550",
            "3U8961 TFU PVG 1230 1520 1500", "CA4101 PEK CTU 0830 1130 1400", "3U8886 PKX TFU 1300 1610 1350",
            "CA4102 CTU PEK 1300 1550 1400", "CA1702 PEK HGH 1300 1510 1100", "CA1701 HGH PEK 0900 1110 1100",
            "MU2102 PEK XIY 1000 1205 950", "MU2101 XIY PEK 0800 1000 950", "MF8102 PEK XMN 0900 1205 1450 1357",
            "HU7381 PEK SYX 0830 1230 1900", "HU7382 SYX PEK 1400 1800 1900", "MU5803 PVG KMG 0900 1220 1600 246",
            "CA925 PEK NRT 0830 1300 2600", "NH964 PEK HND 1720 2140 2900", "CA926 NRT PEK 1400 1700 2600",
            "MU523 PVG NRT 0900 1250 2100", "NH920 SHA HND 1400 1800 2400", "MU524 NRT PVG 1400 1630 2100",
            "CA123 PEK ICN 0810 1110 1500", "KE854 PEK ICN 1300 1605 1700", "KE853 ICN PEK 0900 1005 1700",
            "MU5041 PVG ICN 1000 1300 1300", "MU5042 ICN PVG 1400 1500 1300", "SQ807 PEK SIN 0900 1520 3200",
            "SQ806 SIN PEK 2300 0520 3200", "CZ351 CAN SIN 0900 1300 1800", "TG665 PVG BKK 1000 1330 2000",
            "TG664 BKK PVG 0100 0630 2000", "CZ361 CAN BKK 0900 1040 1500", "CA981 PEK JFK 1300 1400 6800",
            "UA88 PEK JFK 1600 1710 7200 1357", "CA982 JFK PEK 1630 1930 6800", "MU587 PVG JFK 1330 1500 6500 246",
            "BA168 PEK LHR 1130 1530 5800", "CA937 PEK LHR 0200 0630 5200", "QF130 PVG SYD 2000 0830 5900 2467"};

    /** Code-share flights: marketing number, operating flight number. */
    public static final String[][] CODE_SHARE = {{"ZH1501", "CA1501"}, {"FM5102", "MU5102"}, {"MF1321", "CA1321"},
            {"NH5925", "CA925"}};

    private static final String[][] VENDOR = {
            {"v01", "蓝天旅行", "0", "10", "30", "5", "booking"}, {"v02", "环宇票务", "-25", "20", "50", "10", "booking"},
            {"v03", "飞途航空服务", "-40", "30", "70", "20", "apply"}, {"v04", "航司直销", "15", "5", "20", "0", "preauth"},
            {"v05", "途悦旅行网", "-30", "20", "50", "10", "wap"}, {"v06", "安达票务热线", "-10", "10", "40", "5", "phone"},
            {"v07", "远程票务", "-20", "30", "60", "10", "cpu"}};

    static {
        for (String[] r : CITY) CITIES.add(new City(r));
        for (String[] r : AIRPORT) AIRPORTS.add(new Airport(r));
        for (String s : FLIGHT) FLIGHTS.add(new Flight(s));
        for (String[] share : CODE_SHARE) {
            Flight o = flight(share[1]);
            FLIGHTS.add(new Flight(share[0] + " " + o.depAirport + " " + o.arrAirport + " " + o.depTime.replace(":", "")
                    + " " + o.arrTime.replace(":", "") + " " + o.basePrice + " " + o.days));
        }
        for (String[] r : VENDOR) VENDORS.add(new Vendor(r));
    }

    private FlightData() {
    }

    /** A city by code, name or pinyin (or one of its airports' codes); null when unknown. */
    public static City city(String key) {
        if (key == null) return null;
        for (City c : CITIES) {
            if (c.code.equalsIgnoreCase(key) || c.name.equals(key) || c.pinyin.equalsIgnoreCase(key)) return c;
        }
        Airport a = airport(key);
        return a == null ? null : city(a.cityCode);
    }

    public static Airport airport(String code) {
        for (Airport a : AIRPORTS) {
            if (a.code.equalsIgnoreCase(code)) return a;
        }
        return null;
    }

    public static String airlineName(String code) {
        for (String[] r : AIRLINE) {
            if (r[0].equals(code)) return r[1];
        }
        return code;
    }

    /** The city nearest to a point (reverse geocoding). */
    public static City nearestCity(double lat, double lon) {
        City best = null;
        double bestD = Double.MAX_VALUE;
        for (City c : CITIES) {
            double d = (c.lat - lat) * (c.lat - lat) + (c.lon - lon) * (c.lon - lon);
            if (d < bestD) { bestD = d; best = c; }
        }
        return best;
    }

    public static Calendar today() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0); c.set(Calendar.MINUTE, 0); c.set(Calendar.SECOND, 0); c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /** "yyyy-MM-dd" of today + days. */
    public static String date(int days) {
        Calendar c = today();
        c.add(Calendar.DATE, days);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
    }

    /** Days from today to a "yyyy-MM-dd" date; -1 when unparsable or past. */
    public static int daysFromToday(String date) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            f.setLenient(false);
            long diff = f.parse(date).getTime() - today().getTimeInMillis();
            // Today is taken from the device clock at local midnight, so every date here moves
            // with the device's date and time zone.
            return diff < 0 ? -1 : (int) Math.round(diff / 86400000.0);
        } catch (ParseException | NullPointerException e) {
            return -1;
        }
    }

    private static int weekday(String date) {
        Calendar c = today();
        c.add(Calendar.DATE, daysFromToday(date));
        int d = c.get(Calendar.DAY_OF_WEEK);
        return d == Calendar.SUNDAY ? 7 : d - 1;
    }

    public static boolean operates(Flight f, String date) {
        int n = daysFromToday(date);
        return n >= 0 && n < DAYS && f.days.indexOf((char) ('0' + weekday(date))) >= 0;
    }

    /** Flights between two cities (codes, names or pinyin) operating on the date, by departure time. */
    public static List<Flight> flights(String dep, String arr, String date) {
        City d = city(dep), a = city(arr);
        List<Flight> list = new ArrayList<Flight>();
        if (d == null || a == null) return list;
        for (Flight f : FLIGHTS) {
            if (f.depCity().equals(d.code) && f.arrCity().equals(a.code) && operates(f, date)) list.add(f);
        }
        java.util.Collections.sort(list, new java.util.Comparator<Flight>() {
            @Override
            public int compare(Flight x, Flight y) { return x.depTime.compareTo(y.depTime); }
        });
        return list;
    }

    public static Flight flight(String number) {
        for (Flight f : FLIGHTS) {
            if (f.number.equalsIgnoreCase(number)) return f;
        }
        return null;
    }

    /** The flight that flies a code-share number; the flight itself when it is no code-share. */
    public static Flight operating(Flight f) {
        for (String[] share : CODE_SHARE) {
            if (share[0].equals(f.number)) return flight(share[1]);
        }
        return f;
    }

    /** Marks a code-share flight's answer with the flight that operates it; a plain flight's stays unmarked. */
    public static void putCodeShare(java.util.Map<String, Object> d, Flight f) {
        Flight operating = operating(f);
        if (operating != f) {
            d.put("codeShare", 1);
            d.put("mainCarrier", operating.number);
            d.put("mainCarrierShortName", operating.airlineName());
        }
    }

    /** Price of a flight on a date: dearer close to departure and at weekends, varies per flight and day. */
    public static int price(Flight f, String date) {
        int n = Math.max(daysFromToday(date), 0);
        double factor = n < 3 ? 1.0 : n < 7 ? 0.85 : n < 21 ? 0.7 : 0.6;
        int wd = weekday(date);
        if (wd >= 5) factor *= 1.1;
        // Fares come from this formula, not from any service. The hash of number and date gives a
        // factor between 0.9 and 1.1, so the same flight and date always give the same price.
        // Example: base 1130, 10 days out on a weekday, hash remainder 5. The factor is 0.7 × 0.95
        // = 0.665, and 1130 × 0.665 = 751.45, which rounds to 750.
        int h = Math.abs((f.number + date).hashCode()) % 21;
        factor *= 0.9 + h / 100.0;
        return (int) Math.round(f.basePrice * factor / 10.0) * 10;
    }

    /** Fare of a cabin as a multiple of economy. */
    public static double cabinFactor(String cabin) {
        return "F".equals(cabin) ? 5.0 : "C".equals(cabin) ? 3.2 : 1.0;
    }

    public static int cabinPrice(Flight f, String date, String cabin) {
        return (int) Math.round(price(f, date) * cabinFactor(cabin) / 10.0) * 10;
    }

    public static String cabinName(String cabin) {
        return "F".equals(cabin) ? "头等舱" : "C".equals(cabin) ? "公务舱" : "经济舱";
    }

    /** The vendors selling a flight on a date (each flight has two to four of them). */
    public static List<Vendor> vendors(Flight f, String date) {
        List<Vendor> list = new ArrayList<Vendor>();
        int h = Math.abs((f.number + date).hashCode());
        for (int i = 0; i < VENDORS.size(); i++) {
            // Vendors are also picked from the hash of number and date, not from any stock. The
            // first two always sell, and each later vendor sells when its bit of the hash is
            // clear.
            if (i < 2 || (h >> i) % 2 == 0) list.add(VENDORS.get(i));
        }
        return list;
    }

    public static int vendorPrice(Vendor v, Flight f, String date) {
        return price(f, date) + v.offset;
    }

    /** A package of several flights is 5% below the sum of their fares, in whole tens. */
    public static int packPrice(int sum) {
        return (int) Math.round(sum * 0.95 / 10.0) * 10;
    }

    public static Vendor vendor(String id) {
        for (Vendor v : VENDORS) {
            if (v.id.equals(id)) return v;
        }
        return null;
    }

    /** The arrival date of a flight leaving on the date. */
    public static String arrDate(Flight f, String date) {
        return f.crossDay() ? date(daysFromToday(date) + 1) : date;
    }

    /** Minutes from one "HH:mm" time to the next, past midnight when earlier. */
    public static int minutes(String from, String to) {
        int m = minutes(to) - minutes(from);
        return m < 0 ? m + 24 * 60 : m;
    }

    private static int minutes(String hhmm) {
        return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(3));
    }

    /** Whether a city key (code, name or pinyin) names the city with this code; a null key fits any. */
    public static boolean fits(String key, String cityCode) {
        if (key == null) return true;
        City c = city(key);
        return c != null && c.code.equals(cityCode);
    }
}
