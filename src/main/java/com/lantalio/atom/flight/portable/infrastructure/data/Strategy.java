package com.lantalio.atom.flight.portable.infrastructure.data;

/**
 * The strategy letter of one experiment ("a" is the default path).
 */
public class Strategy {
    public String strategy;
}
