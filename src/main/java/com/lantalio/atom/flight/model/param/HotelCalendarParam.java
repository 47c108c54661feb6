/*
 * A serializable pair of Calendar values for the start and the end of the chosen range.
 */
package com.lantalio.atom.flight.model.param;

import java.io.Serializable;
import java.util.Calendar;

/**
 * A picked date range.
 */
public class HotelCalendarParam implements Serializable {
    private static final long serialVersionUID = 1L;
    public Calendar checkInDate;
    public Calendar checkOutDate;
}
