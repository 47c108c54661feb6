package com.lantalio.atom.flight.model.param.flight;

import java.io.Serializable;

/**
 * Route whose price trend a calendar shows.
 */
public class TrendParam implements Serializable {
    private static final long serialVersionUID = 1L;
    public String dep;
    public String arr;
    public int priceType;
}
