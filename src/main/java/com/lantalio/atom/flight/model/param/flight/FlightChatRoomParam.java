/*
 * Request parameters for the chat room call. setRequestParams copies the current user's display
 * name, username, uuid, user id and image URL from the UCUtils instance, and stores the caller's
 * string as param.
 */
package com.lantalio.atom.flight.model.param.flight;

import com.lantalio.patch.model.param.BaseCommonParam;
import com.lantalio.patch.util.UCUtils;

public class FlightChatRoomParam extends BaseCommonParam {
    public String nickname;
    public String uuid;
    public String uname;
    public String userid;
    public String imageurl;
    public String param;

    public void setRequestParams(String params) {
        nickname = UCUtils.getInstance().getDisplayName();
        uname = UCUtils.getInstance().getUsername();
        uuid = UCUtils.getInstance().getUuid();
        userid = UCUtils.getInstance().getUserid();
        imageurl = UCUtils.getInstance().getImageUrl();
        param = params;
    }

    public static final String TAG = "FlightDeliveryAddressListParam";
}
