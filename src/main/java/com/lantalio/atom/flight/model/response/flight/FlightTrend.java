/*
 * Keeps date and price as strings rather than typed values; ReserveOrderPriceTrendResult carries a
 * list of these.
 */
package com.lantalio.atom.flight.model.response.flight;

import java.io.Serializable;

/**
 * 一天的最低价（走势图的一点）
 */
public class FlightTrend implements Serializable {
    private static final long serialVersionUID = 1L;
    public String date;
    public String price;
}
