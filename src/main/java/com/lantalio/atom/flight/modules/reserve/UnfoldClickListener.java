/*
 * On click, shows the options layout and removes the unfold label from the layout, so the label
 * cannot be clicked a second time.
 */
package com.lantalio.atom.flight.modules.reserve;

import android.view.View;

/** "More options": unfolds the options block. */
class UnfoldClickListener implements View.OnClickListener {
    private final FlightReserveFillFragment fragment;

    UnfoldClickListener(FlightReserveFillFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.optionsUiLayout.setVisibility(View.VISIBLE);
        fragment.unfoldMoreOptionsTv.setVisibility(View.GONE);
    }
}
