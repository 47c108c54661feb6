package com.lantalio.atom.flight.model.param.flight;

/**
 * Vendor (OTA) list request of the unified OTA route.
 */
public class FlightOtaDetailParam extends FlightCommonParam {
    private static final long serialVersionUID = 1L;
    public String depCity;
    public String arrCity;
}
