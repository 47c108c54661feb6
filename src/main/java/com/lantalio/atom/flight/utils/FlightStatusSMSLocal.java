/*
 * Pairs a key with a list of reminder recipients, created empty so entries can be added directly.
 */
package com.lantalio.atom.flight.utils;

import java.util.ArrayList;

/**
 * 航班动态短信提醒
 */

public class FlightStatusSMSLocal {

	public String key;

	public ArrayList<FlightStatusSMSItem> items = new ArrayList<FlightStatusSMSItem>();
}
