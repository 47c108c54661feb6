package com.lantalio.atom.flight.core.hybrid;

/**
 * Hybrid plugin of the flight module; FlightApplication registers it on its hybrid project by class name.
 */
public class FlightPluginRegistrar {
}
