/*
 * Holds the query for a flight list search as a set of mutable public fields, plus route type
 * handling that keeps the inherited cat tag in step. setRouteType stores the route type and adds
 * or strips the manyDaySearch suffix on cat. getFuzzyType maps the same route type to a fuzzy
 * code. reset refills the route from a SearchRecord through setRouteType, so cat and route type
 * stay aligned. clone gives a shallow copy that callers can change without touching the original's
 * fields.
 */
package com.lantalio.atom.flight.model.param.flight;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.lantalio.atom.flight.core.presearch.PreSearchStrategyUtil;
import com.lantalio.atom.flight.model.SearchRecord;
import com.lantalio.atom.flight.model.response.flight.FlightListFilter;
import com.lantalio.atom.flight.portable.react.HybridIds;

import java.util.List;

public class FlightListParam extends FlightCommonParam implements Cloneable {
    /**
     * Values for searchType, and reset uses SEARCH_BY_HISTORY. The numbers are not contiguous and
     * PREDAY (5) sits below NEXTDAY (6), so compare against the constants rather than by order.
     */
    public static final int SEARCH_BY_OTHER = 0;
    public static final int SEARCH_BY_PULL_TO_REFRESH = 1;
    public static final int SEARCH_BY_RECOMMEND = 2;
    public static final int SEARCH_BY_FIFTER = 4;
    public static final int SEARCH_BY_NEXTDAY = 6;
    public static final int SEARCH_BY_PREDAY = 5;
    public static final int SEARCH_BY_COMMON_CALENDAR = 7;
    public static final int SEARCH_BY_HISTORY = 8;
    public static final String TAG_MANYDAY_SEARCH = "manyDaySearch";
    public static final int PRICE_TYPE_TOTAL = 2;
    public static final String QUERY_ID_DEFAULT = "-1";
    public static final String QUERY_ID_ZERO = "0";
    private static final long serialVersionUID = 1L;
    public String depCity = "";
    public String arrCity = "";
    public String goDate = "";
    public String backDate;
    public String depAirport;
    public String arrAirport;
    public int startNum;
    public int count = 15;
    public int sort;
    public int more = -1;
    public int adultCount;
    public int childCount;
    public String cabinType;
    public String source = "";
    /**
     * Starts equal to QUERY_ID_DEFAULT.
     */
    public String queryId = "-1";
    public int lowestPrice;
    public String rate;
    public int bigTrafficCount;
    public boolean firstRequest;
    public String beginTime;
    public String planeDesc = "0";
    public boolean isPart;
    public boolean isChangeDate = false;
    public int priceSortType;
    public int isSearchDebug;
    public int times;
    public int searchType;
    public String hasChildPrice = "0";
    public String underageOption = "";
    public boolean fromRecommend;
    public List<FlightListFilter> allFilters;
    public String preSearchAbTest = null;
    /**
     * Uses the same "-1" default as queryId.
     */
    public String bigTrafficQueryId = "-1";
    public int scene;
    protected int routeType;
    public int rnVersion = -1;
    /**
     * Both versions are read once when the object is built, so a later bundle update is not
     * reflected in an existing instance or in its clones.
     */
    public int rnVersionInland = HybridIds.getRNVersion(HybridIds.FLIGHT_INLAND_SEARCH_OTA);
    public int rnVersionInter = HybridIds.getRNVersion(HybridIds.FLIGHT_INTER_SEARCH_OTA);

    /**
     * Set to 1 on a cloned copy when a search is served from a pre-search hit; this class sets no
     * other value.
     */
    public int hitType;

    @Override
    public FlightListParam clone() {
        // Only fields are copied, so allFilters and other references stay shared with the copy.
        // Mutating the list changes both objects, while reassigning a field on one does not.
        FlightListParam param = null;
        try {
            // Shallow copy
            param = (FlightListParam) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return param;
    }

    public int getRouteType() {
        return routeType;
    }

    /**
     * Fuzzy type derived from {@link #getRouteType()}: 11 gives 1, 12 gives 2, anything else 0.
     */
    @JSONField(serialize = false)
    public int getFuzzyType() {
        switch (routeType) {
            case 11:
                return 1;
            case 12:
                return 2;
            default:
                return 0;
        }
    }

    /**
     * For route types 11 and 12 appends {@link #TAG_MANYDAY_SEARCH} to cat, otherwise strips it.
     */
    public void setRouteType(int routeType) {
        this.routeType = routeType;
        String newCat;
        switch (routeType) {
            case 11:
            case 12:
                // The cat is already tagged, so return early to keep the suffix from being
                // appended twice.
                if (!TextUtils.isEmpty(cat) && cat.endsWith(TAG_MANYDAY_SEARCH)) {
                    return;
                }
                newCat = PreSearchStrategyUtil.appendTag(cat, TAG_MANYDAY_SEARCH);
                break;
            default:
                // Only a cat ending in the tag is changed; any other cat, null or empty included,
                // is left as it is by the return below.
                if (!TextUtils.isEmpty(cat) && cat.endsWith(TAG_MANYDAY_SEARCH)) {
                    newCat = cat;
                    if (!TextUtils.isEmpty(newCat) && !TextUtils.isEmpty(TAG_MANYDAY_SEARCH) &&
                            newCat.length() >= TAG_MANYDAY_SEARCH.length() &&
                            newCat.contains(TAG_MANYDAY_SEARCH)) {
                        // A cat that is exactly the tag becomes null. Otherwise the tag and the
                        // one character before it are dropped: a 17-character cat gives
                        // substring(0, 17 - 13 - 1), its first 3 characters, and a 14-character
                        // cat gives an empty string.
                        if (newCat.length() == TAG_MANYDAY_SEARCH.length()) {
                            newCat = null;
                        } else {
                            newCat = newCat.substring(0, newCat.length() - TAG_MANYDAY_SEARCH.length() - 1);
                        }
                    }
                } else {
                    return;
                }
                break;
        }
        cat = newCat;
    }

    public void reset(SearchRecord searchRecord) {
        this.depCity = searchRecord.depCity;
        this.goDate = searchRecord.goDate;
        this.arrCity = searchRecord.arrCity;
        // Marks the search as coming from history before setRouteType runs, so cat is updated
        // last. Airports, passenger counts and other fields keep their previous values.
        this.searchType = FlightListParam.SEARCH_BY_HISTORY;
        this.backDate = searchRecord.backDate;
        this.setRouteType(searchRecord.routeType);
    }

}
