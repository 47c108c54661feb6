/*
 * Runs pre-search requests through the patch Request API and reports each one at most once to its
 * listener. A param stays in the inFlight set from the start of its request until its first
 * callback. A callback whose param has already left the set, after clear() or an earlier callback,
 * is dropped. A reply is wrapped as JSON with resultType 1 when its bstatus code is 0; errors,
 * cancels and empty replies report null.
 */
package com.lantalio.atom.flight.portable.base.maingui.net;

import com.alibaba.fastjson.JSON;
import com.lantalio.atom.flight.core.network.FlightNetRequester;
import com.lantalio.atom.flight.modules.search.searchforward.entity.PSearchParams;
import com.lantalio.atom.flight.modules.search.searchforward.entity.PSearchResult;
import com.lantalio.patch.model.param.BaseCommonParam;
import com.lantalio.patch.task.NetworkCallback;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;

import java.util.HashSet;
import java.util.Set;

public class MainGuiNetClient implements FlightNetRequester {
    /**
     * PSearchParams defines no equals, so entries match by object identity, and a clone counts as
     * a separate request.
     */
    private final Set<PSearchParams> inFlight = new HashSet<>();

    @Override
    public void request(final PSearchParams param, final Listener listener) {
        inFlight.add(param);
        Request.startRequest(new PatchTaskCallback(new NetworkCallback() {
            @Override
            public void onMsgSearchComplete(NetworkParam np) {
                // false here means clear() ran or the param was already answered, so the reply is
                // dropped.
                if (!inFlight.remove(param)) {
                    return;
                }
                if (np.result != null) {
                    PSearchResult result = new PSearchResult();
                    result.jsonResult = JSON.toJSONString(np.result);
                    // Any other code, or a missing bstatus, gives 0.
                    result.resultType = np.result.bstatus != null && np.result.bstatus.code == 0 ? 1 : 0;
                    listener.onResult(param, result);
                } else {
                    notifyFailure(param, listener);
                }
            }

            @Override
            public void onMsgSearchCancelled(NetworkParam np) {
                if (inFlight.remove(param)) {
                    notifyFailure(param, listener);
                }
            }

            @Override
            public void onMsgSearchError(NetworkParam np) {
                if (inFlight.remove(param)) {
                    notifyFailure(param, listener);
                }
            }
        }), (BaseCommonParam) param.param, param.serviceMap);
    }

    @Override
    public void clear() {
        inFlight.clear();
    }

    /**
     * A null result is the failure signal that RemoteSearchRequester uses to free its pending key.
     */
    private void notifyFailure(PSearchParams param, Listener listener) {
        listener.onResult(param, null);
    }
}
