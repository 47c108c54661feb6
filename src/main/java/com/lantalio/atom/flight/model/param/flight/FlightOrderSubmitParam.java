/*
 * Submit request carrying the quote ids, joined flight and date strings, one contact and one
 * passenger.
 */
package com.lantalio.atom.flight.model.param.flight;

/**
 * 国内订单提交请求：报价、航段、联系人和一位乘机人
 */
public class FlightOrderSubmitParam extends FlightCommonParam {
    private static final long serialVersionUID = 1L;
    public String wrapperId;
    public String domain;
    public String policyId;
    public String flightNos;
    public String depDates;
    public String cabins;
    public String ttsSource;
    /**
     * price is the only numeric field here; everything else goes as a string.
     */
    public double price;
    public String contactName;
    public String contactPhone;
    public String passengerName;
    public String passengerCardNo;
}
