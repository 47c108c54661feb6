package com.lantalio.atom.flight.common.ota;

import android.os.Bundle;

import com.lantalio.atom.flight.model.param.flight.FlightOtaDetailParam;
import com.lantalio.atom.flight.portable.utils.CityCacheHelper;
import com.lantalio.atom.flight.portable.utils.CityUtil;

/**
 * Checks on the OTA route's bundle.
 */
public class FlightParamChecker {

    public static boolean isInter(FlightOtaDetailParam param) {
        return param != null && CityUtil.isInter(param.depCity, param.arrCity);
    }

    /**
     * An international OTA request while the international RN search/OTA switch is on.
     */
    public static boolean isInterRnBundle(Bundle bundle) {
        return CityCacheHelper.getBoolean("is_rn_searchAndOta", false)
                && isInter((FlightOtaDetailParam) bundle.getSerializable("flightOtaDetailParam"));
    }
}
