package com.lantalio.atom.flight;

/**
 * 自定义控件的属性数组
 */
public class AtomFlightStyleables {

    /** 0 text size, 1 text color, 2 text, 3 single line, 4 check icon, 5 icon padding, 6 bottom line */
    public static final int[] atom_flight_RailwayMenuItemLayout = R.styleable.atom_flight_RailwayMenuItemLayout;
}
