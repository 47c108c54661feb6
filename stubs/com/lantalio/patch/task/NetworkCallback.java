// Stand-in for the app platform's plain request callback.
package com.lantalio.patch.task;

public interface NetworkCallback {
    void onMsgSearchComplete(NetworkParam param);

    void onMsgSearchCancelled(NetworkParam param);

    void onMsgSearchError(NetworkParam param);
}
