package com.lantalio.atom.flight.scheme.bean;

import com.lantalio.atom.flight.model.param.flight.FlightOrderDetailParam;
import com.lantalio.atom.flight.model.response.flight.FlightOrderDetailResult;

import java.io.Serializable;

/**
 * What the order-detail link is sent with: the request and the answer of the order detail.
 */
public class OrderDetailBean implements Serializable {
    private static final long serialVersionUID = 1L;
    public FlightOrderDetailParam FlightOrderDetailParam;
    public FlightOrderDetailResult FlightOrderDetailResult;
}
