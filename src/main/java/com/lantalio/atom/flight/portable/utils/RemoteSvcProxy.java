/*
 * Sits between Request's network callbacks and a page's two-method Callback. sendRequest stores
 * the callback and starts the request with this object wrapped in a PatchTaskCallback. The
 * completion and error events are then forwarded to whichever callback was stored last.
 */
package com.lantalio.atom.flight.portable.utils;

import android.content.Context;
import android.os.Handler;

import com.lantalio.patch.model.param.BaseParam;
import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.NetworkCallback;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;

/**
 * Sends one request on behalf of a page and hands the reply to a callback.
 */
public class RemoteSvcProxy implements NetworkCallback {

    public interface Callback {
        void onResult(BaseResult result);

        void onError();
    }

    /**
     * Replaced on each sendRequest, so with two requests in flight both replies go to the newer
     * callback.
     */
    private Callback callback;

    /** Replies come on the main thread whatever the handler. */
    public RemoteSvcProxy(Context context, Handler handler) {
    }

    public void sendRequest(IServiceMap key, BaseParam param, Callback callback) {
        this.callback = callback;
        Request.startRequest(new PatchTaskCallback(this), param, key);
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        if (callback != null) {
            callback.onResult(param.result);
        }
    }

    /**
     * A cancelled request reaches neither onResult nor onError.
     */
    @Override
    public void onMsgSearchCancelled(NetworkParam param) {
    }

    @Override
    public void onMsgSearchError(NetworkParam param) {
        if (callback != null) {
            callback.onError();
        }
    }
}
