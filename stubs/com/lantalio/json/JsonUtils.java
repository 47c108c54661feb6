// Stand-in for the platform's JSON helper: hands on to fastjson.
package com.lantalio.json;

import com.alibaba.fastjson.JSON;

public class JsonUtils {

    public static <T> T parseObject(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }

    public static String toJsonString(Object object) {
        return JSON.toJSONString(object);
    }
}
