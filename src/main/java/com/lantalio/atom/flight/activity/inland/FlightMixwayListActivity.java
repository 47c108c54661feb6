/*
 * One-way list that fills a FlightOwDetailParam from the search and the tapped flight. An
 * international route opens the international vendor list, the shared list for a code-share first
 * leg. A domestic route hands the bundle to FlightPageNavigator.
 */
package com.lantalio.atom.flight.activity.inland;

import android.os.Bundle;

import com.lantalio.atom.flight.activity.internat.FlightInterOnewayOtaListActivity;
import com.lantalio.atom.flight.activity.internat.FlightInterShareOtaListActivity;
import com.lantalio.atom.flight.model.param.flight.FlightOwDetailParam;
import com.lantalio.atom.flight.model.response.flight.Flight;
import com.lantalio.atom.flight.portable.utils.FlightPageNavigator;
import com.lantalio.atom.flight.utils.FlightServiceMap;

/**
 * One-way flight list.
 */
public class FlightMixwayListActivity extends FlightListBaseActivity {

    @Override
    protected FlightServiceMap getListKey() {
        return FlightServiceMap.FLIGHT_MIXWAY_LIST;
    }

    @Override
    protected void openOta(Flight flight) {
        FlightOwDetailParam detailParam = new FlightOwDetailParam();
        detailParam.depCity = listParam.depCity;
        detailParam.arrCity = listParam.arrCity;
        detailParam.goDate = listParam.goDate;
        detailParam.cat = listParam.cat;
        // Uses the flight's binfo code, or the first leg's code when binfo is null.
        detailParam.airCode = flight.binfo != null ? flight.binfo.airCode : flight.finfo.get(0).airCode;
        detailParam.minPrice = String.valueOf(flight.minPrice);
        // Sent to the server as 1 for international and 0 for domestic.
        detailParam.isInter = isInter ? 1 : 0;
        Bundle bundle = new Bundle();
        bundle.putSerializable("flight", flight);
        bundle.putSerializable("flightOwDetailParam", detailParam);
        if (isInter) {
            // A first leg with codeShare 1 opens the shared-flight vendor list; any other value
            // opens the plain one.
            qStartActivity(flight.finfo.get(0).codeShare == 1
                    ? FlightInterShareOtaListActivity.class : FlightInterOnewayOtaListActivity.class, bundle);
            return;
        }
        FlightPageNavigator.routeOtaByType(this, bundle);
    }
}
