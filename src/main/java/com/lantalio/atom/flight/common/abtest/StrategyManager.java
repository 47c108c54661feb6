/*
 * Resolves the strategy of one experiment by looking up request.key in AbTestManager's strategy
 * map and wrapping the value in a new Strategy; an absent key gives "a". getStrategy is static, so
 * callers need not go through the singleton.
 */
package com.lantalio.atom.flight.common.abtest;

import com.lantalio.atom.flight.common.strategy.StrategyRequest;
import com.lantalio.atom.flight.core.abtest.AbTestManager;
import com.lantalio.atom.flight.portable.infrastructure.data.Strategy;

/**
 * Strategies of single experiments, read from the A/B strategies; "a" when none is set.
 */
public class StrategyManager {
    private static final StrategyManager INSTANCE = new StrategyManager();

    public static StrategyManager getInstance() {
        return INSTANCE;
    }

    public static Strategy getStrategy(StrategyRequest request) {
        Strategy strategy = new Strategy();
        String value = AbTestManager.getInstance().getStrategies().get(request.key);
        strategy.strategy = value == null ? "a" : value;
        return strategy;
    }
}
