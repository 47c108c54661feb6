/*
 * Response model for the chat room call; data holds the FlightChatRoomData that ChatRoomFragment
 * receives through its bundle.
 */
package com.lantalio.atom.flight.model.response.flight;

import com.lantalio.patch.model.response.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FlightChatRoomResult extends BaseResult {
    private static final long serialVersionUID = 1L;
    public static final String TAG = "FlightChatRoomResult";

    public FlightChatRoomResult.FlightChatRoomData data;

    /**
     * Serializable because it is a field of FlightChatRoomData, which travels through a Bundle as
     * a Serializable.
     */
    public static class BizItem implements Serializable{
        public String title="";
        public String scheme="";
    }

    public static class FlightChatRoomData implements BaseResult.BaseData {
        private static final long serialVersionUID = 1L;
        public static final String TAG = "FlightChatRoomData";

        /**
         * Defaults are empty strings, empty lists and an empty BizItem rather than null.
         */
        public String entryScheme ="";
        public boolean isEnterSecondPage = false;
        public List<String> upDescs = new ArrayList<>();
        public List<String> downDescs = new ArrayList<>();
        public FlightChatRoomResult.BizItem bizItem = new FlightChatRoomResult.BizItem();
    }
}
