/*
 * Holds one SMS reminder recipient's phone number, name and id.
 */
package com.lantalio.atom.flight.utils;

/**
 * 航班动态短信提醒Item
 */

public class FlightStatusSMSItem {

	// 手机号
    public String phoneNo;

	// 名称
    public String name;

    public String id;

}
