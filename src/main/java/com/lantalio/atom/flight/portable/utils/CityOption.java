package com.lantalio.atom.flight.portable.utils;

import java.io.Serializable;

/**
 * What FlightCityActivity offers: a title, the chosen city and which cities (domestic and/or
 * international flags). The picked city comes back as the extra RESULT.
 */
public class CityOption implements Serializable {
    private static final long serialVersionUID = 1L;
    public static final int OPTION_DOM = 1;
    public static final int OPTION_INTL = 2;
    public static final String RESULT = "CityOption.accurate";
    public String title;
    public String chosen;
    public int flags = OPTION_DOM;

    public void setFlags(int flags) {
        this.flags = flags;
    }
}
