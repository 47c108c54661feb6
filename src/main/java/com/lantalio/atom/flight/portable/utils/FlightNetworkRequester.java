/*
 * Static pass-throughs to Request: buildParam turns a BaseParam and a service key into a
 * NetworkParam, and request starts that NetworkParam with a callback and optional RequestFeature
 * flags, so callers use them in that order.
 */
package com.lantalio.atom.flight.portable.utils;

import com.lantalio.patch.model.param.BaseParam;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;

/**
 * Builds and sends requests for callers that are not activities or fragments.
 */
public class FlightNetworkRequester {

    public static NetworkParam buildParam(BaseParam param, IServiceMap key) {
        return Request.getRequest(param, key);
    }

    public static void request(PatchTaskCallback callback, NetworkParam networkParam, RequestFeature... features) {
        Request.startRequest(callback, networkParam, features);
    }
}
