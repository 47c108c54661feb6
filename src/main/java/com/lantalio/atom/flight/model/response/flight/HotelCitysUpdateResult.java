package com.lantalio.atom.flight.model.response.flight;

import java.io.Serializable;

/**
 * Hotel city changes; only the country part is read.
 */
public class HotelCitysUpdateResult {

    public static class HUCity implements Serializable {
        private static final long serialVersionUID = 1L;
        public String countryzh;
        public String action;
        public int countryId;
    }
}
