// Stand-in for the app platform's full request lifecycle listener.
package com.lantalio.patch.task;

public interface NetworkListener {
    void onNetStart(NetworkParam param);

    void onNetCancel(NetworkParam param);

    void onCacheHit(NetworkParam param);

    void onNetError(NetworkParam param);

    void onNetEnd(NetworkParam param);

    void onMsgSearchComplete(NetworkParam param);
}
