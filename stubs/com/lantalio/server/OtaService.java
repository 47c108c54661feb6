// Stand-in for the domestic vendor (OTA) services of the flight backend: the vendor lists of a chosen
// flight (one way and code-share, round trip, connecting), refund/change rules, the booking checks and
// the order submit, computed from the request and FlightData.
package com.lantalio.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.flight.model.param.flight.FlightMwDetailParam;
import com.lantalio.atom.flight.model.param.flight.FlightOrderDetailParam;
import com.lantalio.atom.flight.model.param.flight.FlightOrderSubmitParam;
import com.lantalio.atom.flight.model.param.flight.FlightOwDetailParam;
import com.lantalio.atom.flight.model.param.flight.FlightRoundAVDetail;
import com.lantalio.atom.flight.model.param.flight.FlightRoundTTSAVParam;
import com.lantalio.atom.flight.model.param.flight.FlightRwDetailParam;
import com.lantalio.atom.flight.model.param.flight.FlightTTSAVParam;
import com.lantalio.atom.flight.model.param.flight.FlightTgqInfoParam;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class OtaService {

    /** Submitted orders by order number. */
    private static final Map<String, JSONObject> ORDERS = new ConcurrentHashMap<String, JSONObject>();

    private OtaService() {
    }

    public static void register() {
        FlightServer.handle("FLIGHT_OW_DETAIL", param -> {
            FlightOwDetailParam p = (FlightOwDetailParam) param;
            Leg leg = leg(p.airCode, p.goDate, p.depCity, p.arrCity);
            if (leg == null) {
                return FlightServer.error(1, "抱歉，没有找到该航班的报价");
            }
            JSONObject data = new JSONObject();
            JSONArray vendors = agents(leg, "Y");
            JSONArray senior = agents(leg, "C");
            data.put("finfos", details(leg, vendors));
            data.put("vendors", vendors);
            data.put("seniorVendors", senior);
            if (!senior.isEmpty()) {
                JSONArray tags = new JSONArray();
                tags.add(tab("Y", vendors));
                tags.add(tab("C", senior));
                data.put("multiTags", tags);
            }
            data.put("canLogin", false);
            return FlightServer.ok(data);
        });
        FlightServer.handle("FLIGHT_RW_DETAIL", param -> {
            FlightRwDetailParam p = (FlightRwDetailParam) param;
            Leg go = leg(p.goAirCode, p.goDate, p.depCity, p.arrCity);
            Leg back = leg(p.backAirCode, p.backDate, p.arrCity, p.depCity);
            if (go == null || back == null) {
                return FlightServer.error(1, "抱歉，没有找到该往返航班的报价");
            }
            JSONObject data = new JSONObject();
            JSONArray gvendors = agents(go, "Y");
            JSONArray bvendors = agents(back, "Y");
            JSONArray pvendors = new JSONArray();
            for (FlightData.Vendor v : FlightData.vendors(go.f, go.date)) {
                if (FlightData.vendors(back.f, back.date).contains(v)) {
                    JSONObject a = agent(v, go, "Y", packPrice(v, go, back), go.f.basePrice + back.f.basePrice);
                    a.put("backCabin", "Y");
                    pvendors.add(a);
                }
            }
            data.put("ginfos", details(go, gvendors));
            data.put("binfos", details(back, bvendors));
            data.put("gvendors", gvendors);
            data.put("bvendors", bvendors);
            data.put("pvendors", pvendors);
            data.put("packhighlight", !pvendors.isEmpty()
                    && minPrice(pvendors) < minPrice(gvendors) + minPrice(bvendors));
            data.put("canLogin", false);
            return FlightServer.ok(data);
        });
        FlightServer.handle("FLIGHT_MW_DETAIL", param -> {
            FlightMwDetailParam p = (FlightMwDetailParam) param;
            Leg first = leg(p.firstAirCode, p.goDate, p.depCity, p.transCity);
            Leg second = first == null ? null : leg(p.secondAirCode, secondDate(first, p.secondAirCode), p.transCity, p.arrCity);
            if (second == null) {
                return FlightServer.error(1, "抱歉，没有找到该联程航班的报价");
            }
            JSONObject data = new JSONObject();
            JSONArray vendors1 = agents(first, "Y");
            JSONArray vendors2 = agents(second, "Y");
            JSONArray finfos1 = details(first, vendors1);
            JSONArray finfos2 = details(second, vendors2);
            if (p.buyFlightPosition == 1 || p.buyFlightPosition == 2) {
                (p.buyFlightPosition == 1 ? finfos1 : finfos2).getJSONObject(0).put("alreadyBuy", true);
                data.put("warmTips", "您已购买此行程中的一段航班，请勿重复购买");
            }
            data.put("finfos1", finfos1);
            data.put("finfos2", finfos2);
            data.put("vendors1", vendors1);
            data.put("vendors2", vendors2);
            data.put("canLogin", false);
            return FlightServer.ok(data);
        });
        FlightServer.handle("FLIGHT_GET_OTA_TGQ_MSG", param -> {
            FlightTgqInfoParam p = (FlightTgqInfoParam) param;
            FlightData.Vendor v = FlightData.vendor(p.wrapperId);
            if (v == null) {
                return FlightServer.error(1, "退改签信息暂时无法显示，请稍后重试");
            }
            int printPrice = parse(p.printPrice);
            JSONArray tips = new JSONArray();
            tips.add(tip("退票规定", v.refundRule() + (printPrice > 0 ? "（票面价¥" + printPrice + "，24小时以外约¥"
                    + printPrice * v.refundBefore / 100 + "）" : "")));
            tips.add(tip("改期规定", v.changeRule() + (printPrice > 0 && v.changeFee > 0 ? "（约¥"
                    + printPrice * v.changeFee / 100 + "）" : "")));
            JSONObject data = new JSONObject();
            data.put("tips", tips);
            return FlightServer.ok(data);
        });
        FlightServer.handle("FLIGHT_TTS_AV", param -> {
            FlightTTSAVParam p = (FlightTTSAVParam) param;
            Leg leg = leg(p.airline, p.date, null, null);
            FlightData.Vendor v = FlightData.vendor(p.wrapperId);
            if (leg == null || v == null || !FlightData.vendors(leg.f, leg.date).contains(v)) {
                return FlightServer.error(1, "该报价已失效，请重新选择");
            }
            int price = FlightData.cabinPrice(leg.f, leg.date, p.cabin) + v.offset;
            JSONObject data = avLeg(leg, p.cabin);
            data.put("shareAirLine", p.shareAirLine);
            data.put("shareAirShortName", p.shareAirShortName);
            putAvVendor(data, v, price, p.ttsSource, p.extparams);
            return FlightServer.ok(data);
        });
        FlightServer.handle("FLIGHT_ROUND_TTS_AV", param -> {
            FlightRoundTTSAVParam p = (FlightRoundTTSAVParam) param;
            Leg go = roundLeg(p.goFInfo);
            Leg back = roundLeg(p.backFInfo);
            FlightData.Vendor v = FlightData.vendor(p.wrapperId);
            if (go == null || back == null || v == null || !FlightData.vendors(go.f, go.date).contains(v)
                    || !FlightData.vendors(back.f, back.date).contains(v)) {
                return FlightServer.error(1, "该往返报价已失效，请重新选择");
            }
            JSONObject data = new JSONObject();
            data.put("goFInfo", avLeg(go, p.goFInfo.cangwei));
            data.put("backFInfo", avLeg(back, p.backFInfo.cangwei));
            putAvVendor(data, v, packPrice(v, go, back), p.ttsSource, p.extparams);
            return FlightServer.ok(data);
        });
        FlightServer.handle("FLIGHT_TTS_SUBMIT", param -> {
            FlightOrderSubmitParam p = (FlightOrderSubmitParam) param;
            if (p.contactPhone == null || !p.contactPhone.matches("1\\d{10}")) {
                return FlightServer.error(1, "请输入正确的11位联系人手机号");
            }
            FlightData.Vendor v = FlightData.vendor(p.wrapperId);
            if (v == null || p.flightNos == null || p.depDates == null) {
                return FlightServer.error(1, "该报价已失效，请重新选择");
            }
            String[] nos = p.flightNos.split(",");
            String[] dates = p.depDates.split(",");
            JSONArray flights = new JSONArray();
            List<Leg> legs = new ArrayList<Leg>();
            for (int i = 0; i < nos.length && i < dates.length; i++) {
                Leg leg = leg(nos[i], dates[i], null, null);
                if (leg == null) {
                    return FlightServer.error(1, "航班" + nos[i] + "已无法预订");
                }
                legs.add(leg);
                flights.addAll(details(leg, new JSONArray()));
            }
            String orderNo = "D" + dates[0].replace("-", "") + (1000 + ORDERS.size());
            // the offer is priced again now; a price other than the one the form sent is reported
            int now = legs.size() == 2 ? packPrice(v, legs.get(0), legs.get(1))
                    : FlightData.cabinPrice(legs.get(0).f, legs.get(0).date, p.cabins == null ? "Y" : p.cabins.split(",")[0]) + v.offset;
            String price = String.valueOf(now);
            JSONObject pay = new JSONObject();
            pay.put("orderPrice", price);
            JSONObject phone = new JSONObject();
            phone.put("value", p.contactPhone);
            JSONObject order = new JSONObject();
            order.put("orderNo", orderNo);
            order.put("otaType", 0);
            order.put("domain", p.domain);
            order.put("wrapperId", v.id);
            order.put("vendorName", v.name);
            order.put("orderPrice", price);
            order.put("contactName", p.contactName);
            order.put("contactPhoneObj", phone);
            order.put("dptinfo", flights);
            order.put("data", pay);
            putPayOrder(order, pay);
            if (now != Math.round(p.price)) {
                order.put("submitData", priceChange(now, p.price));
            }
            ORDERS.put(orderNo, order);
            return FlightServer.ok(order);
        });
        FlightServer.handle("FLIGHT_OM_ORDER_DETAIL_LOCAL", param -> {
            JSONObject order = ORDERS.get(String.valueOf(((FlightOrderDetailParam) param).orderNo));
            return order == null ? FlightServer.error(1, "没有找到该订单") : FlightServer.ok(order);
        });
    }

    /** A flight (its marketing number when code-shared) on a date. */
    private static final class Leg {
        final FlightData.Flight f;
        final FlightData.Flight operating;
        final String date;

        Leg(FlightData.Flight f, FlightData.Flight operating, String date) {
            this.f = f;
            this.operating = operating;
            this.date = date;
        }
    }

    /**
     * The flight with this number on the date, between the given cities (either may be null); a
     * code-share number is served by its operating flight. Null when anything does not fit.
     */
    private static Leg leg(String number, String date, String dep, String arr) {
        if (number == null || FlightData.daysFromToday(date) < 0) {
            return null;
        }
        FlightData.Flight f = FlightData.flight(number);
        if (f == null || !FlightData.operates(f, date)) {
            return null;
        }
        if (!FlightData.fits(dep, f.depCity()) || !FlightData.fits(arr, f.arrCity())) {
            return null;
        }
        return new Leg(f, FlightData.operating(f), date);
    }

    private static Leg roundLeg(FlightRoundAVDetail d) {
        return d == null ? null : leg(d.airCode, d.deptDate, null, null);
    }

    /** The second flight of a connection leaves on the first one's day, or the next day when it cannot make it. */
    private static String secondDate(Leg first, String secondNo) {
        FlightData.Flight second = FlightData.flight(secondNo);
        if (first.f.crossDay() || (second != null && second.depTime.compareTo(first.f.arrTime) < 0)) {
            return FlightData.date(FlightData.daysFromToday(first.date) + 1);
        }
        return first.date;
    }

    private static JSONArray details(Leg leg, JSONArray vendors) {
        FlightData.Flight f = leg.f;
        JSONObject d = new JSONObject();
        d.put("depDate", leg.date);
        d.put("arrDate", FlightData.arrDate(f, leg.date));
        d.put("depCity", FlightData.city(f.depCity()).name);
        d.put("arrCity", FlightData.city(f.arrCity()).name);
        d.put("depTime", f.depTime);
        d.put("arrTime", f.arrTime);
        d.put("crossDays", f.crossDay() ? 1 : 0);
        d.put("airCode", f.number);
        d.put("shortName", f.airlineName());
        d.put("shortCarrier", f.airline);
        d.put("airCompanyCode", f.airline);
        d.put("carrier", f.airline);
        d.put("depCode", f.depAirport);
        d.put("arrCode", f.arrAirport);
        d.put("depAirportCode", f.depAirport);
        d.put("arrAirportCode", f.arrAirport);
        d.put("depAirport", FlightData.airport(f.depAirport).name);
        d.put("arrAirport", FlightData.airport(f.arrAirport).name);
        d.put("depTerminal", "");
        d.put("arrTerminal", "");
        d.put("flightTime", duration(f.depTime, f.arrTime));
        d.put("cangwei", f.cabin);
        FlightData.putCodeShare(d, f);
        if (leg.operating != f) {
            d.put("mainCarrierName", leg.operating.airlineName());
        }
        if (!vendors.isEmpty()) {
            d.put("minPrice", String.valueOf(minPrice(vendors)));
        }
        JSONArray list = new JSONArray();
        list.add(d);
        return list;
    }

    private static String duration(String from, String to) {
        int m = FlightData.minutes(from, to);
        return m / 60 + "小时" + (m % 60 > 0 ? m % 60 + "分" : "");
    }

    /** The vendors selling the cabin: all for economy, those with a refund fee up to 20% for business. */
    private static JSONArray agents(Leg leg, String cabin) {
        JSONArray list = new JSONArray();
        for (FlightData.Vendor v : FlightData.vendors(leg.f, leg.date)) {
            if ("Y".equals(cabin) || v.refundBefore <= 20) {
                list.add(agent(v, leg, cabin, FlightData.cabinPrice(leg.f, leg.date, cabin) + v.offset,
                        (int) Math.round(leg.f.basePrice * FlightData.cabinFactor(cabin))));
            }
        }
        return list;
    }

    /** A vendor's offer; its discount is the price against the face (print) price of what it sells. */
    private static JSONObject agent(FlightData.Vendor v, Leg leg, String cabin, int price, int printPrice) {
        JSONObject a = new JSONObject();
        a.put("wrapperId", v.id);
        a.put("domain", v.id);
        a.put("name", v.name);
        a.put("price", String.valueOf(price));
        a.put("cabin", cabin);
        a.put("tag", cabin);
        a.put("cabinDesc", FlightData.cabinName(cabin));
        a.put("discountStr", String.format(java.util.Locale.US, "%.1f折", Math.min(price * 10.0 / printPrice, 10.0)));
        a.put("printPrice", String.valueOf(printPrice));
        a.put("maxSellPrice", String.valueOf(price));
        a.put("minSellPrice", String.valueOf(price));
        a.put("policyId", v.id + "-" + leg.f.number + "-" + cabin);
        v.putKind(a, leg.f, leg.date);
        a.put("workstatus", 0);
        a.put("star", 5 - v.refundBefore / 10f);
        a.put("vendorType", v.name.contains("直销") ? 1 : 0);
        a.put("it", v.id);
        return a;
    }

    private static JSONObject tab(String cabin, JSONArray agents) {
        JSONObject t = new JSONObject();
        t.put("value", cabin);
        t.put("title", FlightData.cabinName(cabin));
        t.put("info", "¥" + minPrice(agents) + "起");
        t.put("infoColor", "#FF6600");
        return t;
    }

    private static int minPrice(JSONArray agents) {
        int min = Integer.MAX_VALUE;
        for (int i = 0; i < agents.size(); i++) {
            min = Math.min(min, parse(agents.getJSONObject(i).getString("price")));
        }
        return min;
    }

    private static int packPrice(FlightData.Vendor v, Leg go, Leg back) {
        return FlightData.packPrice(FlightData.vendorPrice(v, go.f, go.date) + FlightData.vendorPrice(v, back.f, back.date));
    }

    /** The order's kind (1 one way, 2 round trip, 3 connecting) and the order that its payment pays, and how. */
    static void putPayOrder(JSONObject order, JSONObject pay) {
        JSONArray legs = order.getJSONArray("dptinfo");
        String from = legs.getJSONObject(0).getString("depCity");
        String type = legs.size() == 1 ? "1" : from.equals(legs.getJSONObject(legs.size() - 1).getString("arrCity")) ? "2" : "3";
        order.put("flightType", type);
        if ("2".equals(type)) {
            // a round trip flies as many flights back as out (the lists offer one each way): the return ones are arrinfo
            List<Object> back = legs.subList(legs.size() / 2, legs.size());
            order.put("arrinfo", new JSONArray(new ArrayList<Object>(back)));
            back.clear();
        }
        JSONObject info = new JSONObject();
        info.put("orderNo", order.getString("orderNo"));
        info.put("otaType", order.getIntValue("otaType"));
        info.put("domain", order.getString("domain"));
        info.put("contactMob", order.getJSONObject("contactPhoneObj").getString("value"));
        JSONArray infos = new JSONArray();
        infos.add(info);
        pay.put("orderInfos", infos);
        // the pay types the cashier offers for it: the cashier stand-in's one
        JSONObject payInfo = new JSONObject();
        JSONArray payTypes = new JSONArray();
        payTypes.add(new JSONObject());
        payInfo.put("payTypeList", payTypes);
        pay.put("payInfo", payInfo);
    }

    /** The submit's report of a price that changed since the form got it. */
    static JSONObject priceChange(int now, double sent) {
        JSONObject c = new JSONObject();
        c.put("changePriceTitle", "价格变动");
        c.put("newprice", "¥" + now);
        c.put("changePriceContent", "您所选报价已由¥" + Math.round(sent) + "变为¥" + now + "，是否继续预订？");
        return c;
    }

    private static JSONObject tip(String title, String content) {
        JSONObject t = new JSONObject();
        t.put("title", title);
        t.put("content", content);
        return t;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A flown segment as the booking replies describe it. */
    private static JSONObject avLeg(Leg leg, String cabin) {
        FlightData.Flight f = leg.f;
        JSONObject d = new JSONObject();
        d.put("airName", f.airlineName());
        d.put("airShortName", f.airlineName());
        d.put("airCompanyCode", f.airline);
        d.put("acLogo", f.airline);
        d.put("airCode", f.number);
        d.put("deptCity", FlightData.city(f.depCity()).name);
        d.put("deptAirport", FlightData.airport(f.depAirport).name);
        d.put("deptAirportCode", f.depAirport);
        d.put("deptDate", leg.date);
        d.put("deptTime", f.depTime);
        d.put("arriCity", FlightData.city(f.arrCity()).name);
        d.put("arriAirport", FlightData.airport(f.arrAirport).name);
        d.put("arriAirportCode", f.arrAirport);
        d.put("arriDate", FlightData.arrDate(f, leg.date));
        d.put("arriTime", f.arrTime);
        d.put("codeShare", leg.operating != f);
        if (leg.operating != f) {
            d.put("shareAirLine", leg.operating.number);
            d.put("shareAirShortName", leg.operating.airlineName());
        }
        d.put("stopInfo", "0");
        d.put("flightTime", duration(f.depTime, f.arrTime));
        d.put("cangwei", cabin);
        d.put("cabin_desc", FlightData.cabinName(cabin));
        return d;
    }

    private static void putAvVendor(JSONObject data, FlightData.Vendor v, int price, String ttsSource, String extparams) {
        data.put("provider", v.name);
        data.put("wrapperId", v.id);
        data.put("domain", v.id);
        data.put("vendorType", v.name.contains("直销") ? 1 : 0);
        data.put("detailprice", price);
        data.put("sellPrice", String.valueOf(price));
        data.put("tgq", v.refundRule() + "；" + v.changeRule());
        data.put("ttsSource", ttsSource);
        data.put("extparams", extparams);
    }
}
