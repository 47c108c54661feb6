package com.lantalio.atom.flight.portable.base.maingui.net;

import com.lantalio.patch.model.param.BaseCommonParam;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.NetworkCallback;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;

/**
 * Requests of pages that are not tied to an activity's callback: the reply goes to the given callback.
 */
public enum GloabalRepository {
    INSTANCE;

    public void request(IServiceMap key, BaseCommonParam param, NetworkCallback callback) {
        Request.startRequest(new PatchTaskCallback(callback), param, key);
    }
}
