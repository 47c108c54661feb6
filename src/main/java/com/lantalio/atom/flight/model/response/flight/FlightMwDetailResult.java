/*
 * Response model for a connecting-flight agent list. Fields ending in 1 belong to the first
 * segment and those ending in 2 to the second, each with its own flight details, vendors and
 * interVendors.
 */
package com.lantalio.atom.flight.model.response.flight;

import com.lantalio.patch.model.response.BaseResult;
import java.util.ArrayList;
import java.util.List;

/**
 * 联程代理商列表：第一段、第二段
 */
public class FlightMwDetailResult extends BaseResult {
    private static final long serialVersionUID = 1L;
    public FlightMwDetailData data;

    public static class FlightMwDetailData implements BaseResult.BaseData {
        private static final long serialVersionUID = 1L;
        public ArrayList<FlightDetail> finfos1;
        public ArrayList<FlightDetail> finfos2;
        public List<FlightAgent> vendors1;
        public List<FlightAgent> vendors2;
        public List<FlightAgent> interVendors1;
        public List<FlightAgent> interVendors2;
        /**
         * Not split by segment; same element type as FlightRwDetailData.packInfos.
         */
        public List<FlightInterRoundTrainList> packInfos;
        public boolean canLogin;
        public String warmTips;
        public String prebookNotice;
        public String[] otaStrongNoticeList;
    }
}
