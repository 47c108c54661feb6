/*
 * Adds no payload field to the base reply; the nested FlightAirportPhone item pairs a phone type
 * with a phone number.
 */
package com.lantalio.atom.flight.model.response.flight;

import com.lantalio.patch.model.response.BaseResult;

import java.io.Serializable;

/**
 * 机场电话
 */
public class FlightAirportPhoneListResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public static class FlightAirportPhone implements Serializable {
        private static final long serialVersionUID = 1L;
        public String phonetype;
        public String phonenum;
    }
}
