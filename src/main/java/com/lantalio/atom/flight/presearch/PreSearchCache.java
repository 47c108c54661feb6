/*
 * All three methods lock the instance; getActions returns a copy in insertion order, so changing
 * that copy leaves the recorded actions untouched.
 */
package com.lantalio.atom.flight.presearch;

import java.util.ArrayList;
import java.util.List;

/**
 * The user actions recorded since the last real search.
 */
public class PreSearchCache {
    private final List<String> actions = new ArrayList<>();

    public synchronized void addAction(String action) {
        actions.add(action);
    }

    public synchronized List<String> getActions() {
        return new ArrayList<>(actions);
    }

    public synchronized void clear() {
        actions.clear();
    }
}
