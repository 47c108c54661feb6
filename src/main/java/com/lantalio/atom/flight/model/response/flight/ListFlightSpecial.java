/*
 * Serializable model of one low fare. The price is stored as an int but read back as text through
 * getPrice.
 */
package com.lantalio.atom.flight.model.response.flight;

import java.io.Serializable;

/**
 * One domestic low fare. flightType "1" one way, "2" round trip.
 */
public class ListFlightSpecial implements Serializable {
    private static final long serialVersionUID = 1L;
    public String flightType;
    public String dep;
    public String name;
    public String date;
    public String backDate;
    public String discountStr;
    public String category;
    public String holidayLabel;
    public int price;

    /**
     * Returns the int as decimal text, e.g. 580 gives "580" and an unset price gives "0".
     */
    public String getPrice() {
        return String.valueOf(price);
    }
}
