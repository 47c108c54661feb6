package com.lantalio.atom.flight.core.cache;

/**
 * Holder type of FlightApplication.flightAppYInstanceCacheManager; nothing in the module calls it yet.
 */
public class YInstanceCacheManager {
}
