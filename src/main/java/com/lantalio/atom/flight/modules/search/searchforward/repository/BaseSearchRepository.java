package com.lantalio.atom.flight.modules.search.searchforward.repository;

import com.lantalio.atom.flight.modules.search.searchforward.entity.PSearchParams;
import com.lantalio.atom.flight.modules.search.searchforward.entity.PSearchResult;

/**
 * Repository base: the operations the pre-search manager calls, expressed by the cache
 * operations a repository provides.
 */
public abstract class BaseSearchRepository implements PreSearchRepository {
    private PSearchParams pending;

    @Override
    public void setCacheLimit(int maxCacheNum, int maxCacheTime) {
        trimCache(maxCacheNum, maxCacheTime);
    }

    @Override
    public void submit(PSearchParams param) {
        pending = param;
    }

    @Override
    public void resetPending() {
        pending = null;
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
    public void sendFakeRequest(PSearchParams param) {
        PSearchResult result = getCachedResult(param);
        if (result != null) {
            onReceiveData(param, result, false);
        }
    }
}
