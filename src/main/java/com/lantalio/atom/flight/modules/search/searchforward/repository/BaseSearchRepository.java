package com.lantalio.atom.flight.modules.search.searchforward.repository;

import com.lantalio.atom.flight.modules.search.searchforward.entity.PSearchParams;
import com.lantalio.atom.flight.modules.search.searchforward.entity.PSearchResult;

/**
 * Repository base: the operations the pre-search manager calls, expressed by the cache
 * operations a repository provides.
 */
public abstract class BaseSearchRepository implements PreSearchRepository {
    @Override
    public void setCacheLimit(int maxCacheNum, int maxCacheTime) {
        trimCache(maxCacheNum, maxCacheTime);
    }

    /** Nothing waits on a submitted search: each search runs at once. */
    @Override
    public void submit(PSearchParams param) {
    }

    @Override
    public void resetPending() {
    }

    @Override
    public PSearchResult getResult(PSearchParams param) {
        return getCachedResult(param);
    }

    @Override
    public void clearCache() {
        clearAll();
    }

    @Override
    public void clearStorage() {
        clearLocal();
    }

    @Override
    public boolean checkAndHit(PSearchParams param) {
        boolean hit = hasLocalCache(param);
        if (hit) {
            param.isHited = true;
        }
        return hit;
    }

    @Override
    public void sendFakeRequest(PSearchParams param) {
        PSearchResult result = getCachedResult(param);
        if (result != null) {
            onReceiveData(param, result, false);
        }
    }
}
