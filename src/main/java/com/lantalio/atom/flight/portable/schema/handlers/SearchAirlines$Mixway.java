package com.lantalio.atom.flight.portable.schema.handlers;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.flight.core.presearch.PreSearchStrategyUtil;
import com.lantalio.atom.flight.activity.inland.FlightMixwayListActivity;
import com.lantalio.atom.flight.model.param.flight.FlightMixwayListParam;
import com.lantalio.atom.flight.portable.react.HybridIds;
import com.lantalio.atom.flight.portable.schema.Context;
import com.lantalio.atom.flight.portable.schema.ISchemeProcessor;
import com.lantalio.atom.flight.portable.schema.SchemaHandler;
import com.lantalio.atom.flight.portable.schema.utils.Toolkit;
import com.lantalio.patch.BaseActivity;

import java.util.Map;

/**
 * Handles the mixed-way list link: builds the search param, collects extra bundle keys, then hands
 * off to the shared jump.
 */
public class SearchAirlines$Mixway implements SchemaHandler {
	@Override
	public void handle(Context context, Uri uri, Map<String, String> params, Bundle bundle) {
		ISchemeProcessor schemeProcessor = context.getSchemaProcessor();
		String reqParam = params.get("reqParam");
		String cmd = params.get("fromType");
		String startTime = params.get("beginTime");
		String extData = params.get("extData"); // 额外信息
		String recommendType = params.get("recommendType"); // 额外信息
		FlightMixwayListParam mixParam = null;
		if (!TextUtils.isEmpty(reqParam)) {
			// A JSON reqParam takes precedence; otherwise the raw query map is bound to the param
			// by field name.
			mixParam = JSON.parseObject(reqParam, FlightMixwayListParam.class);
		} else {
			JSONObject o = (JSONObject) JSON.toJSON(params);
			mixParam = JSON.toJavaObject(o, FlightMixwayListParam.class);
		}
		// A null parse result skips the jump entirely.
		if (mixParam != null) {
			Bundle bundle2 = Toolkit.createBundleWithParams(params);

			if (!TextUtils.isEmpty(extData)) bundle2.putString("extData", extData);
			if (!TextUtils.isEmpty(recommendType)) bundle2.putString("recommendType", recommendType);
			if (!TextUtils.isEmpty(startTime)) {
				bundle2.putString("beginTime", startTime);
				// Stamped only when beginTime is present, as the handling time in epoch
				// milliseconds.
				bundle2.putString("startTime", System.currentTimeMillis() + "");
			}

			int fuzzyType = mixParam.getFuzzyType();
			// A positive fuzzyType marks a fuzzy-date search; only then are the day option and RN
			// versions attached.
			if (fuzzyType > 0) {
				bundle2.putInt("fuzzy_option_day", fuzzyType);
				mixParam.rnVersion = com.lantalio.atom.flight.portable.react.HybridIds.getRNVersion("f_home_rn");
				mixParam.rnVersionInland = com.lantalio.atom.flight.portable.react.HybridIds.getRNVersion(HybridIds.FLIGHT_INLAND_SEARCH_OTA);
				mixParam.rnVersionInter = com.lantalio.atom.flight.portable.react.HybridIds.getRNVersion("f_flight_search_rn");
			}
			if(!TextUtils.isEmpty(mixParam.underageOption)){
				bundle2.putString("underageOption", mixParam.underageOption);
			}

			// From f_home_rn the default sort always overrides any incoming sort; elsewhere it is
			// applied only when sort is 0.
			if (!TextUtils.isEmpty(cmd) && cmd.equals("f_home_rn")) {
				bundle2.putBoolean("isSearched", true);
				PreSearchStrategyUtil.applyDefaultSort(mixParam, mixParam.getFuzzyType());
			} else {
				// sort 属性没有设的时候，这里手动设置下
				if(mixParam.sort == 0){
					PreSearchStrategyUtil.applyDefaultSort(mixParam, mixParam.getFuzzyType());
				}
			}
			// Runs after sorting and before the param goes into the bundle.
			Toolkit.handleCat(params.get("cat"), mixParam);
			bundle2.putSerializable("flightListParam", mixParam);
			bundle2.putBoolean("isFromSchema", true);

			// A missing or non-numeric specCompare makes Integer.valueOf throw; the empty catch
			// just leaves the key out.
			try {
				String specCompare = params.get("specCompare");
				bundle2.putInt("specCompare", Integer.valueOf(specCompare));
			} catch (Exception e) {}
			// Assumes the processor's activity is a BaseActivity; any other type throws
			// ClassCastException.
			SearchAirlines
					.processJump((BaseActivity) schemeProcessor.getActivity(), bundle2, mixParam.depCity,
							mixParam.arrCity, FlightMixwayListActivity.class, mixParam);
		}
	}
}
