// Stand-in for the international vendor (OTA) services of the flight backend: the vendor lists of a
// chosen international flight (one way / transfer, round trip, connecting, multi-pass, code-share) and
// the international booking check, computed from the request and FlightData.
package com.lantalio.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.flight.model.param.flight.FlightInternationalTTSAVParam;
import com.lantalio.atom.flight.model.param.flight.FlightMpDetailParam;
import com.lantalio.atom.flight.model.param.flight.FlightMwDetailParam;
import com.lantalio.atom.flight.model.param.flight.FlightOrderSubmitParam;
import com.lantalio.atom.flight.model.param.flight.FlightOwDetailParam;
import com.lantalio.atom.flight.model.param.flight.FlightRwDetailParam;
import com.lantalio.atom.flight.model.response.flight.FlightDetail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class OtaInterService {

    private OtaInterService() {
    }

    public static void register() {
        FlightServer.handle("FLIGHT_INTER_OW_DETAIL", param -> {
            FlightOwDetailParam p = (FlightOwDetailParam) param;
            List<Leg> legs = legs(p.depCity, p.arrCity, p.goDate, p.airCode);
            if (legs == null) {
                return FlightServer.error(1, "抱歉，没有找到该航班的报价");
            }
            JSONObject data = new JSONObject();
            data.put("finfos", details(legs));
            data.put("canLogin", false);
            if (legs.size() == 1) {
                data.put("vendors", agents(legs.get(0), p.priceSortType));
            } else {
                putLegVendors(data, "1", legs.get(0), p.priceSortType);
                putLegVendors(data, "2", legs.get(1), p.priceSortType);
                JSONArray pack = packAgents(legs, p.priceSortType);
                data.put("vendors", pack);
                data.put("packhighlight", true);
                data.put("packPriceAboutLabel", "");
                data.put("packMinPrice", String.valueOf(minPrice(pack)));
                markBought(data.getJSONArray("finfos"), p.buyFlightPosition);
                if (p.buyFlightPosition != 0) {
                    data.put("warmTips", "您已购买此行程中的一段航班，请勿重复购买");
                }
            }
            return FlightServer.ok(data);
        });
        FlightServer.handle("FLIGHT_INTER_RW_DETAIL", param -> {
            FlightRwDetailParam p = (FlightRwDetailParam) param;
            List<Leg> go = legs(p.depCity, p.arrCity, p.goDate, p.goAirCode);
            List<Leg> back = legs(p.arrCity, p.depCity, p.backDate, p.backAirCode);
            if (go == null || back == null) {
                return FlightServer.error(1, "抱歉，没有找到该航班的报价");
            }
            List<Leg> all = new ArrayList<Leg>(go);
            all.addAll(back);
            JSONObject data = new JSONObject();
            data.put("ginfos", details(go));
            data.put("binfos", details(back));
            data.put("gvendors", go.size() == 1 ? agents(go.get(0), p.priceSortType) : packAgents(go, p.priceSortType));
            data.put("bvendors", back.size() == 1 ? agents(back.get(0), p.priceSortType) : packAgents(back, p.priceSortType));
            data.put("pvendors", packAgents(all, p.priceSortType));
            data.put("packhighlight", true);
            data.put("canLogin", false);
            return FlightServer.ok(data);
        });
        FlightServer.Handler connecting = param -> {
            FlightMwDetailParam p = (FlightMwDetailParam) param;
            List<Leg> legs = legs(p.depCity, p.arrCity, p.goDate, p.firstAirCode + "/" + p.secondAirCode);
            if (legs == null || legs.size() != 2) {
                return FlightServer.error(1, "抱歉，没有找到该航班的报价");
            }
            JSONObject data = new JSONObject();
            data.put("finfos1", details(legs.subList(0, 1)));
            data.put("finfos2", details(legs.subList(1, 2)));
            putLegVendors(data, "1", legs.get(0), p.priceSortType);
            putLegVendors(data, "2", legs.get(1), p.priceSortType);
            data.put("canLogin", false);
            if (p.buyFlightPosition != 0) {
                data.getJSONArray(p.buyFlightPosition == 1 ? "finfos1" : "finfos2").getJSONObject(0).put("alreadyBuy", true);
                data.put("warmTips", "您已购买此行程中的一段航班，请勿重复购买");
            }
            return FlightServer.ok(data);
        };
        FlightServer.handle("FLIGHT_INTER_MW_DETAIL", connecting);
        FlightServer.handle("FLIGHT_INTER_FRW_DETAIL", connecting);
        FlightServer.handle("FLIGHT_MULTIWAY_DETAIL", param -> {
            FlightMpDetailParam p = (FlightMpDetailParam) param;
            List<Leg> first = legs(null, null, p.goDate, p.firstAirCode);
            List<Leg> second = legs(null, null, p.backDate, p.secondAirCode);
            if (first == null || second == null) {
                return FlightServer.error(1, "抱歉，没有找到该航班的报价");
            }
            JSONArray routes = new JSONArray();
            routes.add(route(first));
            routes.add(route(second));
            List<Leg> all = new ArrayList<Leg>(first);
            all.addAll(second);
            JSONObject data = new JSONObject();
            data.put("routes", routes);
            data.put("pack_vendors", packAgents(all, 1));
            data.put("packhighlight", false);
            return FlightServer.ok(data);
        });
        FlightServer.handle("FLIGHT_INTER_TTS_SUBMIT", param -> submit((FlightOrderSubmitParam) param));
        FlightServer.handle("FLIGHT_INTER_TTS_AV", param -> {
            FlightInternationalTTSAVParam p = (FlightInternationalTTSAVParam) param;
            List<FlightDetail> infos = new ArrayList<FlightDetail>();
            if (p.goFInfo != null) {
                infos.addAll(p.goFInfo);
            }
            if (p.backFInfo != null) {
                infos.addAll(p.backFInfo);
            }
            List<Leg> legs = new ArrayList<Leg>();
            for (FlightDetail d : infos) {
                FlightData.Flight f = FlightData.flight(d.airCode);
                if (f == null || !FlightData.operates(f, d.depDate)) {
                    return FlightServer.error(1, "航班信息已变化，请重新搜索");
                }
                legs.add(new Leg(f, d.depDate));
            }
            FlightData.Vendor v = FlightData.vendor(p.wrapperId);
            if (legs.isEmpty() || v == null) {
                return FlightServer.error(1, "该代理商暂不能预订，请选择其他代理商");
            }
            int price = packPrice(v, legs);
            if (!String.valueOf(price).equals(p.detailPrice)) {
                return FlightServer.error(2, "价格已变化，请重新选择代理商");
            }
            JSONObject data = new JSONObject();
            data.put("goFInfo", p.goFInfo);
            data.put("backFInfo", p.backFInfo);
            data.put("provider", v.name);
            data.put("providerTelephone", p.providerTelephone);
            data.put("wrapperId", v.id);
            data.put("domain", p.domain);
            data.put("vendorType", p.vendorType);
            data.put("policyId", p.policyId);
            data.put("sellPrice", String.valueOf(price));
            data.put("printPrice", String.valueOf(price));
            data.put("tgq", v.refundRule() + "；" + v.changeRule());
            data.put("ticketTime", "支付后2小时内出票");
            data.put("isPreauth", p.isPreauth);
            data.put("extparams", p.extparams);
            return FlightServer.ok(data);
        });
    }

    /** The international order: checks the offer again and numbers the order by its content. */
    private static Object submit(FlightOrderSubmitParam p) {
        FlightData.Vendor v = FlightData.vendor(p.wrapperId);
        if (v == null || p.flightNos == null || p.depDates == null) {
            return FlightServer.error(1, "该代理商暂不能预订，请选择其他代理商");
        }
        if (p.contactPhone == null || !p.contactPhone.matches("1\\d{10}")) {
            return FlightServer.error(3, "请填写正确的联系人手机号");
        }
        String[] nos = p.flightNos.split(",");
        String[] dates = p.depDates.split(",");
        List<Leg> legs = new ArrayList<Leg>();
        for (int i = 0; i < nos.length && i < dates.length; i++) {
            FlightData.Flight f = FlightData.flight(nos[i]);
            if (f == null || !FlightData.operates(f, dates[i])) {
                return FlightServer.error(1, "航班信息已变化，请重新搜索");
            }
            legs.add(new Leg(f, dates[i]));
        }
        // the order's price is the fare and the taxes that the vendor list shows beside it
        int now = packPrice(v, legs);
        for (Leg leg : legs) {
            now += leg.tax();
        }
        String price = String.valueOf(now);
        JSONObject pay = new JSONObject();
        pay.put("orderPrice", price);
        pay.put("is4Submit", true);
        JSONObject data = new JSONObject();
        data.put("orderNo", "I" + Math.abs((p.flightNos + p.depDates + v.id + p.passengerName + p.contactPhone).hashCode()));
        data.put("otaType", 1);
        data.put("domain", p.domain);
        data.put("wrapperId", v.id);
        data.put("vendorName", v.name);
        data.put("orderPrice", price);
        data.put("contactName", p.contactName);
        JSONObject phone = new JSONObject();
        phone.put("value", p.contactPhone);
        data.put("contactPhoneObj", phone);
        data.put("dptinfo", details(legs));
        data.put("data", pay);
        OtaService.putPayOrder(data, pay);
        if (now != Math.round(p.price)) {
            data.put("submitData", OtaService.priceChange(now, p.price));
        }
        return FlightServer.ok(data);
    }

    /** One flown segment: a flight on a date. */
    private static final class Leg {
        final FlightData.Flight f;
        final String date;

        Leg(FlightData.Flight f, String date) {
            this.f = f;
            this.date = date;
        }

        boolean domestic() {
            return !FlightData.city(f.depCity()).isInter() && !FlightData.city(f.arrCity()).isInter();
        }

        int tax() {
            return domestic() ? 0 : (int) Math.round(f.basePrice * 0.15 / 10.0) * 10;
        }
    }

    /**
     * The segments named by "A" or "A/B" from dep to arr on the date (a following segment may leave the
     * next day when the one before lands after midnight); null when a city, flight or date does not fit.
     */
    private static List<Leg> legs(String dep, String arr, String date, String airCodes) {
        if (airCodes == null || airCodes.length() == 0 || FlightData.daysFromToday(date) < 0) {
            return null;
        }
        List<Leg> legs = new ArrayList<Leg>();
        String day = date;
        for (String code : airCodes.split("/")) {
            FlightData.Flight f = FlightData.flight(code.trim());
            if (f == null) {
                return null;
            }
            if (!legs.isEmpty()) {
                Leg last = legs.get(legs.size() - 1);
                if (!last.f.arrCity().equals(f.depCity())) {
                    return null;
                }
                if (last.f.crossDay() || f.depTime.compareTo(last.f.arrTime) < 0) {
                    day = FlightData.date(FlightData.daysFromToday(day) + 1);
                }
            }
            if (!FlightData.operates(f, day)) {
                return null;
            }
            legs.add(new Leg(f, day));
        }
        if (!FlightData.fits(dep, legs.get(0).f.depCity()) || !FlightData.fits(arr, legs.get(legs.size() - 1).f.arrCity())) {
            return null;
        }
        return legs;
    }

    private static JSONArray details(List<Leg> legs) {
        JSONArray list = new JSONArray();
        for (int i = 0; i < legs.size(); i++) {
            Leg leg = legs.get(i);
            FlightData.Flight f = leg.f;
            FlightData.City dc = FlightData.city(f.depCity());
            FlightData.City ac = FlightData.city(f.arrCity());
            JSONObject d = new JSONObject();
            d.put("depDate", leg.date);
            d.put("arrDate", FlightData.arrDate(f, leg.date));
            d.put("depCity", dc.name);
            d.put("arrCity", ac.name);
            d.put("depCode", dc.code);
            d.put("arrCode", ac.code);
            d.put("depTime", f.depTime);
            d.put("arrTime", f.arrTime);
            d.put("crossDays", f.crossDay() ? 1 : 0);
            d.put("airCode", f.number);
            FlightData.putCodeShare(d, f);
            d.put("shortName", f.airlineName());
            d.put("shortCarrier", f.airline);
            d.put("airCompanyCode", f.airline);
            d.put("carrier", f.airline);
            d.put("depAirport", FlightData.airport(f.depAirport).name);
            d.put("arrAirport", FlightData.airport(f.arrAirport).name);
            d.put("depAirportCode", f.depAirport);
            d.put("arrAirportCode", f.arrAirport);
            d.put("planeFullType", "");
            d.put("flightTime", duration(f.depTime, f.arrTime));
            d.put("cangwei", f.cabin);
            d.put("minPrice", String.valueOf(minPrice(agents(leg, 1))));
            if (i > 0) {
                Leg before = legs.get(i - 1);
                d.put("transInfoText", "在" + dc.name + "中转 " + duration(before.f.arrTime, f.depTime));
            }
            list.add(d);
        }
        return list;
    }

    private static String duration(String from, String to) {
        int m = FlightData.minutes(from, to);
        return m / 60 + "小时" + m % 60 + "分";
    }

    private static void putLegVendors(JSONObject data, String n, Leg leg, int sortType) {
        data.put((leg.domestic() ? "vendors" : "interVendors") + n, agents(leg, sortType));
    }

    /** The vendors of one segment with their prices. */
    private static JSONArray agents(Leg leg, int sortType) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (FlightData.Vendor v : FlightData.vendors(leg.f, leg.date)) {
            list.add(agent(v, FlightData.vendorPrice(v, leg.f, leg.date), leg.tax(), leg));
        }
        return sorted(list, sortType);
    }

    /** The vendors selling every segment, as one package a little cheaper than the sum. */
    private static JSONArray packAgents(List<Leg> legs, int sortType) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (FlightData.Vendor v : FlightData.VENDORS) {
            boolean all = true;
            int tax = 0;
            for (Leg leg : legs) {
                all &= FlightData.vendors(leg.f, leg.date).contains(v);
                tax += leg.tax();
            }
            if (all) {
                list.add(agent(v, packPrice(v, legs), tax, legs.get(0)));
            }
        }
        return sorted(list, sortType);
    }

    /** A single flight is sold at its own price, several as a package. */
    private static int packPrice(FlightData.Vendor v, List<Leg> legs) {
        if (legs.size() == 1) {
            return FlightData.vendorPrice(v, legs.get(0).f, legs.get(0).date);
        }
        int sum = 0;
        for (Leg leg : legs) {
            sum += FlightData.vendorPrice(v, leg.f, leg.date);
        }
        return FlightData.packPrice(sum);
    }

    private static JSONObject agent(FlightData.Vendor v, int price, int tax, Leg first) {
        String cabin = first.f.cabin;
        JSONObject a = new JSONObject();
        a.put("wrapperId", v.id);
        a.put("domain", v.id + ".ota.lantalio.com");
        a.put("name", v.name);
        a.put("price", String.valueOf(price));
        a.put("totalPrice", String.valueOf(price + tax));
        a.put("tax", tax);
        a.put("taxNotice", tax > 0 ? "另付税费" : "");
        a.put("taxAboutLabel", "约");
        a.put("printPrice", String.valueOf(price));
        a.put("currencyCode", "CNY");
        a.put("cabin", cabin);
        a.put("policyId", v.id + "-" + cabin);
        v.putKind(a, first.f, first.date);
        a.put("workstatus", 0);
        a.put("star", 4);
        a.put("vendorType", 0);
        return a;
    }

    private static JSONArray sorted(List<JSONObject> list, final int sortType) {
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject x, JSONObject y) {
                String k = sortType == 2 ? "totalPrice" : "price";
                return Integer.parseInt(x.getString(k)) - Integer.parseInt(y.getString(k));
            }
        });
        return new JSONArray(new ArrayList<Object>(list));
    }

    private static int minPrice(JSONArray agents) {
        int min = 0;
        for (int i = 0; i < agents.size(); i++) {
            int p = Integer.parseInt(agents.getJSONObject(i).getString("price"));
            if (i == 0 || p < min) {
                min = p;
            }
        }
        return min;
    }

    private static void markBought(JSONArray finfos, int buyFlightPosition) {
        if (buyFlightPosition > 0 && buyFlightPosition <= finfos.size()) {
            finfos.getJSONObject(buyFlightPosition - 1).put("alreadyBuy", true);
        }
    }

    private static JSONObject route(List<Leg> legs) {
        JSONObject r = new JSONObject();
        r.put("finfo", details(legs));
        boolean domestic = true;
        for (Leg leg : legs) {
            domestic &= leg.domestic();
        }
        r.put("domesticSegment", domestic ? 1 : 0);
        r.put(domestic ? "vendors" : "interVendors", legs.size() == 1 ? agents(legs.get(0), 1) : packAgents(legs, 1));
        return r;
    }
}
