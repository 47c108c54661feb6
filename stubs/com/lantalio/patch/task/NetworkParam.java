// Stand-in for the app platform's request/reply record.
package com.lantalio.patch.task;

import com.lantalio.patch.model.param.BaseParam;
import com.lantalio.patch.model.response.BaseResult;

public class NetworkParam {
    public IServiceMap key;
    public BaseParam param;
    public Object ext;
    public BaseResult result;
    public String luaCode;
    public String progressMessage;
    public RequestFeature[] features = new RequestFeature[0];
    volatile boolean cancelled;

    public boolean has(RequestFeature f) {
        for (RequestFeature x : features) {
            if (x == f) {
                return true;
            }
        }
        return false;
    }
}
