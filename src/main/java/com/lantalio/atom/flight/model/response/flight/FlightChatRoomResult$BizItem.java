package com.lantalio.atom.flight.model.response.flight;

import java.io.Serializable;

/**
 * Both fields default to empty; ChatRoomFragment needs both non-empty.
 */
public class FlightChatRoomResult$BizItem implements Serializable{
    public String title="";
    public String scheme="";
}
