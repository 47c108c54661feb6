/*
 * Focus handler for the price field. While the field has focus it shows the fragment's reference
 * low price in a hint view, and it hides the hint otherwise.
 */
package com.lantalio.atom.flight.modules.reserve;

import android.text.TextUtils;
import android.view.View;

/** The price field: on focus the reference price is shown as its hint. */
class HopePriceFocusListener implements View.OnFocusChangeListener {
    private final FlightReserveFillFragment fragment;

    HopePriceFocusListener(FlightReserveFillFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The hint needs focus, a non-null result, non-null data and a non-empty lowPrice. If any
        // of these fails, for example while referencePriceResult is still null, the hint is
        // hidden.
        if (hasFocus && fragment.referencePriceResult != null && fragment.referencePriceResult.data != null
                && !TextUtils.isEmpty(fragment.referencePriceResult.data.lowPrice)) {
            // The label is followed directly by the price, with no separator.
            fragment.hopePriceHintTv.setText("参考价" + fragment.referencePriceResult.data.lowPrice);
            fragment.hopePriceHintTv.setVisibility(View.VISIBLE);
        } else {
            fragment.hopePriceHintTv.setVisibility(View.GONE);
        }
    }
}
