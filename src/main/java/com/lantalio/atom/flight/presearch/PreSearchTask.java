/*
 * A Runnable that carries the repository, the parameters and the flag, so the send can be handed
 * off and run later; run makes one sendPreSearch call with them.
 */
package com.lantalio.atom.flight.presearch;

import com.lantalio.atom.flight.modules.search.searchforward.entity.PSearchParams;
import com.lantalio.atom.flight.modules.search.searchforward.repository.PreSearchRepository;

/**
 * Sends one search (ahead of time or for real) through the repository.
 */
public class PreSearchTask implements Runnable {
    private final PreSearchRepository repository;
    private final PSearchParams params;
    /**
     * True for a search sent ahead of time, false for a real one; passed through unchanged.
     */
    private final boolean isPreSearch;

    public PreSearchTask(PreSearchRepository repository, PSearchParams params, boolean isPreSearch) {
        this.repository = repository;
        this.params = params;
        this.isPreSearch = isPreSearch;
    }

    @Override
    public void run() {
        repository.sendPreSearch(params, isPreSearch);
    }
}
