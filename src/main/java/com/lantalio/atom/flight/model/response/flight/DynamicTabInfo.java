/*
 * Dynamic tab of the agent list, grouped by cabin: value, title, info text and its colors as
 * strings.
 */
package com.lantalio.atom.flight.model.response.flight;

import android.graphics.Color;
import java.io.Serializable;

/**
 * 代理商列表的动态标签(舱位分组)
 */
public class DynamicTabInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String value;
    public String title;
    public String info;
    public String infoColor;
    public String infoBkColor;

    /**
     * Returns Color.parseColor of the string; any exception from a null or unparseable value gives
     * 0, which is fully transparent.
     */
    public int tryParseColor(String color) {
        try {
            return Color.parseColor(color);
        } catch (Exception e) {
            return 0;
        }
    }
}
