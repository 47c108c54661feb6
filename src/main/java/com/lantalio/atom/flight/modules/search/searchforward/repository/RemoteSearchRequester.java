/*
 * Sends pre-searches through a FlightNetRequester and forwards each non-null answer to the owning
 * repository. While a request is out, its key sits in the sending set, so hasLocalCache, and with
 * it checkAndHit, reports true for searches already in flight. No results are stored here:
 * getCachedResult returns null, and sendFakeRequest reads from the owner instead.
 */
package com.lantalio.atom.flight.modules.search.searchforward.repository;

import com.lantalio.atom.flight.core.network.FlightNetRequester;
import com.lantalio.atom.flight.modules.search.searchforward.entity.PSearchParams;
import com.lantalio.atom.flight.modules.search.searchforward.entity.PSearchResult;

import java.util.HashSet;
import java.util.Set;

/**
 * Sends searches through the net requester and hands the answers to the owning repository; a
 * search already on its way counts as this requester's own cache.
 */
public class RemoteSearchRequester extends BaseSearchRepository {
    private final FlightNetRequester requester;
    private final PreSearchRepository owner;
    /**
     * Keys come from LocalSearchCache.keyOf, so in-flight matching uses the same identity as the
     * cache.
     */
    private final Set<String> sending = new HashSet<>();

    public RemoteSearchRequester(FlightNetRequester requester, PreSearchRepository owner) {
        this.requester = requester;
        this.owner = owner;
    }

    @Override
    public void trimCache(int maxCacheNum, int maxCacheTime) {
    }

    @Override
    public void onReceiveData(PSearchParams param, PSearchResult result, boolean requestByPreSearch) {
        synchronized (this) {
            // The key is cleared on every answer, including a null one, so a failed search does
            // not stay marked as pending.
            sending.remove(LocalSearchCache.keyOf(param));
        }
        // A null result stands for a failed or cancelled request and is not passed to the owner.
        if (result != null) {
            owner.onReceiveData(param, result, requestByPreSearch);
        }
    }

    @Override
    public void sendPreSearch(PSearchParams param, final boolean isPreSearch) {
        synchronized (this) {
            // The key is marked before the request starts, so an answer that arrives quickly finds
            // it to remove.
            sending.add(LocalSearchCache.keyOf(param));
        }
        requester.request(param, new FlightNetRequester.Listener() {
            @Override
            public void onResult(PSearchParams p, PSearchResult result) {
                onReceiveData(p, result, isPreSearch);
            }
        });
    }

    @Override
    public synchronized boolean hasLocalCache(PSearchParams param) {
        return sending.contains(LocalSearchCache.keyOf(param));
    }

    @Override
    public synchronized void clearLocal() {
        sending.clear();
    }

    @Override
    public PSearchResult getCachedResult(PSearchParams param) {
        return null;
    }

    @Override
    public void refreshCache(PSearchParams param, PSearchResult result) {
    }

    @Override
    public boolean removeCache(PSearchParams param) {
        return false;
    }

    @Override
    public void clearAll() {
        clearLocal();
        // With MainGuiNetClient as the requester, clearing it also drops answers to requests still
        // out.
        requester.clear();
    }

    @Override
    public void suspend() {
    }

    /**
     * A search that hit the cache: answered with the owner's cached result.
     */
    @Override
    public void sendFakeRequest(PSearchParams param) {
        PSearchResult result = owner.getCachedResult(param);
        if (result != null) {
            owner.onReceiveData(param, result, false);
        }
    }
}
