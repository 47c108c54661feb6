/*
 * Response model for a two-leg international multi-trip agent list: data holds a list of
 * FlightMpRoute plus pack_vendors, packhighlight and strong notices for the whole trip.
 */
package com.lantalio.atom.flight.model.response.flight;

import com.lantalio.patch.model.response.BaseResult;

import java.io.Serializable;
import java.util.List;

/**
 * 国际多程(两段)代理商列表结果
 */
public class FlightMpDetailResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public FlightMpDetailData data;

    public static class FlightMpDetailData implements BaseResult.BaseData {
        private static final long serialVersionUID = 1L;
        public List<FlightMpRoute> routes;
        public List<FlightAgent> pack_vendors;
        public boolean packhighlight;
        public String[] otaStrongNoticeList;
    }

    /**
     * One route of the trip, pairing its flight details (finfo) with the vendors and interVendors
     * that sell it.
     */
    public static class FlightMpRoute implements Serializable {
        private static final long serialVersionUID = 1L;
        public List<FlightAgent> vendors;
        public List<FlightAgent> interVendors;
        public int domesticSegment;
        public List<FlightDetail> finfo;
    }
}
