package com.lantalio.atom.flight.model.response;

import java.io.Serializable;
import java.util.List;

public class FlightStartResult {

    /**
     * Pre-search option: how many searches may run ahead, cache size and age (seconds), and the
     * action names after which a search runs ahead.
     */
    public static class PreSearchData implements Serializable {
        private static final long serialVersionUID = 1L;
        public int maxPreSearchNum;
        public int maxCacheNum;
        public int maxCacheTime;
        public List<String> strategies;
        public String abtest;
        public int version;
    }
}
