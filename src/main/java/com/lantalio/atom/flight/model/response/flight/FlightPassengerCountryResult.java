/*
 * Response model for nationality choices; each Countries entry has a code, a country2code, English
 * and Chinese names and an int descType.
 */
package com.lantalio.atom.flight.model.response.flight;

import com.lantalio.patch.model.response.BaseResult;

import java.io.Serializable;

/**
 * Countries (nationalities) with their codes and names.
 */
public class FlightPassengerCountryResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public static class Countries implements Serializable {
        private static final long serialVersionUID = 1L;
        public String code;
        public String country2code;
        public String nameEN;
        public String nameZh;
        public int descType;
    }
}
