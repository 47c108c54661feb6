package com.lantalio.atom.flight.portable.schema.handlers;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.flight.core.presearch.PreSearchStrategyUtil;
import com.lantalio.atom.flight.activity.inland.FlightRoundwayListActivity;
import com.lantalio.atom.flight.model.param.flight.FlightRoundwayListParam;
import com.lantalio.atom.flight.portable.react.HybridIds;
import com.lantalio.atom.flight.portable.schema.Context;
import com.lantalio.atom.flight.portable.schema.ISchemeProcessor;
import com.lantalio.atom.flight.portable.schema.SchemaHandler;
import com.lantalio.atom.flight.portable.schema.utils.Toolkit;
import com.lantalio.atom.flight.portable.utils.CityUtil;
import com.lantalio.patch.BaseActivity;

import java.util.Map;

/**
 * Handles the round-trip list link. It sets the part-view flag from the view mode and route type,
 * then jumps via SearchAirlines.processJump.
 */
public class SearchAirlines$Roundway implements SchemaHandler {
	@Override
	public void handle(Context context, Uri uri, Map<String, String> params, Bundle bundle) {
		ISchemeProcessor schemeProcessor = context.getSchemaProcessor();
		String reqParam = params.get("reqParam");
		String cmd = params.get("fromType");
		String startTime = params.get("beginTime");
		String extData = params.get("extData"); // 额外信息
		String recommendType = params.get("recommendType"); // 额外信息
		FlightRoundwayListParam roundParam = null;
		if (!TextUtils.isEmpty(reqParam)) {
			// A JSON reqParam takes precedence; otherwise the raw query map is bound to the param
			// by field name.
			roundParam = JSON.parseObject(reqParam, FlightRoundwayListParam.class);
		} else {
			JSONObject o = (JSONObject) JSON.toJSON(params);
			roundParam = JSON.toJavaObject(o, FlightRoundwayListParam.class);
		}
		Bundle bundle2 = Toolkit.createBundleWithParams(params);

		if (!TextUtils.isEmpty(extData)) bundle2.putString("extData", extData);
		if (!TextUtils.isEmpty(recommendType)) bundle2.putString("recommendType", recommendType);

		Toolkit.handleCat(params.get("cat"), roundParam);

		// RN versions are attached only when the link comes from f_home_rn.
		if (!TextUtils.isEmpty(cmd) && cmd.equals("f_home_rn")) {
			bundle2.putBoolean("isSearched", true);
			roundParam.rnVersion = com.lantalio.atom.flight.portable.react.HybridIds.getRNVersion("f_home_rn");
			roundParam.rnVersionInland = com.lantalio.atom.flight.portable.react.HybridIds.getRNVersion(HybridIds.FLIGHT_INLAND_SEARCH_OTA);
			roundParam.rnVersionInter = com.lantalio.atom.flight.portable.react.HybridIds.getRNVersion("f_flight_search_rn");
		}
		// -1 from Toolkit.parseInt is treated as "no roundwayViewMode given". It is still passed
		// on so the route type can decide the mode.
		int temp = Toolkit.parseInt(params.get("roundwayViewMode"));
		// isPart is true only when the resolved mode equals 1.
		roundParam.isPart = (PreSearchStrategyUtil.getRoundwayViewMode(temp, CityUtil.getRouteType(roundParam.depCity,
				roundParam.arrCity)) == 1);
		bundle2.putSerializable("flightListParam", roundParam);

		if (!TextUtils.isEmpty(startTime)) {
			bundle2.putString("beginTime", startTime);
			// Stamped only when beginTime is present, as the handling time in epoch milliseconds.
			bundle2.putString("startTime", System.currentTimeMillis() + "");
		}
		// The raw view mode is forwarded only when explicitly given.
		if (temp != -1) {
			bundle2.putInt("SPECIAL_AIRLINE_STYLE", temp);
		}

		SearchAirlines.processJump((BaseActivity) schemeProcessor.getActivity(), bundle2, roundParam.depCity,
				roundParam.arrCity, FlightRoundwayListActivity.class, roundParam);
	}
}
