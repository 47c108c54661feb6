package com.lantalio.atom.flight.modules.search.searchforward.entity;

/**
 * The answer of one list search, kept as the JSON the list page receives.
 */
public class PSearchResult {
    public String jsonResult;
    /**
     * 1 = answered by the server for this very search.
     */
    public int resultType;
}
