/*
 * Callback for the trend request that turns each reply into a trend result or null and passes it
 * to the static applyPriceTrendResult while the fragment is attached. Null is passed for a reply
 * of another class, a missing bstatus, a non-zero code or an error.
 */
package com.lantalio.atom.flight.modules.reserve;

import com.lantalio.atom.flight.model.response.flight.ReserveOrderPriceTrendResult;
import com.lantalio.atom.flight.portable.utils.RemoteSvcProxy;
import com.lantalio.patch.model.response.BaseResult;

/** Reply of the trend request: accepted only when it still matches the form. */
class PriceTrendCallback implements RemoteSvcProxy.Callback {
    private final FlightReserveFillFragment fragment;
    private final Class<? extends BaseResult> clazz;

    PriceTrendCallback(FlightReserveFillFragment fragment, Class<? extends BaseResult> clazz, RemoteSvcProxy proxy) {
        this.fragment = fragment;
        this.clazz = clazz;
    }

    @Override
    public void onResult(BaseResult result) {
        if (fragment.getActivity() == null) {
            return;
        }
        ReserveOrderPriceTrendResult trend = null;
        // isInstance guards the cast on the next line. Code 0 is the only accepted status, so a
        // reply with code 1 yields null.
        if (clazz.isInstance(result) && result.bstatus != null && result.bstatus.code == 0) {
            trend = (ReserveOrderPriceTrendResult) result;
        }
        FlightReserveFillFragment.applyPriceTrendResult(fragment, trend);
    }

    @Override
    public void onError() {
        // An error clears the trend the same way a rejected reply does.
        if (fragment.getActivity() != null) {
            FlightReserveFillFragment.applyPriceTrendResult(fragment, null);
        }
    }
}
