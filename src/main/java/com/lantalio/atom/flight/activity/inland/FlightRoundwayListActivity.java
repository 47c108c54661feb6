/*
 * Specializes the shared flight list for round trips: it names FLIGHT_ROUNDWAY_LIST as the list
 * request key and, when a flight is picked, builds a FlightRwDetailParam from the list's search
 * param plus the flight's two carrier codes. International trips then open the international OTA
 * list; domestic ones are routed by type through FlightPageNavigator with the same bundle.
 */
package com.lantalio.atom.flight.activity.inland;

import android.os.Bundle;

import com.lantalio.atom.flight.activity.internat.FlightInterRoundwayOtaListActivity;
import com.lantalio.atom.flight.model.param.flight.FlightRwDetailParam;
import com.lantalio.atom.flight.model.response.flight.Flight;
import com.lantalio.atom.flight.portable.utils.FlightPageNavigator;
import com.lantalio.atom.flight.utils.FlightServiceMap;

/**
 * Round-trip flight list.
 */
public class FlightRoundwayListActivity extends FlightListBaseActivity {

    @Override
    protected FlightServiceMap getListKey() {
        return FlightServiceMap.FLIGHT_ROUNDWAY_LIST;
    }

    @Override
    protected void openOta(Flight flight) {
        FlightRwDetailParam detailParam = new FlightRwDetailParam();
        detailParam.depCity = listParam.depCity;
        detailParam.arrCity = listParam.arrCity;
        detailParam.goDate = listParam.goDate;
        detailParam.backDate = listParam.backDate;
        detailParam.cat = listParam.cat;
        // Carrier codes come from go and back when present, otherwise from the first segment of
        // finfo1 and finfo2, which must then be non-empty.
        detailParam.goAirCode = flight.go != null ? flight.go.airCode : flight.finfo1.get(0).airCode;
        detailParam.backAirCode = flight.back != null ? flight.back.airCode : flight.finfo2.get(0).airCode;
        detailParam.isInter = isInter ? 1 : 0;
        Bundle bundle = new Bundle();
        bundle.putSerializable("flight", flight);
        bundle.putSerializable("flightRwDetailParam", detailParam);
        if (isInter) {
            // For international trips the segment lists are also set as ginfos and binfos on the
            // flight sent along.
            flight.ginfos = flight.finfo1;
            flight.binfos = flight.finfo2;
            qStartActivity(FlightInterRoundwayOtaListActivity.class, bundle);
            return;
        }
        FlightPageNavigator.routeOtaByType(this, bundle);
    }
}
