// Stand-in for the React instance cache: keeps the destroy callbacks registered per cached page.
package com.cyvabex.core.cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YReactCacheManager {

    /** Told when the cached React page it was added for is destroyed. */
    public interface DestroyCallBack {
        void onDestroy(String key);
    }

    private static final YReactCacheManager INSTANCE = new YReactCacheManager();

    private final Map<String, List<DestroyCallBack>> callbacks = new HashMap<String, List<DestroyCallBack>>();

    public static YReactCacheManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addDestoryCallBack(String key, DestroyCallBack callBack) {
        List<DestroyCallBack> list = callbacks.get(key);
        if (list == null) {
            list = new ArrayList<DestroyCallBack>();
            callbacks.put(key, list);
        }
        list.add(callBack);
    }
}
