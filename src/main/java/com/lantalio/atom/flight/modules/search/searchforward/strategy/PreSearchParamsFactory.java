package com.lantalio.atom.flight.modules.search.searchforward.strategy;

import com.lantalio.atom.flight.modules.search.searchforward.entity.PSearchParams;
import com.lantalio.atom.flight.portable.utils.CityCacheHelper;
import com.lantalio.atom.flight.utils.FlightServiceMap;
import com.lantalio.patch.task.IServiceMap;

/**
 * Service key of a pre-search: the new list service when the RN list is switched on for the
 * route kind, else the mixway or roundway list.
 */
public class PreSearchParamsFactory {

    public static boolean useNewList(boolean isInter) {
        return CityCacheHelper.getBoolean(isInter ? "is_rn_searchAndOta" : "is_rn_searchAndOta_for_inland", false);
    }

    public static IServiceMap getServiceMap(PSearchParams params) {
        if (useNewList(params.isInter)) {
            return params.isInter ? FlightServiceMap.FLIGHT_LIST_NEW : FlightServiceMap.FLIGHT_LIST_RN_INLAND;
        }
        return params.isMixway ? FlightServiceMap.FLIGHT_MIXWAY_LIST : FlightServiceMap.FLIGHT_ROUNDWAY_LIST;
    }
}
