// Stand-in for the app platform's request API: hands requests to the stand-in flight server and
// delivers the parsed reply through the callback on the main thread.
package com.lantalio.patch.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.lantalio.patch.model.param.BaseParam;
import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.server.FlightServer;

import java.io.IOException;

public class Request {

    public static NetworkParam getRequest(BaseParam param, IServiceMap key) {
        NetworkParam np = new NetworkParam();
        np.param = param;
        np.key = key;
        return np;
    }

    public static void startRequest(PatchTaskCallback callback, BaseParam param, IServiceMap key, RequestFeature... features) {
        startRequest(callback, getRequest(param, key), features);
    }

    public static void startRequest(PatchTaskCallback callback, BaseParam param, IServiceMap key, String progressMessage,
            RequestFeature... features) {
        NetworkParam np = getRequest(param, key);
        np.progressMessage = progressMessage;
        startRequest(callback, np, features);
    }

    public static void startRequest(PatchTaskCallback callback, BaseParam param, Object ext, IServiceMap key,
            RequestFeature... features) {
        NetworkParam np = getRequest(param, key);
        np.ext = ext;
        startRequest(callback, np, features);
    }

    public static void startRequest(PatchTaskCallback callback, NetworkParam np, RequestFeature... features) {
        np.features = features == null ? new RequestFeature[0] : features;
        callback.begin(np);
        BaseResult result = null;
        boolean failed = false;
        try {
            Object answer = FlightServer.answer(np.key, np.param, np.luaCode);
            String json = JSON.toJSONString(answer, SerializerFeature.DisableCircularReferenceDetect);
            result = JSON.parseObject(json, np.key.getClazz());
        } catch (IOException e) {
            failed = true;
        }
        callback.deliver(np, result, failed);
    }
}
