/*
 * Transfer list that fills a FlightMwDetailParam with the route, the transfer city and both legs'
 * air codes. An international route opens the international transfer vendor list directly with the
 * flight and param. A domestic route puts them in a bundle for FlightPageNavigator.
 */
package com.lantalio.atom.flight.activity.inland;

import android.os.Bundle;

import com.lantalio.atom.flight.activity.internat.FlightInterMultiwayOtaListActivity;
import com.lantalio.atom.flight.model.param.flight.FlightMwDetailParam;
import com.lantalio.atom.flight.model.response.flight.Flight;
import com.lantalio.atom.flight.portable.utils.FlightPageNavigator;
import com.lantalio.atom.flight.utils.FlightServiceMap;

/**
 * Transfer (multi-leg) flight list.
 */
public class FlightMultiwayListActivity extends FlightListBaseActivity {

    @Override
    protected FlightServiceMap getListKey() {
        return FlightServiceMap.FLIGHT_MULTIWAY_LIST;
    }

    @Override
    protected void openOta(Flight flight) {
        FlightMwDetailParam detailParam = new FlightMwDetailParam();
        detailParam.depCity = listParam.depCity;
        detailParam.arrCity = listParam.arrCity;
        detailParam.transCity = flight.transCity;
        detailParam.goDate = listParam.goDate;
        detailParam.cat = listParam.cat;
        // Both binfo1 and binfo2 are read, so a tapped transfer flight must carry both legs.
        detailParam.firstAirCode = flight.binfo1.airCode;
        detailParam.secondAirCode = flight.binfo2.airCode;
        detailParam.isInter = isInter ? 1 : 0;
        if (isInter) {
            FlightInterMultiwayOtaListActivity.startMultiwayOTAlist(this, flight, detailParam);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("flight", flight);
        bundle.putSerializable("flightMwDetailParam", detailParam);
        FlightPageNavigator.routeOtaByType(this, bundle);
    }
}
