/*
 * One selectable discount choice: its value, label, int label colour and selected flag.
 */
package com.lantalio.atom.flight.model.response.flight;

import java.io.Serializable;

/**
 * 降价提醒折扣选项
 */
public class FlightReserveMap implements Serializable {
    private static final long serialVersionUID = 1L;
    public String value;
    public String desc;
    public int descColor;
    public boolean isSelected;
}
