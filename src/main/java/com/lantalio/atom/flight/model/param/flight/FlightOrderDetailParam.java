/*
 * Identifies the order by its number and OTA type, with the contact mobile and prefix, image size,
 * source values and two share flags.
 */
package com.lantalio.atom.flight.model.param.flight;

/**
 * Request for one order's detail.
 */
public class FlightOrderDetailParam extends FlightCommonParam {
    private static final long serialVersionUID = 1L;
    public String orderNo;
    public int otaType;
    public String mobile;
    public String domain;
    public String contactPrenum;
    public String imgSize;
    public int refer;
    public int fromType;
    public boolean canShare;
    public boolean shareOrder;
}
