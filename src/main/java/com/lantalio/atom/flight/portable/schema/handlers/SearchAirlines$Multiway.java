package com.lantalio.atom.flight.portable.schema.handlers;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lantalio.atom.flight.activity.inland.FlightMultiwayListActivity;
import com.lantalio.atom.flight.model.param.flight.FlightMultiwayListParam;
import com.lantalio.atom.flight.portable.react.HybridIds;
import com.lantalio.atom.flight.portable.schema.Context;
import com.lantalio.atom.flight.portable.schema.ISchemeProcessor;
import com.lantalio.atom.flight.portable.schema.SchemaHandler;
import com.lantalio.atom.flight.portable.schema.utils.Toolkit;

import java.util.Map;

/**
 * Handles the multi-way list link and opens the list directly, without SearchAirlines.processJump.
 */
public class SearchAirlines$Multiway implements SchemaHandler {

	@Override
	public void handle(Context context, Uri uri, Map<String, String> params, Bundle bundle) {
		ISchemeProcessor schemeProcessor = context.getSchemaProcessor();
		FlightMultiwayListParam multiParam = null;

		String reqParam = params.get("reqParam");
		if (!TextUtils.isEmpty(reqParam)) {
			// RN versions are attached only on this reqParam path, not when fields come from
			// separate query keys.
			multiParam = JSON.parseObject(reqParam, FlightMultiwayListParam.class);
			multiParam.rnVersion = com.lantalio.atom.flight.portable.react.HybridIds.getRNVersion("f_home_rn");
			multiParam.rnVersionInland = com.lantalio.atom.flight.portable.react.HybridIds.getRNVersion(HybridIds.FLIGHT_INLAND_SEARCH_OTA);
			multiParam.rnVersionInter = com.lantalio.atom.flight.portable.react.HybridIds.getRNVersion("f_flight_search_rn");
		} else {
			// Without reqParam, only the keys read below are copied; the rest keep the param's
			// defaults.
			multiParam = new FlightMultiwayListParam();
			multiParam.depCity = params.get("depCity");
			multiParam.arrCity = params.get("arrCity");
			multiParam.goDate = params.get("goDate");
			multiParam.cat = params.get("cat");
			int sort = Toolkit.parseInt(params.get("sort"));
			// -1 is treated as "no sort given" and leaves the default sort.
			if (sort != -1)
				multiParam.sort = sort;

			// Null checks keep defaults for absent keys; an empty value still overwrites.
			if (params.get("depAirport") != null) {
				multiParam.depAirport = params.get("depAirport");
			}
			if (params.get("arrAirport") != null) {
				multiParam.arrAirport = params.get("arrAirport");
			}
			if (params.get("adultCount") != null) {
				// Counts must be numeric: Integer.parseInt throws on anything else and the handler
				// stops before jumping.
				multiParam.adultCount = Integer.parseInt(params.get("adultCount"));
			}
			if (params.get("childCount") != null) {
				multiParam.childCount = Integer.parseInt(params.get("childCount"));
			}
		}

		Bundle bundle2 = Toolkit.createBundleWithParams(params);
		String extData = params.get("extData"); // 额外信息
		String recommendType = params.get("recommendType"); // 额外信息
		if (!TextUtils.isEmpty(extData)) bundle2.putString("extData", extData);
		if (!TextUtils.isEmpty(recommendType)) bundle2.putString("recommendType", recommendType);

		bundle2.putSerializable("flightListParam", multiParam);

		schemeProcessor.jumpActivity(FlightMultiwayListActivity.class, bundle2);

	}
}
