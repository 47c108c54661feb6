/*
 * Runnable that copies the fragment's stored trend list into the chart view.
 */
package com.lantalio.atom.flight.modules.reserve;

/** Redraws the trend chart from the latest accepted trend. */
class PriceRefreshRunnable implements Runnable {
    private final FlightReserveFillFragment fragment;

    PriceRefreshRunnable(FlightReserveFillFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Returns early once the fragment has no activity, because a posted task can run after
        // detachment.
        if (fragment.getActivity() == null) {
            return;
        }
        // A missing result or missing data clears the chart with null instead of leaving the old
        // points.
        if (fragment.priceTrendResult == null || fragment.priceTrendResult.data == null) {
            fragment.priceTrendView.setData(null);
        } else {
            fragment.priceTrendView.setData(fragment.priceTrendResult.data.trends);
        }
    }
}
