package com.lantalio.atom.flight.common.strategy;

/**
 * Asks for the strategy of one experiment; by default the page shown after payment.
 */
public class StrategyRequest {
    public String key = "flight_after_pay_page";
}
