package com.lantalio.atom.flight.modules.reserve;

import android.widget.RadioGroup;

import com.lantalio.atom.flight.R;

/** One way / round trip: travel days show for a round trip, and the price is asked again. */
class TripTypeListener implements RadioGroup.OnCheckedChangeListener {
    private final FlightReserveFillFragment fragment;

    TripTypeListener(FlightReserveFillFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        fragment.interTripType = checkedId == R.id.atom_flight_rfill_rb_round ? 2 : 1;
        FlightReserveFillFragment.updateTravelDaysVisibility(fragment);
        if (fragment.interTripType == 2 && fragment.travelDays > 0) {
            fragment.fillMaxTravelDays();
        }
        fragment.updateTimeQuantumText(true);
        FlightReserveFillFragment.clearTrendIfStale(fragment);
    }
}