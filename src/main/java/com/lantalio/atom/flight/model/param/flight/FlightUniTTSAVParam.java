package com.lantalio.atom.flight.model.param.flight;

/**
 * Booking (TTS AV) request handed to the order-fill page.
 */
public class FlightUniTTSAVParam extends FlightCommonParam {
    private static final long serialVersionUID = 1L;
}
