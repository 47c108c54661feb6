// Stand-in for the app platform's service key interface (service name + result class).
package com.lantalio.patch.task;

import com.lantalio.patch.model.response.BaseResult;

public interface IServiceMap {
    String name();

    String getDesc();

    Class<? extends BaseResult> getClazz();
}
