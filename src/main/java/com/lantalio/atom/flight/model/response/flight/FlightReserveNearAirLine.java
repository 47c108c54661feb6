/*
 * One nearby route in an alert's detail, held as plain strings including a train description and
 * the money saved.
 */
package com.lantalio.atom.flight.model.response.flight;

import java.io.Serializable;

/**
 * 降价提醒详情中的周边航线
 */
public class FlightReserveNearAirLine implements Serializable {
    private static final long serialVersionUID = 1L;
    public String dc;
    public String ac;
    public String dt;
    public String trainDesc;
    public String pr;
    public String moneySaved;
    public String ds;
}
