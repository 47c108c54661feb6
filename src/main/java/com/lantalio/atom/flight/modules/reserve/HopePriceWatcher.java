/*
 * Text watcher for the price field. After each edit it parses the text and hands the number to the
 * trend chart as the expected price, then refreshes the description from the reference price. Only
 * afterTextChanged does work; the other two callbacks are empty.
 */
package com.lantalio.atom.flight.modules.reserve;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/** The price field: the chart follows the expected price, the description the reference price. */
class HopePriceWatcher implements TextWatcher {
    private final FlightReserveFillFragment fragment;

    HopePriceWatcher(FlightReserveFillFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Empty or unparsable text such as "" or "12a" leaves price at 0, so the chart gets 0
        // rather than keeping its previous value.
        double price = 0;
        try {
            // Double.parseDouble also accepts forms such as "99.5" and "1e3", the latter giving
            // 1000.
            price = Double.parseDouble(s.toString());
        } catch (NumberFormatException e) {
        }
        fragment.priceTrendView.setHopePrice(price);
        // Same null and empty checks as the focus listener; when any of them fails, the
        // description is cleared instead.
        if (fragment.referencePriceResult != null && fragment.referencePriceResult.data != null
                && !TextUtils.isEmpty(fragment.referencePriceResult.data.lowPrice)) {
            // Passes the reference price, not the typed text.
            fragment.showPriceDesc(fragment.referencePriceResult.data.lowPrice);
        } else {
            fragment.successDescTv.setText("");
        }
    }
}
