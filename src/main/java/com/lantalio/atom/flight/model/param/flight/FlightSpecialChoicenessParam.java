package com.lantalio.atom.flight.model.param.flight;

import com.lantalio.patch.model.param.BaseParam;

/**
 * Request of the low fares between two cities (featured city of the international list).
 */
public class FlightSpecialChoicenessParam extends BaseParam {
    private static final long serialVersionUID = 1L;
    public String depCity;
    public String arrCity;
    public String startDate;
    public String endDate;
    public String month;
}
