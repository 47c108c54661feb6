/*
 * Reply type with no payload field; its nested FlightInterAddressData declares no fields but holds
 * PlaceNameInfo, a place with one display string.
 */
package com.lantalio.atom.flight.model.response.flight;

import com.lantalio.patch.model.response.BaseResult;

import java.io.Serializable;

/**
 * 赴美目的地地址(州/城市)
 */
public class FlightInterAddressResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public static class FlightInterAddressData implements BaseResult.BaseData {
        private static final long serialVersionUID = 1L;

        public static class PlaceNameInfo implements Serializable {
            private static final long serialVersionUID = 1L;
            public String desplay;
        }
    }
}
