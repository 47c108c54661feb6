/*
 * Request of the domestic low-price list whose filters can be copied. clone makes a shallow copy,
 * and since every field declared here is a String, a page can change one filter on the copy
 * without altering the param it holds.
 */
package com.lantalio.atom.flight.model.param.flight;

import com.lantalio.patch.model.param.BaseParam;

/**
 * Request of the domestic low-price list. "-1" means no destination, category or month.
 */
public class FlightDomesticSpecialParam extends BaseParam implements Cloneable {
    private static final long serialVersionUID = 1L;
    public String city;
    public String arrCity = "-1";
    public String cat;
    public String category = "-1";
    public String month = "-1";
    public String flightType;

    @Override
    public FlightDomesticSpecialParam clone() {
        try {
            return (FlightDomesticSpecialParam) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot be reached while the class implements Cloneable, so the checked exception is
            // rethrown as an AssertionError.
            throw new AssertionError(e);
        }
    }
}
