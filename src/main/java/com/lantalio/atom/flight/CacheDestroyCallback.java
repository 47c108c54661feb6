package com.lantalio.atom.flight;

import com.cyvabex.core.cache.YReactCacheManager;
import com.lantalio.tools.log.QLog;

/**
 * Told when the cached home-only RN page is released.
 */
public class CacheDestroyCallback implements YReactCacheManager.DestroyCallBack {

    public CacheDestroyCallback(FlightApplication application) {
    }

    @Override
    public void onDestroy(String key) {
        QLog.d("CacheDestroyCallback", key + " released");
    }
}
