/*
 * The contract that the pre-search cache and the remote requester share: submitting and fetching
 * searches, cache limits, storing received answers and hit checks. In the implementations shown,
 * getResult, checkAndHit and sendFakeRequest are built on hasLocalCache and getCachedResult.
 */
package com.lantalio.atom.flight.modules.search.searchforward.repository;

import com.lantalio.atom.flight.modules.search.searchforward.entity.PSearchParams;
import com.lantalio.atom.flight.modules.search.searchforward.entity.PSearchResult;

public interface PreSearchRepository {

    /**
     * LocalSearchCache reads maxCacheTime as seconds and treats values of 0 or less as no limit.
     */
    void setCacheLimit(int maxCacheNum, int maxCacheTime);

    void submit(PSearchParams param);

    void resetPending();

    PSearchResult getResult(PSearchParams param);

    void clearCache();

    void clearStorage();

    void trimCache(int maxCacheNum, int maxCacheTime);

    /**
     * requestByPreSearch tells whether the answer came from a search sent ahead rather than a
     * direct one.
     */
    void onReceiveData(PSearchParams param, PSearchResult result, boolean requestByPreSearch);

    void sendPreSearch(PSearchParams param, boolean isPreSearch);

    boolean hasLocalCache(PSearchParams param);

    void clearLocal();

    boolean checkAndHit(PSearchParams param);

    PSearchResult getCachedResult(PSearchParams param);

    void refreshCache(PSearchParams param, PSearchResult result);

    boolean removeCache(PSearchParams param);

    void clearAll();

    void suspend();

    void sendFakeRequest(PSearchParams param);
}
