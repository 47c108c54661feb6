/*
 * Decides whether to pre-search by checking whether the last action recorded in the PreSearchCache
 * is one of the configured strategy names. The search params are not consulted.
 */
package com.lantalio.atom.flight.modules.search.searchforward.strategy;

import com.lantalio.atom.flight.modules.search.searchforward.entity.PSearchParams;
import com.lantalio.atom.flight.presearch.PreSearchCache;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches ahead when the last recorded user action is one of the option's strategy actions.
 */
public class DefaultPreSearchStrategy implements PreSearchStrategy {
    private List<String> strategies = new ArrayList<>();

    @Override
    public void setStrategies(List<String> strategies) {
        // A null list becomes empty, so no action ever matches.
        this.strategies = strategies == null ? new ArrayList<String>() : strategies;
    }

    @Override
    public boolean shouldPreSearch(PreSearchCache cache, PSearchParams params) {
        List<String> actions = cache.getActions();
        // An empty action list returns false before get is reached.
        return !actions.isEmpty() && strategies.contains(actions.get(actions.size() - 1));
    }
}
