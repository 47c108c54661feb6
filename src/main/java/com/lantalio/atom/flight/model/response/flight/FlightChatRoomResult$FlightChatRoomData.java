package com.lantalio.atom.flight.model.response.flight;

import com.lantalio.patch.model.response.BaseResult;

import java.util.ArrayList;
import java.util.List;

public class FlightChatRoomResult$FlightChatRoomData implements BaseResult.BaseData {
    private static final long serialVersionUID = 1L;
    /**
     * This is the bundle key ChatRoomFragment reads the data from.
     */
    public static final String TAG = "FlightChatRoomData";

    public String entryScheme ="";
    public boolean isEnterSecondPage = false;
    /**
     * The lists default to empty, so the fragment's loops just add nothing when they hold no
     * entries.
     */
    public List<String> upDescs = new ArrayList<>();
    public List<String> downDescs = new ArrayList<>();
    public FlightChatRoomResult$BizItem bizItem = new FlightChatRoomResult$BizItem();
}
