// Stand-in for the flight backend: answers each service key by computing from the request param and
// the shared data set (FlightData). Areas register their handlers in register() below.
package com.lantalio.server;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.patch.model.param.BaseParam;
import com.lantalio.patch.task.IServiceMap;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class FlightServer {

    public interface Handler {
        Object answer(BaseParam param) throws IOException;
    }

    /** Test switch: while true every request fails as a network error. */
    public static volatile boolean networkDown;

    private static final Map<String, Handler> HANDLERS = new ConcurrentHashMap<String, Handler>();

    static {
        // One line per area.
        PlatformService.register();
        ListService.register();
        OtaInterService.register();
        OtaService.register();
        SpecialService.register();
        SchemeService.register();
        RnService.register();
        ReserveService.register();
        PagesService.register();
    }

    private FlightServer() {
    }

    public static void handle(String keyName, Handler handler) {
        HANDLERS.put(keyName, handler);
    }

    public static Object answer(IServiceMap key, BaseParam param) throws IOException {
        return answer(key.name(), param);
    }

    /** Answers as the handler of the named key does. */
    public static Object answer(String keyName, BaseParam param) throws IOException {
        if (networkDown) {
            throw new IOException("network down");
        }
        Handler handler = HANDLERS.get(keyName);
        if (handler == null) {
            throw new IOException("no service " + keyName);
        }
        return handler.answer(param);
    }

    private static final ThreadLocal<String> LUA_CODE = new ThreadLocal<String>();

    /** Answers a request that carries a script (NetworkParam.luaCode); its handler reads it with luaCode(). */
    public static Object answer(IServiceMap key, BaseParam param, String luaCode) throws IOException {
        LUA_CODE.set(luaCode);
        try {
            return answer(key, param);
        } finally {
            LUA_CODE.remove();
        }
    }

    public static String luaCode() {
        return LUA_CODE.get();
    }

    /** An answer whose bstatus carries the given code and message. */
    public static JSONObject error(int code, String des) {
        JSONObject status = new JSONObject();
        status.put("code", code);
        status.put("des", des);
        JSONObject answer = new JSONObject();
        answer.put("bstatus", status);
        return answer;
    }

    /** A successful answer with the given data object. */
    public static JSONObject ok(Object data) {
        JSONObject answer = error(0, "");
        answer.put("data", data);
        return answer;
    }
}
