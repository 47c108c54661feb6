/*
 * Request of the international low-price list. clone makes a shallow copy; every field declared
 * here is a String, so changing a filter on the copy leaves the original unchanged.
 */
package com.lantalio.atom.flight.model.param.flight;

import com.lantalio.patch.model.param.BaseParam;

/**
 * Request of the international low-price list. "-1" means no tag, continent, country or month.
 */
public class FlightInterSpecialParam extends BaseParam implements Cloneable {
    private static final long serialVersionUID = 1L;
    public String depCity;
    public String cat;
    public String cityTag = "-1";
    public String continent = "-1";
    public String country = "-1";
    public String month = "-1";
    public String startDate;
    public String endDate;
    /**
     * Defaults to the string "1", unlike the "-1" defaults of the filters above it.
     */
    public String isNeedCountryList = "1";

    @Override
    public FlightInterSpecialParam clone() {
        try {
            return (FlightInterSpecialParam) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot be reached while Cloneable is implemented; the exception is rethrown
            // unchecked.
            throw new AssertionError(e);
        }
    }
}
