package com.lantalio.atom.flight.modules.pay;

/**
 * Pay controller class the cashier is given for flight orders.
 */
public class FlightPayController {
}
