/*
 * Serves flight list pre-search results from a local cache first and a remote requester second,
 * and broadcasts every outcome to the React Native search page. sendPreSearch drives the flow and
 * first announces the request. For a real search it then sends a network request, or a marked fake
 * request when cached data already matches. For a pre-search it replays a local hit, or starts a
 * remote pre-search unless the requester already has data. onReceiveData stores fresh results in
 * the local cache and broadcasts them. Cache upkeep calls go only to the local cache, except
 * clearAll, which clears both.
 */
package com.lantalio.atom.flight.modules.search.searchforward.repository;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.lantalio.atom.flight.core.network.FlightNetRequester;
import com.lantalio.atom.flight.core.presearch.PreSearchStrategyUtil;
import com.lantalio.atom.flight.model.param.flight.FlightListParam;
import com.lantalio.atom.flight.modules.search.searchforward.entity.PSearchParams;
import com.lantalio.atom.flight.modules.search.searchforward.entity.PSearchResult;
import com.lantalio.atom.flight.portable.react.HybridIds;
import com.lantalio.atom.flight.portable.utils.CityCacheHelper;
import com.lantalio.atom.flight.portable.utils.ErrorReporter;
import com.lantalio.atom.flight.portable.utils.FlightDateUtils;
import com.lantalio.react.QReactNative;
import com.lantalio.tools.log.QLog;

public final class PreSearchRepository2 extends BaseSearchRepository {
    private PreSearchRepository remoteRequester;
    private PreSearchRepository localCache = new LocalSearchCache();

    public PreSearchRepository2(FlightNetRequester mFlightSearchService) {
        // The requester is given this repository as well as the network service.
        remoteRequester = new RemoteSearchRequester(mFlightSearchService, this);
    }

    @Override
    public final void trimCache(int maxCacheNum, int maxCacheTime) {
        localCache.trimCache(maxCacheNum, maxCacheTime);
    }

    @Override
    public final void onReceiveData(PSearchParams param, PSearchResult result, boolean requestByPreSearch) {
        ErrorReporter.record("listRequest_nativeReceiveData",
                FlightDateUtils.getCurrentDateTime().getTimeInMillis() + "");
        // Cache a result when it came from a normal search, when the pre-search params were
        // already hit, or when resultType is 1. Other pre-search results are broadcast but not
        // stored.
        if (!requestByPreSearch || param.isHited || result.resultType == 1) {
            refreshCache(param,result);
        }
        final String dataInfo = PreSearchStrategyUtil.buildPreSearchInfo(param, result, 1);
        sendJsResult(result, dataInfo, param != null ? param.isInter : false);
    }

    @Override
    public final void sendPreSearch(PSearchParams param, boolean isPreSearch) {
        param.beginTime = System.currentTimeMillis();
        // Stage code 3 marks the announcement sent before any lookup; 2 is used for cached replays
        // and 1 for received data.
        String info =PreSearchStrategyUtil.buildPreSearchInfo(param,null,3);
        sendJsResult(null, info, param != null ? param.isInter : false);
        QLog.d("presearch", (isPreSearch ? "presearch" : "not presearch" + "---" + (param == null ? "param null" : "param not null")));
        if (!isPreSearch) {//Do not check preSearch
            // Even on a cache hit, a real search still goes through the requester, as a fake
            // request, rather than being answered here.
            if (!checkAndHit(param)) {
                QLog.d("presearch", "not checkAndHit send request");
                remoteRequester.sendPreSearch(param, false);
            } else {
                QLog.d("presearch", "checkAndHit send fake request");
                if (param.param instanceof FlightListParam) {
                    // data has hit
                    PSearchParams et = param.clone();
                    FlightListParam fp = ((FlightListParam) param.param).clone();
                    fp.hitType = 1;
                    et.param = fp;
                    remoteRequester.sendFakeRequest(et);
                }
            }
        } else {// Check preSearch
            if (localCache.hasLocalCache(param)) {
                PSearchResult res = getCachedResult(param);
                final String ainfo = PreSearchStrategyUtil.buildPreSearchInfo(param, getCachedResult(param), 2);
                sendJsResult(res, ainfo, param != null ? param.isInter : false);
            } else if (!remoteRequester.hasLocalCache(param)) {
                QLog.d("presearch", "send presearch request");
                remoteRequester.sendPreSearch(param,true);
            }
        }
    }

    @Override
    public final boolean hasLocalCache(PSearchParams param) {
        return localCache.hasLocalCache(param);
    }

    @Override
    public final void clearLocal() {
        localCache.clearLocal();
    }

    @Override
    public final boolean checkAndHit(PSearchParams param) {
        // The local cache is checked first, and the remote requester is asked only on a local
        // miss, so a local hit never reaches it.
        boolean result = localCache.checkAndHit(param);
        QLog.d("presearch", "---checkAndHit" + (result ? "has local data true" : "has local data false"));
        if (!result) {
            // has no local cache
            return remoteRequester.checkAndHit(param);
        }
        return true;
    }

    @Override
    public final PSearchResult getCachedResult(PSearchParams param) {
        return localCache.getCachedResult(param);
    }

    @Override
    public final void refreshCache(PSearchParams param, PSearchResult result) {
        QLog.d("presearch", "################# refreshCache");
        localCache.refreshCache(param, result);
    }

    @Override
    public final boolean removeCache(PSearchParams param) {
        QLog.d("presearch", "################# removeCache");
        return localCache.removeCache(param);
    }

    @Override
    public final void clearAll() {
        // This is the only call here that also reaches the remote requester.
        remoteRequester.clearAll();
        localCache.clearAll();
    }

    @Override
    public final void suspend() {
        // Only the local cache is suspended.
        localCache.suspend();
    }

    private static void sendJsResult(PSearchResult result, String info, boolean isInter) {
        WritableMap map = Arguments.createMap();
        // A null result is sent as a null presearchResult, so JS still receives the info string.
        map.putString("presearchResult", result == null ? null : result.jsonResult);
        map.putString("presearchInfo", info);
        // extra carries the stored current_time_stamp, or "0" when none is stored.
        map.putString("extra",CityCacheHelper.getString("current_time_stamp","0"));
        // The broadcast goes to the international or the domestic search bundle depending on
        // isInter.
        QReactNative.sendJsBroadCastReceiver(isInter ? HybridIds.FLIGHT_INTER_SEARCH_OTA : HybridIds.FLIGHT_INLAND_SEARCH_OTA
                , "flight-list-preSearchResult", map);
    }
}
