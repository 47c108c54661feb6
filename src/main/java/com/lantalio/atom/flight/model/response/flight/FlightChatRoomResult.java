package com.lantalio.atom.flight.model.response.flight;

import com.lantalio.patch.model.response.BaseResult;

/**
 * Response wrapper; the payload is in data.
 */
public class FlightChatRoomResult extends BaseResult {
    private static final long serialVersionUID = 1L;
    public static final String TAG = "FlightChatRoomResult";

    public FlightChatRoomResult$FlightChatRoomData data;
}
