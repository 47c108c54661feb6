/*
 * Response model for discount choices when creating an alert: four DiscountNotice values
 * (lstNotice, lstDiscount, avgNotice, avgDiscount) and the FlightReserveMap options to choose
 * from.
 */
package com.lantalio.atom.flight.model.response.flight;

import com.lantalio.patch.model.response.BaseResult;

import java.util.ArrayList;

/**
 * 降价提醒折扣选项
 */
public class FlightReservePreCreateDiscountResult extends BaseResult {
    private static final long serialVersionUID = 1L;
    public FlightReservePreCreateDiscountData data;

    public static class FlightReservePreCreateDiscountData implements BaseData {
        private static final long serialVersionUID = 1L;
        public DiscountNotice lstNotice;
        public DiscountNotice lstDiscount;
        public DiscountNotice avgNotice;
        public DiscountNotice avgDiscount;
        public ArrayList<FlightReserveMap> discountList;
    }
}
