// Stand-in for the app platform's reverse-geocoding result.
package com.lantalio.patch.model.response;

import java.io.Serializable;

public class LocationResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public LocationData data;

    public static class LocationData implements BaseResult.BaseData {
        private static final long serialVersionUID = 1L;
        public AddrDetail addrDetail;
    }

    public static class AddrDetail implements Serializable {
        private static final long serialVersionUID = 1L;
        public String cityName;
    }
}
