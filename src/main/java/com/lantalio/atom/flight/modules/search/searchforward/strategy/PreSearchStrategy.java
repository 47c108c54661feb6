/*
 * A pluggable pre-search rule. It is configured with a list of strategy names, then asked for each
 * search whether to start one ahead.
 */
package com.lantalio.atom.flight.modules.search.searchforward.strategy;

import com.lantalio.atom.flight.modules.search.searchforward.entity.PSearchParams;
import com.lantalio.atom.flight.presearch.PreSearchCache;

import java.util.List;

public interface PreSearchStrategy {

    void setStrategies(List<String> strategies);

    boolean shouldPreSearch(PreSearchCache cache, PSearchParams params);
}
