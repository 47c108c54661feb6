package com.lantalio.atom.flight.core.network;

import com.lantalio.atom.flight.modules.search.searchforward.entity.PSearchParams;
import com.lantalio.atom.flight.modules.search.searchforward.entity.PSearchResult;

/**
 * Sends list searches to the server for the pre-search repository.
 */
public interface FlightNetRequester {

    interface Listener {
        /**
         * result is null when the request failed or was cancelled.
         */
        void onResult(PSearchParams param, PSearchResult result);
    }

    void request(PSearchParams param, Listener listener);

    /**
     * Forgets the requests in flight; their replies are dropped.
     */
    void clear();
}
