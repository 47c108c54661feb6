/*
 * Turns a list link into an opened list page for mixway, multiway and roundway searches. Each
 * handler builds its list param either from the JSON in "reqParam" or from the link's own query
 * values. It copies every query value into a fresh bundle, adds extra keys, and stores the param
 * under "flightListParam". Mixway and Roundway open the page through processJump, which uses the
 * navigator. Multiway goes straight to the processor's jumpActivity.
 */
package com.lantalio.atom.flight.portable.schema.handlers;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.flight.activity.inland.FlightMixwayListActivity;
import com.lantalio.atom.flight.activity.inland.FlightMultiwayListActivity;
import com.lantalio.atom.flight.activity.inland.FlightRoundwayListActivity;
import com.lantalio.atom.flight.core.presearch.PreSearchStrategyUtil;
import com.lantalio.atom.flight.model.FSearchParam;
import com.lantalio.atom.flight.model.param.flight.FlightListParam;
import com.lantalio.atom.flight.model.param.flight.FlightMixwayListParam;
import com.lantalio.atom.flight.model.param.flight.FlightMultiwayListParam;
import com.lantalio.atom.flight.model.param.flight.FlightRoundwayListParam;
import com.lantalio.atom.flight.portable.react.HybridIds;
import com.lantalio.atom.flight.portable.schema.Context;
import com.lantalio.atom.flight.portable.schema.ISchemeProcessor;
import com.lantalio.atom.flight.portable.schema.SchemaHandler;
import com.lantalio.atom.flight.portable.schema.utils.Toolkit;
import com.lantalio.atom.flight.portable.utils.CityUtil;
import com.lantalio.atom.flight.portable.utils.FlightPageNavigator;
import com.lantalio.patch.BaseActivity;

import java.util.Map;

/**
 * Shared jump of the list links: opens the list for the route through the navigator.
 */
public class SearchAirlines {

    /**
     * Treats the route as international only when getNationType returns 2; any other value is
     * routed as domestic, while the target class passes through unchanged.
     */
    public static void processJump(BaseActivity activity, Bundle bundle, String depCity, String arrCity,
                                   Class<? extends Activity> target, FlightListParam param) {
        boolean isInter = FSearchParam.getNationType(depCity, arrCity) == 2;
        FlightPageNavigator.routeSearchListDefault(activity, bundle, isInter, target);
    }

	/**
	 * Handler of the mixway list link; it jumps only when a param could be built.
	 */
	public static class Mixway implements SchemaHandler {
		@Override
		public void handle(Context context, Uri uri, Map<String, String> params, Bundle bundle) {
			ISchemeProcessor schemeProcessor = context.getSchemaProcessor();
			String reqParam = params.get("reqParam");
			String cmd = params.get("fromType");
			String startTime = params.get("beginTime");
			String extData = params.get("extData"); // 额外信息
			String recommendType = params.get("recommendType"); // 额外信息
			FlightMixwayListParam mixParam = null;
			// A non-empty reqParam wins; otherwise the query map is turned into a JSON object and
			// bound field by field, so only query keys that match param field names fill the
			// param.
			if (!TextUtils.isEmpty(reqParam)) {
				mixParam = JSON.parseObject(reqParam, FlightMixwayListParam.class);
			} else {
				JSONObject o = (JSONObject) JSON.toJSON(params);
				mixParam = JSON.toJavaObject(o, FlightMixwayListParam.class);
			}
			// When binding gives null, nothing is put in a bundle and no page opens.
			if (mixParam != null) {
				Bundle bundle2 = Toolkit.createBundleWithParams(params);

				if (!TextUtils.isEmpty(extData)) bundle2.putString("extData", extData);
				if (!TextUtils.isEmpty(recommendType)) bundle2.putString("recommendType", recommendType);
				// Both times are set only when the link carried beginTime: the link's value as
				// given, and "startTime" as the current epoch millis when this handler ran.
				if (!TextUtils.isEmpty(startTime)) {
					bundle2.putString("beginTime", startTime);
					bundle2.putString("startTime", System.currentTimeMillis() + "");
				}

				int fuzzyType = mixParam.getFuzzyType();
				// Only a fuzzy search (fuzzyType above 0) stores the fuzzy day option and stamps
				// the three RN package versions on the param; for fuzzyType 0 the versions stay as
				// parsed.
				if (fuzzyType > 0) {
					bundle2.putInt("fuzzy_option_day", fuzzyType);
					mixParam.rnVersion = com.lantalio.atom.flight.portable.react.HybridIds.getRNVersion("f_home_rn");
					mixParam.rnVersionInland = com.lantalio.atom.flight.portable.react.HybridIds.getRNVersion(HybridIds.FLIGHT_INLAND_SEARCH_OTA);
					mixParam.rnVersionInter = com.lantalio.atom.flight.portable.react.HybridIds.getRNVersion("f_flight_search_rn");
				}
				if(!TextUtils.isEmpty(mixParam.underageOption)){
					bundle2.putString("underageOption", mixParam.underageOption);
				}

				// A link from the home RN page is marked as already searched and always gets the
				// default sort for its fuzzy type; any other source gets it only when sort is
				// still 0, so a sort set by the link is kept.
				if (!TextUtils.isEmpty(cmd) && cmd.equals("f_home_rn")) {
					bundle2.putBoolean("isSearched", true);
					PreSearchStrategyUtil.applyDefaultSort(mixParam, mixParam.getFuzzyType());
				} else {
					// sort 属性没有设的时候，这里手动设置下
					if(mixParam.sort == 0){
						PreSearchStrategyUtil.applyDefaultSort(mixParam, mixParam.getFuzzyType());
					}
				}
				// Runs after the sort step; a non-empty "cat" in the link overrides whatever cat
				// reqParam gave.
				Toolkit.handleCat(params.get("cat"), mixParam);
				bundle2.putSerializable("flightListParam", mixParam);
				bundle2.putBoolean("isFromSchema", true);

				// When specCompare is absent or not a number, Integer.valueOf throws and the key
				// is simply left out of the bundle.
				try {
					String specCompare = params.get("specCompare");
					bundle2.putInt("specCompare", Integer.valueOf(specCompare));
				} catch (Exception e) {}
				SearchAirlines
						.processJump((BaseActivity) schemeProcessor.getActivity(), bundle2, mixParam.depCity,
								mixParam.arrCity, FlightMixwayListActivity.class, mixParam);
			}
		}
	}

	public static class Multiway implements SchemaHandler {

		@Override
		public void handle(Context context, Uri uri, Map<String, String> params, Bundle bundle) {
			// With reqParam the RN versions are always stamped; without it the param is built from
			// single query keys and no versions are set.
			ISchemeProcessor schemeProcessor = context.getSchemaProcessor();
			FlightMultiwayListParam multiParam = null;

			String reqParam = params.get("reqParam");
			if (!TextUtils.isEmpty(reqParam)) {
				multiParam = JSON.parseObject(reqParam, FlightMultiwayListParam.class);
				multiParam.rnVersion = com.lantalio.atom.flight.portable.react.HybridIds.getRNVersion("f_home_rn");
				multiParam.rnVersionInland = com.lantalio.atom.flight.portable.react.HybridIds.getRNVersion(HybridIds.FLIGHT_INLAND_SEARCH_OTA);
				multiParam.rnVersionInter = com.lantalio.atom.flight.portable.react.HybridIds.getRNVersion("f_flight_search_rn");
			} else {
				multiParam = new FlightMultiwayListParam();
				multiParam.depCity = params.get("depCity");
				multiParam.arrCity = params.get("arrCity");
				multiParam.goDate = params.get("goDate");
				multiParam.cat = params.get("cat");
				// Toolkit.parseInt gives -1 for an absent or non-numeric sort, so the param's own
				// default sort stays; a link value of "-1" behaves the same way.
				int sort = Toolkit.parseInt(params.get("sort"));
				if (sort != -1)
					multiParam.sort = sort;

				if (params.get("depAirport") != null) {
					multiParam.depAirport = params.get("depAirport");
				}
				if (params.get("arrAirport") != null) {
					multiParam.arrAirport = params.get("arrAirport");
				}
				// Counts are read only when their key is present, and unlike sort they go through
				// Integer.parseInt directly.
				if (params.get("adultCount") != null) {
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

			// Unlike the other two handlers, this one does not go through processJump, so no
			// domestic or international routing is applied.
			schemeProcessor.jumpActivity(FlightMultiwayListActivity.class, bundle2);

		}
	}

	/**
	 * Handler of the roundway list link; it always builds a bundle and jumps.
	 */
	public static class Roundway implements SchemaHandler {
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
				roundParam = JSON.parseObject(reqParam, FlightRoundwayListParam.class);
			} else {
				JSONObject o = (JSONObject) JSON.toJSON(params);
				roundParam = JSON.toJavaObject(o, FlightRoundwayListParam.class);
			}
			Bundle bundle2 = Toolkit.createBundleWithParams(params);

			if (!TextUtils.isEmpty(extData)) bundle2.putString("extData", extData);
			if (!TextUtils.isEmpty(recommendType)) bundle2.putString("recommendType", recommendType);

			Toolkit.handleCat(params.get("cat"), roundParam);

			// Only links from the home RN page mark the list as searched and stamp the RN package
			// versions.
			if (!TextUtils.isEmpty(cmd) && cmd.equals("f_home_rn")) {
				bundle2.putBoolean("isSearched", true);
				roundParam.rnVersion = com.lantalio.atom.flight.portable.react.HybridIds.getRNVersion("f_home_rn");
				roundParam.rnVersionInland = com.lantalio.atom.flight.portable.react.HybridIds.getRNVersion(HybridIds.FLIGHT_INLAND_SEARCH_OTA);
				roundParam.rnVersionInter = com.lantalio.atom.flight.portable.react.HybridIds.getRNVersion("f_flight_search_rn");
			}
			// temp is -1 when roundwayViewMode is absent or not numeric. isPart is true only when
			// the view mode chosen for that value and the route type is 1. For example, "2" gives
			// temp 2, which is passed on and also stored below as SPECIAL_AIRLINE_STYLE.
			int temp = Toolkit.parseInt(params.get("roundwayViewMode"));
			roundParam.isPart = (PreSearchStrategyUtil.getRoundwayViewMode(temp, CityUtil.getRouteType(roundParam.depCity,
					roundParam.arrCity)) == 1);
			bundle2.putSerializable("flightListParam", roundParam);

			// Same timing pair as the mixway link: the link's beginTime and the handler's current
			// millis as "startTime".
			if (!TextUtils.isEmpty(startTime)) {
				bundle2.putString("beginTime", startTime);
				bundle2.putString("startTime", System.currentTimeMillis() + "");
			}
			// The style key is written only for a numeric view mode, so the list page sees no key
			// rather than -1.
			if (temp != -1) {
				bundle2.putInt("SPECIAL_AIRLINE_STYLE", temp);
			}

			SearchAirlines.processJump((BaseActivity) schemeProcessor.getActivity(), bundle2, roundParam.depCity,
					roundParam.arrCity, FlightRoundwayListActivity.class, roundParam);
		}
	}
}
