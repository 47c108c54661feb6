/*
 * Serializable holder whose nested Sort describes one flight-list sort option: a label, an int
 * value and an int selection flag.
 */
package com.lantalio.atom.flight.model.response.flight;

import java.io.Serializable;

/**
 * 航班列表的排序项
 */
public class FlightListData implements Serializable {
    private static final long serialVersionUID = 1L;

    public static class Sort implements Serializable {
        private static final long serialVersionUID = 1L;
        public String des;
        public int value;
        public int isSelected;
    }
}
