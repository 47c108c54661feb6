/*
 * Maps each position-and-state pair to a background drawable. Only the state picks the drawable:
 * the three PREVIOUS constants share one background, and so do the three CURRENT and the three
 * FUTURE constants.
 */
package com.lantalio.atom.flight.model;

import com.lantalio.atom.flight.R;

/**
 * 订单状态条的一项：位置(首/中/末)和状态(过去/当前/未来)，各有自己的背景
 */
public enum OrderStatuslineItemType {
    FIRST_PREVIOUS(R.drawable.atom_flight_orderstate_previous),
    FIRST_CURRENT(R.drawable.atom_flight_orderstate_current),
    FIRST_FUTURE(R.drawable.atom_flight_orderstate_future),
    LAST_PREVIOUS(R.drawable.atom_flight_orderstate_previous),
    LAST_CURRENT(R.drawable.atom_flight_orderstate_current),
    LAST_FUTURE(R.drawable.atom_flight_orderstate_future),
    MIDDLE_PREVIOUS(R.drawable.atom_flight_orderstate_previous),
    MIDDLE_CURRENT(R.drawable.atom_flight_orderstate_current),
    MIDDLE_FUTURE(R.drawable.atom_flight_orderstate_future);

    /**
     * A resource id taken from R.drawable, set once in the constructor and read through
     * getBackgroundId.
     */
    private final int backgroundId;

    OrderStatuslineItemType(int backgroundId) {
        this.backgroundId = backgroundId;
    }

    public int getBackgroundId() {
        return backgroundId;
    }
}
