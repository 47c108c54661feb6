/*
 * Adds no payload field to the base reply; the nested AirlinePhone item carries an airline code,
 * airline name and phone number.
 */
package com.lantalio.atom.flight.model.response.flight;

import com.lantalio.patch.model.response.BaseResult;

import java.io.Serializable;

/**
 * 航空公司客服电话
 */
public class FlightAirlinePhoneListResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public static class AirlinePhone implements Serializable {
        private static final long serialVersionUID = 1L;
        public String carrier;
        public String airlinename;
        public String phonenum;
    }
}
