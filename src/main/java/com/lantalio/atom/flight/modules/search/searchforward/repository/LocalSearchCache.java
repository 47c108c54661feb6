/*
 * Keeps list-search results in memory under a key built from the service map, route and dates,
 * with a parallel map of store times. An entry counts only while fresh: younger than maxTime
 * seconds when maxTime is positive. refreshCache stores a result, then trims by age and count,
 * dropping the oldest entries first. Methods that touch the maps are synchronized on the instance.
 */
package com.lantalio.atom.flight.modules.search.searchforward.repository;

import com.lantalio.atom.flight.model.param.flight.FlightListParam;
import com.lantalio.atom.flight.modules.search.searchforward.entity.PSearchParams;
import com.lantalio.atom.flight.modules.search.searchforward.entity.PSearchResult;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * In-memory cache of list answers by route and dates, limited in count and age (seconds).
 */
public class LocalSearchCache extends BaseSearchRepository {
    /**
     * Insertion order runs oldest first. refreshCache removes the key before putting it, so an
     * updated key moves to the end.
     */
    private final LinkedHashMap<String, PSearchResult> results = new LinkedHashMap<>();
    private final Map<String, Long> times = new LinkedHashMap<>();
    private int maxNum;
    private int maxTime;

    /**
     * Params that are not FlightListParam are keyed only on the service map's string form, so two
     * such searches on the same service share one entry.
     */
    static String keyOf(PSearchParams param) {
        StringBuilder key = new StringBuilder(String.valueOf(param.serviceMap));
        if (param.param instanceof FlightListParam) {
            FlightListParam p = (FlightListParam) param.param;
            key.append('|').append(p.depCity).append('|').append(p.arrCity).append('|').append(p.goDate)
                    .append('|').append(p.backDate);
        }
        return key.toString();
    }

    private boolean fresh(String key) {
        Long time = times.get(key);
        // A maxTime of 0 or less means no age limit. With maxTime 300, an entry stays fresh for
        // 300000 ms.
        return time != null && (maxTime <= 0 || System.currentTimeMillis() - time <= maxTime * 1000L);
    }

    @Override
    public synchronized void trimCache(int maxCacheNum, int maxCacheTime) {
        maxNum = maxCacheNum;
        maxTime = maxCacheTime;
        Iterator<String> it = results.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            // Iterating from the oldest, entries are dropped while the map exceeds maxNum. With
            // maxNum 3 and 5 fresh entries, the first two go.
            if (!fresh(key) || (maxNum > 0 && results.size() > maxNum)) {
                it.remove();
                times.remove(key);
            }
        }
    }

    @Override
    public void onReceiveData(PSearchParams param, PSearchResult result, boolean requestByPreSearch) {
        refreshCache(param, result);
    }

    @Override
    public void sendPreSearch(PSearchParams param, boolean isPreSearch) {
    }

    @Override
    public synchronized boolean hasLocalCache(PSearchParams param) {
        // A key present in results but without a stored time counts as absent.
        return results.containsKey(keyOf(param)) && fresh(keyOf(param));
    }

    @Override
    public synchronized void clearLocal() {
        results.clear();
        times.clear();
    }

    @Override
    public synchronized PSearchResult getCachedResult(PSearchParams param) {
        return hasLocalCache(param) ? results.get(keyOf(param)) : null;
    }

    @Override
    public synchronized void refreshCache(PSearchParams param, PSearchResult result) {
        String key = keyOf(param);
        results.remove(key);
        results.put(key, result);
        times.put(key, System.currentTimeMillis());
        // Re-applies the limits last set through trimCache, so each insert may evict the oldest
        // entries.
        trimCache(maxNum, maxTime);
    }

    @Override
    public synchronized boolean removeCache(PSearchParams param) {
        times.remove(keyOf(param));
        // Both maps are cleared for the key; the return value reports only whether a result
        // existed.
        return results.remove(keyOf(param)) != null;
    }

    @Override
    public void clearAll() {
        clearLocal();
    }

    @Override
    public void suspend() {
    }
}
