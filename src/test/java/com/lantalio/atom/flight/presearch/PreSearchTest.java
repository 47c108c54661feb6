/*
 * Checks the flight pre-search against the test flight server. A served route is broadcast with a
 * fresh result, and the same search with the network down gets the same result back. An unserved
 * route returns an error status, and a search that failed on the network goes out again later.
 * FlightServer.networkDown and the manager's cache are static state shared across tests, so the
 * test clears the cache first and the After method puts the network back up.
 */
package com.lantalio.atom.flight.presearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.flight.model.param.flight.FlightMixwayListParam;
import com.lantalio.atom.flight.model.response.FlightStartResult;
import com.lantalio.atom.flight.portable.react.HybridIds;
import com.lantalio.react.QReactNative;
import com.lantalio.server.FlightData;
import com.lantalio.server.FlightServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PreSearchTest {

    @After
    public void networkBack() {
        FlightServer.networkDown = false;
    }

    /** Runs the pre-search and returns the info of the broadcast that carries a result (type 1 or 2). */
    private static JSONObject presearch(Runnable search) throws InterruptedException {
        // Cleared first so a broadcast from an earlier search cannot be taken for this one's.
        QReactNative.jsBroadcasts.clear();
        search.run();
        // Polls at most 250 rounds of 20 ms, about 5 seconds, before failing.
        for (int i = 0; i < 250; i++) {
            ShadowLooper.idleMainLooper();
            // Scans a copy of the list, so a broadcast recorded meanwhile cannot upset the loop;
            // new ones are seen on the next round.
            for (QReactNative.JsBroadcast b : QReactNative.jsBroadcasts.toArray(new QReactNative.JsBroadcast[0])) {
                JSONObject info = JSON.parseObject(b.data.getString("presearchInfo"));
                // Type 3 is the start broadcast, sent before the request goes out, so it is
                // skipped.
                if (info.getIntValue("type") != 3) {
                    assertEquals("flight-list-preSearchResult", b.eventName);
                    assertEquals(HybridIds.FLIGHT_INLAND_SEARCH_OTA, b.hybridId);
                    // The result travels beside the info in the broadcast data, so it is copied in
                    // for the caller.
                    info.put("presearchResult", b.data.getString("presearchResult"));
                    return info;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no pre-search result broadcast");
    }

    @Test
    public void servedRouteIsBroadcastThenServedFromCache() throws Exception {
        FlightStartResult.PreSearchData option = new FlightStartResult.PreSearchData();
        option.maxPreSearchNum = 5;
        option.maxCacheNum = 10;
        option.maxCacheTime = 600;
        option.strategies = Arrays.asList("search");
        final PreSearchManager manager = PreSearchManager.getInstance();
        manager.resetOption(option);
        // Cleared so the first search below cannot be answered from a cache left by another test,
        // and must come back as type 1.
        manager.clearCache();

        String date = FlightData.date(4);
        FlightMixwayListParam param = new FlightMixwayListParam();
        param.depCity = "北京";
        param.arrCity = "上海";
        param.goDate = date;
        final String json = JSON.toJSONString(param);

        JSONObject first = presearch(() -> manager.presearchByCityAndType("search", "1", json));
        assertEquals(1, first.getIntValue("type"));
        String result = first.getString("presearchResult");
        assertTrue(result, result.contains(FlightData.flights("北京", "上海", date).get(0).number));

        // With the network down, the repeat search can only be answered from the cache filled by
        // the first one, which type 2 and the matching result show.
        FlightServer.networkDown = true;
        JSONObject second = presearch(() -> manager.presearchByCityAndType("search", "1", json));
        assertEquals(2, second.getIntValue("type"));
        assertEquals(result, second.getString("presearchResult"));
        // presearchCity looks up the same route without a strategy and reports it as a hit.
        JSONObject certain = presearch(() -> manager.presearchCity("1", json));
        assertTrue(certain.getBooleanValue("isHited"));
        assertEquals(result, certain.getString("presearchResult"));

        param.arrCity = "火星";
        FlightServer.networkDown = false;
        final String unservedJson = JSON.toJSONString(param);
        JSONObject unserved = presearch(() -> manager.presearchByCityAndType("search", "1", unservedJson));
        // A route the server does not serve still yields a result broadcast, whose status code is
        // 1.
        assertEquals(1, JSON.parseObject(unserved.getString("presearchResult")).getJSONObject("bstatus").getIntValue("code"));

        // A search that failed on the network is sent again once the network is back.
        param.arrCity = "上海";
        param.goDate = FlightData.date(5);
        final String failedJson = JSON.toJSONString(param);
        FlightServer.networkDown = true;
        QReactNative.jsBroadcasts.clear();
        manager.presearchByCityAndType("search", "1", failedJson);
        // the request goes out right after its start (type 3) is broadcast; its failure is then handled
        for (int i = 0; i < 250 && QReactNative.jsBroadcasts.isEmpty(); i++) {
            Thread.sleep(20);
        }
        // Runs the main looper ten more times, about 200 ms, so the failure is handled before the
        // network is put back.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        FlightServer.networkDown = false;
        JSONObject retried = presearch(() -> manager.presearchByCityAndType("search", "1", failedJson));
        // Type 1 with a fresh result shows the failed search was not cached and went out again.
        assertEquals(1, retried.getIntValue("type"));
        String retriedResult = retried.getString("presearchResult");
        assertTrue(retriedResult, retriedResult.contains(FlightData.flights("北京", "上海", param.goDate).get(0).number));
    }
}
