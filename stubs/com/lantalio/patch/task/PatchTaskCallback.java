// Stand-in for the app platform's request callback: routes replies of one owner (activity, fragment,
// NetworkCallback or NetworkListener) on the main thread.
package com.lantalio.patch.task;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.lantalio.patch.BaseActivity;
import com.lantalio.patch.BaseFragment;
import com.lantalio.patch.IBaseActFrag;
import com.lantalio.patch.model.response.BaseResult;

import java.util.ArrayList;
import java.util.List;

public class PatchTaskCallback {
    private final Object owner;
    private final List<NetworkParam> pending = new ArrayList<NetworkParam>();

    public PatchTaskCallback(Object owner) {
        this.owner = owner;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    void begin(final NetworkParam np) {
        synchronized (pending) {
            for (NetworkParam p : new ArrayList<NetworkParam>(pending)) {
                if (np.has(RequestFeature.ADD_CANCELPRE) || (np.has(RequestFeature.ADD_CANCELSAMET) && p.key == np.key)) {
                    p.cancelled = true;
                    pending.remove(p);
                }
            }
            pending.add(np);
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (np.cancelled || !alive()) {
                    return;
                }
                if (owner instanceof NetworkListener) {
                    ((NetworkListener) owner).onNetStart(np);
                }
                if (np.has(RequestFeature.BLOCK) && owner instanceof IBaseActFrag) {
                    ((IBaseActFrag) owner).onShowProgress(np);
                }
            }
        });
    }

    void deliver(final NetworkParam np, final BaseResult result, final boolean failed) {
        post(new Runnable() {
            @Override
            public void run() {
                synchronized (pending) {
                    pending.remove(np);
                }
                if (np.cancelled || !alive()) {
                    return;
                }
                np.result = result;
                if (np.has(RequestFeature.BLOCK) && owner instanceof IBaseActFrag) {
                    ((IBaseActFrag) owner).onCloseProgress(np);
                }
                if (owner instanceof BaseActivity) {
                    if (failed) ((BaseActivity) owner).onNetError(np); else ((BaseActivity) owner).onMsgSearchComplete(np);
                } else if (owner instanceof BaseFragment) {
                    if (failed) ((BaseFragment) owner).onNetError(np); else ((BaseFragment) owner).onMsgSearchComplete(np);
                } else if (owner instanceof NetworkListener) {
                    NetworkListener l = (NetworkListener) owner;
                    if (failed) l.onNetError(np); else l.onMsgSearchComplete(np);
                    l.onNetEnd(np);
                } else if (owner instanceof NetworkCallback) {
                    if (failed) ((NetworkCallback) owner).onMsgSearchError(np); else ((NetworkCallback) owner).onMsgSearchComplete(np);
                }
            }
        });
    }

    /** Cancels a pending request (e.g. its cancelable progress was dismissed). */
    public void cancel(NetworkParam np) {
        synchronized (pending) {
            if (!pending.remove(np)) {
                return;
            }
        }
        np.cancelled = true;
        if (owner instanceof NetworkListener) {
            ((NetworkListener) owner).onNetCancel(np);
        } else if (owner instanceof NetworkCallback) {
            ((NetworkCallback) owner).onMsgSearchCancelled(np);
        }
    }

    private boolean alive() {
        if (owner instanceof Activity) {
            return !((Activity) owner).isDestroyed();
        }
        if (owner instanceof BaseFragment) {
            return ((BaseFragment) owner).isAdded();
        }
        return true;
    }
}
