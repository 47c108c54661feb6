package com.lantalio.atom.flight.model.param.flight;

/**
 * Request of the child ticket discount the order fill shows (filled from the page's JSON).
 */
public class ChildCouponInfoParam extends FlightCommonParam {
    private static final long serialVersionUID = 1L;
    public String flightNo;
    public String depDate;
    public int childCount;
}
