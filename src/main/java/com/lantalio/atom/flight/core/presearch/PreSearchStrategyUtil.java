package com.lantalio.atom.flight.core.presearch;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.flight.model.param.flight.FlightListParam;
import com.lantalio.atom.flight.model.param.flight.FlightMixwayListParam;
import com.lantalio.atom.flight.modules.search.searchforward.entity.PSearchParams;
import com.lantalio.atom.flight.modules.search.searchforward.entity.PSearchResult;
import com.lantalio.atom.flight.portable.utils.CityCacheHelper;

/**
 * Rules shared by the list searches and the pre-search.
 */
public class PreSearchStrategyUtil {
    /** Sort by departure time. */
    public static final int SORT_BY_TIME = 1;
    /** Sort by price. */
    public static final int SORT_BY_PRICE = 2;

    public static String appendTag(String cat, String tag) {
        return TextUtils.isEmpty(cat) ? tag : cat + "_" + tag;
    }

    /**
     * Fuzzy type 1 and 2 are the many-day route types 11 and 12.
     */
    public static void applyFuzzyType(FlightMixwayListParam param, int fuzzyType) {
        if (fuzzyType == 1) {
            param.setRouteType(11);
        } else if (fuzzyType == 2) {
            param.setRouteType(12);
        }
    }

    /**
     * International searches are priced in total price.
     */
    public static void applySearchType(FlightListParam param, boolean isInter) {
        param.priceSortType = isInter ? FlightListParam.PRICE_TYPE_TOTAL : 0;
    }

    /**
     * Many-day (fuzzy) searches list by price, the others by departure time.
     */
    public static void applyDefaultSort(FlightMixwayListParam param, int fuzzyType) {
        param.sort = fuzzyType > 0 ? SORT_BY_PRICE : SORT_BY_TIME;
    }

    /**
     * A given mode (not -1) wins; otherwise the cached round-trip view mode, 1 (split lists) by default.
     */
    public static int getRoundwayViewMode(int viewMode, int routeType) {
        if (viewMode != -1) {
            return viewMode;
        }
        return CityCacheHelper.getInt("ATOM_FLIGHT_AIRLINES_ROUNDWAY_STYLE_INTER", 1);
    }

    public static int getPartFlag(int viewMode, boolean isInter) {
        return getRoundwayViewMode(viewMode, isInter ? 2 : 1);
    }

    /**
     * type: 1 answer received, 2 answer from cache, 3 request started.
     */
    public static String buildPreSearchInfo(PSearchParams param, PSearchResult result, int type) {
        JSONObject info = new JSONObject();
        info.put("type", type);
        info.put("hasResult", result != null);
        if (param != null) {
            info.put("isInter", param.isInter);
            info.put("isMixway", param.isMixway);
            info.put("isHited", param.isHited);
            info.put("beginTime", param.beginTime);
        }
        return info.toJSONString();
    }
}
